/*
 * Holds one category entry: its id, name, two image strings and the id of its parent. Each sits
 * behind a plain getter and setter with no checks.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class ClassifySubject {
    private String cate_id;
    private String cate_name;
    private String cate_image;
    private String image;
    /**
     * Stored as text like cate_id, so matching a parent to its children means comparing strings.
     * Nothing here checks that the id exists.
     */
    private String parent_id;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCate_image() {
        return cate_image;
    }

    public void setCate_image(String cate_image) {
        this.cate_image = cate_image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
