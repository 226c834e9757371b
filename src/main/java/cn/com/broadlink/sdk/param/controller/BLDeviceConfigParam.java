/*
 * Holds the SSID, password and version passed with a device configuration as three plain fields;
 * nothing here checks or defaults them, so unset strings stay null and version stays 0.
 */
package cn.com.broadlink.sdk.param.controller;

/**
 * Wi-Fi settings handed to a device being configured.
 */
public class BLDeviceConfigParam {

    private String ssid;

    private String password;

    private int version;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
