package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/**
 * Told of each device a probe hears; isNewDevice is true for a device the controller does not hold.
 */
public interface BLDeviceScanListener {
    void onDeviceUpdate(BLDNADevice device, boolean isNewDevice);
}
