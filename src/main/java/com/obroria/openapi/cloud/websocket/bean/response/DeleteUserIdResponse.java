/*
 * Response bean pairing a device id string with an int userId, which stays 0 until setUserId is
 * called.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

public class DeleteUserIdResponse {
    private String did;
    private int userId;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
