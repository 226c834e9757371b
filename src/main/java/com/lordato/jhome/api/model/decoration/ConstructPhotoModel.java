/*
 * Pairs a picCode with a photo url; both are strings and stay null until set.
 */
package com.lordato.jhome.api.model.decoration;

public class ConstructPhotoModel {
    private String picCode;
    private String url;

    public String getPicCode() {
        return picCode;
    }

    public void setPicCode(String picCode) {
        this.picCode = picCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
