/*
 * Holds a BroadLink SDK device alongside a flag that starts false and two strings that start
 * empty; only the device has accessors.
 */
package com.lordato.jhome.api.model.device;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

public class BLHostInfoModel {
    BLDNADevice bldnaDevice;
    boolean isPrope = false;
    String did = "";
    String hostName = "";

    public BLDNADevice getBldnaDevice() {
        return bldnaDevice;
    }

    public void setBldnaDevice(BLDNADevice bldnaDevice) {
        this.bldnaDevice = bldnaDevice;
    }
}
