/*
 * Package-private JSON body for the settings POST. configureDevice fills in ssid, password and uid
 * and serializes the object with fastjson. devicePassword has accessors, but configureDevice never
 * sets it.
 */
package com.obroria.openapi.search;

class HttpDevicePostParameter {

    private String password;
    private String devicePassword;
    private String uid;
    private String ssid;

    public String getPassword() {
        return password;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getUid() {
        return uid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
