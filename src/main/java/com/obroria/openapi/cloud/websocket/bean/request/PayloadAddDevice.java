/*
 * Request payload bean that carries a device's mac, masterDid and pk through plain accessors.
 * Because mac is typed Object, any value, such as a map, can be stored in it.
 */
package com.obroria.openapi.cloud.websocket.bean.request;

public class PayloadAddDevice {
    private Object mac;
    private String masterDid;
    private String pk;

    public Object getMac() {
        return mac;
    }

    public void setMac(Object mac) {
        this.mac = mac;
    }

    public String getMasterDid() {
        return masterDid;
    }

    public void setMasterDid(String masterDid) {
        this.masterDid = masterDid;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

}
