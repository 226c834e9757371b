/*
 * A mutable bean pairing a group's gid with its name through plain getters and setters.
 */
package com.obroria.openapi.cloud.http.bean;

public class GroupResult {
    private String gid;
    private String name;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
