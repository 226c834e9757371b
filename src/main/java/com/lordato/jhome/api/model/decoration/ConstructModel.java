/*
 * Pairs a picCode with a picName. picCode is the same field name that ConstructPhotoModel pairs
 * with a url.
 */
package com.lordato.jhome.api.model.decoration;

public class ConstructModel {
    private String picCode;
    private String picName;

    public String getPicCode() {
        return picCode;
    }

    public void setPicCode(String picCode) {
        this.picCode = picCode;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
