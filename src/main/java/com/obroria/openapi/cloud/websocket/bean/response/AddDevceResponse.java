/*
 * A response bean carrying only the did string of the device.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

public class AddDevceResponse {
    private String did;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
