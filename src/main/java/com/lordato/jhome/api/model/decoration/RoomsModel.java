/*
 * Holds eight separate lists of RoomModel, from zws to cwsj, each with its own getter and setter.
 * Every list is null until set, so callers need a null check before iterating. Getters return the
 * stored reference, so any edit through a returned list changes this object.
 */
package com.lordato.jhome.api.model.decoration;

import java.util.List;

public class RoomsModel {
    /**
     * All eight fields share the element type RoomModel, but there is no combined accessor, so a
     * caller that walks every list has to call each getter in turn.
     */
    private List<RoomModel> zws;
    private List<RoomModel> cws;
    private List<RoomModel> kt;
    private List<RoomModel> ct;
    private List<RoomModel> cf;
    private List<RoomModel> yt;
    private List<RoomModel> zwsj;
    private List<RoomModel> cwsj;

    public List<RoomModel> getZws() {
        return zws;
    }

    public void setZws(List<RoomModel> zws) {
        this.zws = zws;
    }

    public List<RoomModel> getCws() {
        return cws;
    }

    public void setCws(List<RoomModel> cws) {
        this.cws = cws;
    }

    public List<RoomModel> getKt() {
        return kt;
    }


    public void setKt(List<RoomModel> kt) {
        this.kt = kt;
    }

    public List<RoomModel> getCt() {
        return ct;
    }

    public void setCt(List<RoomModel> ct) {
        this.ct = ct;
    }

    public List<RoomModel> getCf() {
        return cf;
    }

    public void setCf(List<RoomModel> cf) {
        this.cf = cf;
    }

    public List<RoomModel> getYt() {
        return yt;
    }

    public void setYt(List<RoomModel> yt) {
        this.yt = yt;
    }

    public List<RoomModel> getZwsj() {
        return zwsj;
    }

    public void setZwsj(List<RoomModel> zwsj) {
        this.zwsj = zwsj;
    }

    public List<RoomModel> getCwsj() {
        return cwsj;
    }

    public void setCwsj(List<RoomModel> cwsj) {
        this.cwsj = cwsj;
    }
}
