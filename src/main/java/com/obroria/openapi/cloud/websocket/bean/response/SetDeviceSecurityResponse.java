/*
 * Response bean holding a did and a boolean verify flag, which reads false until setVerify(true)
 * is called.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

public class SetDeviceSecurityResponse {

    private String did;
    private boolean verify;

    public String getDid() {
        return did;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

}
