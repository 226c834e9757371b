/*
 * Holds one string identifier, host_id, exposed through a plain getter and setter.
 */
package com.lordato.jhome.api.entity.broadlink;

public class AddOrUpdateHostSubject {

    private String host_id;

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }
}
