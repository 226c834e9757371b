/*
 * Lets an SDK device act as a BaseHostTag by holding one; the class also extends the SDK device
 * type, but only the held device supplies the display text.
 */
package com.lordato.jhome.api.model.device;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.lordato.jhome.ui.adapter.smart.BaseHostTag;

public class LocalBLDNADevice extends BLDNADevice implements BaseHostTag {
    private BLDNADevice bldnaDevice;

    public LocalBLDNADevice() {
    }

    public LocalBLDNADevice(BLDNADevice bldnaDevice) {
        this.bldnaDevice = bldnaDevice;
    }

    public BLDNADevice getBldnaDevice() {
        return bldnaDevice;
    }

    public void setBldnaDevice(BLDNADevice bldnaDevice) {
        this.bldnaDevice = bldnaDevice;
    }

    @Override
    public String getHostTagTitle() {
        return "已配网未添加的设备";
    }

    @Override
    public String getHostDisplayString() {
        // Throws NullPointerException if no device was passed to the constructor or set
        // afterwards.
        return bldnaDevice.getName();
    }
}
