/*
 * Pairs a device id with its status number as two plain fields; a status never set stays 0, which
 * counts as not online.
 */
package cn.com.broadlink.sdk.result.controller;

/**
 * One device's cloud status: above 0 online.
 */
public class BLQueryDeviceStatus {

    private String did;

    private int status;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
