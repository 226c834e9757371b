/*
 * Holds one material entry's attributes in nineteen fields: eighteen strings covering identifiers,
 * names, brand, stock, price, two spec values, region, store and links, plus a list of
 * MaterialImageModel images. Every field is a plain String or list with a matching getter and
 * setter and no conversion, so values such as stock and price arrive and leave as text. Field
 * names use snake_case with a material_ prefix, and the accessors keep those exact spellings.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.MaterialImageModel;

import java.util.ArrayList;

public class MaterialDetailedInfoSubject {

    /**
     * Several identifiers sit side by side (category, solution, spec, store and the material
     * itself); none is validated or cross-checked, so consistency between them depends on whoever
     * sets them.
     */
    private String material_cate_id;

    private String material_solution_id;

    private String material_name;

    /**
     * A single image string stands beside the material_images list; the class keeps the two
     * independent and never derives one from the other.
     */
    private String material_img;

    private String material_brand;

    private String material_cate_name;

    /**
     * Stock and price are strings rather than numbers, so arithmetic or sorting needs an explicit
     * parse, and an empty or non-numeric value fails at that parse, not here.
     */
    private String material_stock;

    private String material_price;

    /**
     * There are two separate spec slots plus material_spec_id; nothing enforces that the spec
     * texts match the id.
     */
    private String material_spec_1;

    private String material_spec_2;

    private String material_region_name;

    private String material_spec_id;

    private String material_store_name;

    private String material_store_id;

    private String material_id;

    /**
     * Both URLs are stored as given, with no format check.
     */
    private String material_store_url;

    private String material_details_url;

    private String material_cust_name;

    /**
     * Mutable ArrayList, null until set; the getter returns the stored list itself, so edits by a
     * caller show up in this object.
     */
    private ArrayList<MaterialImageModel> material_images;


    public String getMaterial_cate_id() {
        return material_cate_id;
    }

    public void setMaterial_cate_id(String material_cate_id) {
        this.material_cate_id = material_cate_id;
    }

    public String getMaterial_solution_id() {
        return material_solution_id;
    }

    public void setMaterial_solution_id(String material_solution_id) {
        this.material_solution_id = material_solution_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getMaterial_img() {
        return material_img;
    }

    public void setMaterial_img(String material_img) {
        this.material_img = material_img;
    }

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

    public String getMaterial_stock() {
        return material_stock;
    }

    public void setMaterial_stock(String material_stock) {
        this.material_stock = material_stock;
    }

    public String getMaterial_price() {
        return material_price;
    }

    public void setMaterial_price(String material_price) {
        this.material_price = material_price;
    }

    public String getMaterial_spec_1() {
        return material_spec_1;
    }

    public void setMaterial_spec_1(String material_spec_1) {
        this.material_spec_1 = material_spec_1;
    }

    public String getMaterial_spec_2() {
        return material_spec_2;
    }

    public void setMaterial_spec_2(String material_spec_2) {
        this.material_spec_2 = material_spec_2;
    }

    public String getMaterial_region_name() {
        return material_region_name;
    }

    public void setMaterial_region_name(String material_region_name) {
        this.material_region_name = material_region_name;
    }

    public String getMaterial_spec_id() {
        return material_spec_id;
    }

    public void setMaterial_spec_id(String material_spec_id) {
        this.material_spec_id = material_spec_id;
    }

    public String getMaterial_store_name() {
        return material_store_name;
    }

    public void setMaterial_store_name(String material_store_name) {
        this.material_store_name = material_store_name;
    }

    public String getMaterial_store_id() {
        return material_store_id;
    }

    public void setMaterial_store_id(String material_store_id) {
        this.material_store_id = material_store_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getMaterial_store_url() {
        return material_store_url;
    }

    public void setMaterial_store_url(String material_store_url) {
        this.material_store_url = material_store_url;
    }

    public String getMaterial_details_url() {
        return material_details_url;
    }

    public void setMaterial_details_url(String material_details_url) {
        this.material_details_url = material_details_url;
    }

    public String getMaterial_cust_name() {
        return material_cust_name;
    }

    public void setMaterial_cust_name(String material_cust_name) {
        this.material_cust_name = material_cust_name;
    }

    public ArrayList<MaterialImageModel> getMaterial_images() {
        return material_images;
    }

    /**
     * Replaces the whole list reference; passing null clears it.
     */
    public void setMaterial_images(ArrayList<MaterialImageModel> material_images) {
        this.material_images = material_images;
    }
}
