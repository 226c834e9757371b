/*
 * Holds one material entry as six String fields with paired accessors. Nothing is parsed or
 * checked, and each field is null until set.
 */
package com.lordato.jhome.api.model.decoration;

public class MaterialModel {
    private String material_name;
    private String material_id;
    /**
     * material_num is text, so counting or adding quantities needs parsing first.
     */
    private String material_num;
    private String material_cate_id;
    private String material_brand;
    /**
     * if_selected is a String flag, not a boolean, so callers compare its text to tell selected
     * from unselected.
     */
    private String if_selected;

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getMaterial_num() {
        return material_num;
    }

    public void setMaterial_num(String material_num) {
        this.material_num = material_num;
    }

    public String getMaterial_cate_id() {
        return material_cate_id;
    }

    public void setMaterial_cate_id(String material_cate_id) {
        this.material_cate_id = material_cate_id;
    }

    public String getMaterial_brand() {
        return material_brand;
    }

    public void setMaterial_brand(String material_brand) {
        this.material_brand = material_brand;
    }

    public String getIf_selected() {
        return if_selected;
    }

    public void setIf_selected(String if_selected) {
        this.if_selected = if_selected;
    }
}
