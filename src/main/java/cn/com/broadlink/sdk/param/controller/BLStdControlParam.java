package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

/**
 * A standard control: act "get" or "set" on the params, with vals for a set.
 */
public class BLStdControlParam extends BLStdData {

    private String act;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
