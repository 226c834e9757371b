/*
 * Mutable per-device record holding state, address, IP address, timeout, numeric id and name
 * behind package-private accessors.
 */
package com.obroria.openapi.protocol;

class DeviceSettings {
    /**
     * Starts at 0; this class attaches no meaning to the value, which only setState changes.
     */
    private int state = 0;
    /**
     * Kept separate from ipAddress; both are plain strings with no format checks.
     */
    private String address;
    private String ipAddress;
    /**
     * Also 0 until setTimeout; nothing in this class fixes its unit.
     */
    private int timeout = 0;
    private int deviceId;
    private String deviceName;

    void setReserved(int reserved) {

    }

    void setModel(String model) {

    }

    void setType(int type) {

    }

    void setSubtype(int subtype) {

    }

    void setFlags(int flags) {

    }

    void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    int getDeviceId() {
        return deviceId;
    }

    void setSequence(int sequence) {

    }

    void setPayload(byte[] payload) {

    }

    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    String getDeviceName() {
        return deviceName;
    }

    int getState() {
        return state;
    }

    int getTimeout() {
        return timeout;
    }

    void setState(int state) {
        this.state = state;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    String getIpAddress() {
        return ipAddress;
    }

    void setAddress(String address) {
        this.address = address;
    }

    String getAddress() {
        return address;
    }
}
