/*
 * Holds an account id, a device serial and a phone_mob string, each null until its setter is
 * called.
 */
package com.lordato.jhome.api.model.account;

public class SharedCameraModel {
    private String accountId;
    private String deviceSerial;
    /**
     * Named with an underscore, unlike the two camel-case fields, so its accessors are
     * getPhone_mob and setPhone_mob.
     */
    private String phone_mob;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }
}
