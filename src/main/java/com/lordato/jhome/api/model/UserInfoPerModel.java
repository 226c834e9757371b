/*
 * Carries a single portrait string, which stays null until setPortrait stores one.
 */
package com.lordato.jhome.api.model;

public class UserInfoPerModel {
    private String portrait;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
