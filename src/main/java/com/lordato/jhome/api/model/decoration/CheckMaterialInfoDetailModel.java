/*
 * Describes one material line with fifteen String fields and paired getters and setters. Nothing
 * is validated or converted, so every field is null until set, and values such as counts and
 * prices are held as text.
 */
package com.lordato.jhome.api.model.decoration;

//材料单下字段信息

public class CheckMaterialInfoDetailModel {
    private String material_name;
    private String material_id;
    private String material_brand; //品牌
    private String material_spec; //规格
    /**
     * material_spec_id sits beside material_spec, but the two are set separately, and nothing here
     * keeps them in step.
     */
    private String material_spec_id;
    /**
     * Held as a String, so summing or comparing needs parsing, and a null or non-numeric value has
     * to be handled by the caller.
     */
    private String material_num;//数量
    private String material_goods_type;//货品类型
    /**
     * Also text, so a line total needs both price and num parsed first; for example, "12.5" and
     * "4" give 50.0 once converted.
     */
    private String material_price;
    private String material_img;
    private String material_erp_code;
    private String material_add_time;
    private String material_unit;
    /**
     * Store id and store name are set independently and are never checked against each other.
     */
    private String material_store_id;
    private String material_store_name;
    /**
     * id is a separate field from material_id and is read through getId rather than
     * getMaterial_id, so the two are not interchangeable.
     */
    private String id;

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

    public String getMaterial_brand() {
        return material_brand;
    }

    public void setMaterial_brand(String material_brand) {
        this.material_brand = material_brand;
    }

    public String getMaterial_spec() {
        return material_spec;
    }

    public void setMaterial_spec(String material_spec) {
        this.material_spec = material_spec;
    }

    public String getMaterial_spec_id() {
        return material_spec_id;
    }

    public void setMaterial_spec_id(String material_spec_id) {
        this.material_spec_id = material_spec_id;
    }

    public String getMaterial_num() {
        return material_num;
    }

    public void setMaterial_num(String material_num) {
        this.material_num = material_num;
    }

    public String getMaterial_goods_type() {
        return material_goods_type;
    }

    public void setMaterial_goods_type(String material_goods_type) {
        this.material_goods_type = material_goods_type;
    }

    public String getMaterial_price() {
        return material_price;
    }

    public void setMaterial_price(String material_price) {
        this.material_price = material_price;
    }

    public String getMaterial_img() {
        return material_img;
    }

    public void setMaterial_img(String material_img) {
        this.material_img = material_img;
    }

    public String getMaterial_erp_code() {
        return material_erp_code;
    }

    public void setMaterial_erp_code(String material_erp_code) {
        this.material_erp_code = material_erp_code;
    }

    public String getMaterial_add_time() {
        return material_add_time;
    }

    public void setMaterial_add_time(String material_add_time) {
        this.material_add_time = material_add_time;
    }

    public String getMaterial_unit() {
        return material_unit;
    }

    public void setMaterial_unit(String material_unit) {
        this.material_unit = material_unit;
    }

    public String getMaterial_store_id() {
        return material_store_id;
    }

    public void setMaterial_store_id(String material_store_id) {
        this.material_store_id = material_store_id;
    }

    public String getMaterial_store_name() {
        return material_store_name;
    }

    public void setMaterial_store_name(String material_store_name) {
        this.material_store_name = material_store_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
