/*
 * Pairs an image URL with a thumbnail string. The two are set separately, so one can be null while
 * the other holds a value.
 */
package com.lordato.jhome.api.model.decoration;

public class MaterialImageModel {
    private String image_url;
    private String thumbnail;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
