/*
 * Holds one status snapshot as primitive ints and booleans plus one string, each with a setter and
 * a reader and no other logic. Unset numbers read 0 and unset flags read false, so a missing value
 * cannot be told apart from a real zero or false. The one string, k_close, is stored as given and
 * read back only as a boolean.
 */
package com.lordato.jhome.api.model.dinuan;

public class IntelligentInfoModel {
    private int code;
    private int h_s;
    private int rssi;
    private int temp_cur;
    private int temp_set;

    private int fan_cur;
    private int fan_set;
    private boolean fan_valve;
    private int timer_open;
    private int timer_close;
    private int mode;
    private boolean offline;
    private boolean DL_valve;
    private boolean is_key_lock;
    private boolean lan_pwd_enable;

    /**
     * "1" (the backend's form) and "true" (the device's and the add screens' form) give true.
     */
    public boolean isK_close() {
        // The constants sit on the left of equals, so a null k_close gives false with no
        // exception. Matching is exact and case-sensitive: setK_close("TRUE") or setK_close(" 1")
        // also gives false, as does "0".
        return "1".equals(k_close) || "true".equals(k_close);
    }

    public void setK_close(String k_close) {
        this.k_close = k_close;
    }

    /**
     * Declared after its accessors, which Java allows with no effect. No getter returns the raw
     * text, so once set only its boolean view can be read.
     */
    private String k_close;

    public boolean isLan_pwd_enable() {
        return lan_pwd_enable;
    }

    public void setLan_pwd_enable(boolean lan_pwd_enable) {
        this.lan_pwd_enable = lan_pwd_enable;
    }

    public boolean is_key_lock() {
        return is_key_lock;
    }

    public void setIs_key_lock(boolean is_key_lock) {
        this.is_key_lock = is_key_lock;
    }

    public boolean isDL_valve() {
        return DL_valve;
    }

    public void setDL_valve(boolean DL_valve) {
        this.DL_valve = DL_valve;
    }

    public boolean isFan_valve() {
        return fan_valve;
    }

    public void setFan_valve(boolean fan_valve) {
        this.fan_valve = fan_valve;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public int getFan_set() {
        return fan_set;
    }

    public void setFan_set(int fan_set) {
        this.fan_set = fan_set;
    }

    public int getTemp_cur() {
        return temp_cur;
    }

    public void setTemp_cur(int temp_cur) {
        this.temp_cur = temp_cur;
    }

    public int getTimer_close() {
        return timer_close;
    }

    public void setTimer_close(int timer_close) {
        this.timer_close = timer_close;
    }

    public int getTimer_open() {
        return timer_open;
    }

    public void setTimer_open(int timer_open) {
        this.timer_open = timer_open;
    }

    public int getFan_cur() {
        return fan_cur;
    }

    public void setFan_cur(int fan_cur) {
        this.fan_cur = fan_cur;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemp_set() {
        return temp_set;
    }

    public void setTemp_set(int temp_set) {
        this.temp_set = temp_set;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getH_s() {
        return h_s;
    }

    public void setH_s(int h_s) {
        this.h_s = h_s;
    }
}
