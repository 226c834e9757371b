package com.lordato.jhome.ui.activity.account;

/**
 * One shared resource of a camera-sharing policy: the resource string ("dev:name:..." form) and
 * the permissions granted on it (e.g. "Real,Replay").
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
