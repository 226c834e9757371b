/*
 * Carries the user id returned when an account is registered, as one string.
 */
package com.lordato.jhome.api.model.login;

public class RegisterModel {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
