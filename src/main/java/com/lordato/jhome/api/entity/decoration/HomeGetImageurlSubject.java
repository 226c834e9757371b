/*
 * Holds an image with its name and its jh_id, the same slot field that HomeApiIndexBannerSubject
 * adds. All three are strings behind plain accessors.
 */
package com.lordato.jhome.api.entity.decoration;

public class HomeGetImageurlSubject {
    private String jh_id;
    private String name;
    private String image;

    public String getJh_id() {
        return jh_id;
    }

    public void setJh_id(String jh_id) {
        this.jh_id = jh_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
