/*
 * Holds summary data for one material as strings, plus a list of GoodInfoModel entries stored
 * under material_solution_info. All accessors are plain pass-throughs with no validation or
 * conversion, so the price stays text and the list is shared by reference with callers.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.GoodInfoModel;

import java.util.ArrayList;

public class MaterialInfoSubject {


    /**
     * 品牌
     */
    private String material_brand;
    /**
     * 材料的类型
     */
    private String material_cate_name;
    /**
     * 规格ID
     */
    private String material_spec_id;
    /**
     * 材料名称
     */
    private String material_name;
    /**
     * 材料价格
     */
    private String material_price;
    /**
     * 材料图片
     */
    private String material_img;
    /**
     * Unlike the other fields, this one has no descriptive comment; it is a free string, and no
     * set of allowed values is enforced here.
     */
    private String material_goods_type;

    /**
     * Null until set; the getter returns the stored ArrayList itself, so a caller that adds or
     * removes entries changes this object.
     */
    private ArrayList<GoodInfoModel> material_solution_info;

    public String getMaterial_brand() {
        return material_brand;
    }

    public void setMaterial_brand(String material_brand) {
        this.material_brand = material_brand;
    }

    public String getMaterial_cate_name() {
        return material_cate_name;
    }

    public void setMaterial_cate_name(String material_cate_name) {
        this.material_cate_name = material_cate_name;
    }

    public String getMaterial_spec_id() {
        return material_spec_id;
    }

    public void setMaterial_spec_id(String material_spec_id) {
        this.material_spec_id = material_spec_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    /**
     * Returns the price as the raw string; callers that compute with it must parse it and handle
     * empty or malformed text themselves.
     */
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

    public String getMaterial_goods_type() {
        return material_goods_type;
    }

    public void setMaterial_goods_type(String material_goods_type) {
        this.material_goods_type = material_goods_type;
    }

    public ArrayList<GoodInfoModel> getMaterial_solution_info() {
        return material_solution_info;
    }

    public void setMaterial_solution_info(ArrayList<GoodInfoModel> material_solution_info) {
        this.material_solution_info = material_solution_info;
    }
}
