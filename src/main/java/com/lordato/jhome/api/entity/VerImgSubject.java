/*
 * Holds an image URL and a code, both plain strings read and written through getters and setters.
 */
package com.lordato.jhome.api.entity;

public class VerImgSubject {
    private String imageUrl;
    private String code;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
