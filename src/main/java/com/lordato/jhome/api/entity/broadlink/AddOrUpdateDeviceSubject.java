/*
 * Holds one string identifier, equ_id, exposed through a plain getter and setter.
 */
package com.lordato.jhome.api.entity.broadlink;

public class AddOrUpdateDeviceSubject {

    private String equ_id;

    public String getEqu_id() {
        return equ_id;
    }

    public void setEqu_id(String equ_id) {
        this.equ_id = equ_id;
    }
}
