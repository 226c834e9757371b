package com.lordato.jhome.ui.activity.account;

/**
 * A resource shared with the account and the permissions granted on it, e.g. resource
 * "dev:Door:1" with permission "Real,Capture".
 */
public class ResourseModel {
    private String resource;
    private String permission;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
