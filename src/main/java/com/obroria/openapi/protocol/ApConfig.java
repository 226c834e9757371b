/*
 * Carries the Wi-Fi SSID and password, whether discovery sends an encrypted session key, and the
 * search timeout in milliseconds.
 */
package com.obroria.openapi.protocol;

public class ApConfig {
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }


    private String ssid;

    private String password;

    private boolean encrypted;
    /**
     * One minute; with no setter, every instance uses 60,000 ms.
     */
    private long timeout = 60 * 1000;

    public boolean isEncrypted() {
        return encrypted;
    }
}
