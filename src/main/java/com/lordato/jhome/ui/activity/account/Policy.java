/*
 * Plain holder for six permission flags that match the six checkbox names in ResourceAdapter, with
 * getters and setters and no checks.
 */
package com.lordato.jhome.ui.activity.account;

public class Policy {
    /**
     * Every flag starts false, so a new Policy grants nothing until its setters are called.
     */
    private boolean real = false;
    private boolean replay = false;
    private boolean alarm = false;
    private boolean get = false;
    private boolean update = false;
    private boolean capture = false;

    public Policy() {
    }

    /**
     * Each getter returns its stored flag unchanged, and each setter overwrites it with no checks.
     */
    public boolean isReal() {
        return real;
    }

    public void setReal(boolean real) {
        this.real = real;
    }

    public boolean isReplay() {
        return replay;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isCapture() {
        return capture;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }
}
