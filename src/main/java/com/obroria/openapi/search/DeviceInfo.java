/*
 * A bean for one device found on the local network. It holds a numeric id, a name and an address,
 * a state and a timeout, and two key strings. All of them are set and read through plain accessors
 * with no checks.
 */
package com.obroria.openapi.search;

/**
 * A device found by the LAN search, handed on as the mac map of ObroriaDeviceAt.
 */
public class DeviceInfo {
    private int deviceId;
    /**
     * The timeout is a bare int; this class fixes no unit for it.
     */
    private int timeout;
    private String deviceName;
    private String address;
    /**
     * The state is a raw int; no constants for its values are defined here.
     */
    private int state;
    /**
     * Both keys are kept as strings exactly as set; nothing here validates, decodes or converts
     * them.
     */
    private String encodedKey;
    private String sessionKey;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getEncodedKey() {
        return encodedKey;
    }

    public void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
