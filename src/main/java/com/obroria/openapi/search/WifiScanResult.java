/*
 * One entry of a Wi-Fi scan: the network's SSID, its auth type as text, and its signal strength
 * rssi as an int.
 */
package com.obroria.openapi.search;

public class WifiScanResult {
    private String ssid;
    private String auth;
    private int rssi;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
