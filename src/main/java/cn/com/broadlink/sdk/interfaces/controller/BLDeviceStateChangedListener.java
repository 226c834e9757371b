package cn.com.broadlink.sdk.interfaces.controller;

/**
 * Told when a held device's state changes (1 LAN, 2 online, 3 offline).
 */
public interface BLDeviceStateChangedListener {
    void onChanged(String did, int state);
}
