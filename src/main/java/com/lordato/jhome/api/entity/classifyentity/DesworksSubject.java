/*
 * Holds one goods entry with its name, category name, image, two descriptions, price and store id,
 * plus a list of related entries of the nested DesignerBean type. Every field is a string or a
 * list of beans, read and written through plain accessors with no validation or copying.
 */
package com.lordato.jhome.api.entity.classifyentity;

import java.util.ArrayList;

public class DesworksSubject {
    private String goods_id;
    private String goods_name;
    private String cate_name;
    private String default_image;
    private String description;
    private String descriptionx;
    /**
     * Price is kept as text, so any sum or comparison needs the caller to parse it first and to
     * handle a value that is not a number.
     */
    private String price;
    private String store_id;
    /**
     * Stays null until setDesigner is called, so callers that iterate it should check for null.
     * The getter returns the same list instance, so changes a caller makes to it show up here.
     */
    private ArrayList<DesignerBean> designer;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionx() {
        return descriptionx;
    }

    public void setDescriptionx(String descriptionx) {
        this.descriptionx = descriptionx;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public ArrayList<DesignerBean> getDesigner() {
        return designer;
    }

    public void setDesigner(ArrayList<DesignerBean> designer) {
        this.designer = designer;
    }

    /**
     * A smaller goods record with only an id, name, default image and description. It is static,
     * so it can be created without an outer DesworksSubject.
     */
    public static class DesignerBean {
        private String goods_id;
        private String goods_name;
        private String default_image;
        private String description;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getDefault_image() {
            return default_image;
        }

        public void setDefault_image(String default_image) {
            this.default_image = default_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }
}
