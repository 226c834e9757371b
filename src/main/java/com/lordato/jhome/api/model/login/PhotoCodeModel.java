/*
 * Carries the address of an image code as one string, with a plain getter and setter.
 */
package com.lordato.jhome.api.model.login;

public class PhotoCodeModel {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
