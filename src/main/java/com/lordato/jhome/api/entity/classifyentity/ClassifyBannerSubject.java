/*
 * Holds one banner entry of a category screen as plain fields, each with a getter and setter, and
 * has no logic of its own.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class ClassifyBannerSubject {
    private String cate_id;
    private String name;
    private String image;
    private String types;
    /**
     * Kept as a primitive int, so an entry whose height was never set reads 0, not null.
     */
    private int height;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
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

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
