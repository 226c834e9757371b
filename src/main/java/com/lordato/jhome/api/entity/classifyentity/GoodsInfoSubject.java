/*
 * Holds the detail data of one goods item: ids, name, default image, description, price, store id,
 * a list of image pairs of type ImagesBean and a list of description image strings. The accessors
 * only store and return references, with no copying, null checks or validation.
 */
package com.lordato.jhome.api.entity.classifyentity;

import java.util.ArrayList;

public class GoodsInfoSubject {
    private String goods_id;
    private String goods_name;
    private String cate_id;
    private String default_image;
    private String descriptionx;
    /**
     * Price is text, so callers must parse it before doing arithmetic.
     */
    private String price;
    private String store_id;
    /**
     * Each ImagesBean holds a full image URL and a thumbnail string. The list is null until it is
     * set.
     */
    private ArrayList<ImagesBean> _images;
    /**
     * A plain list of image strings, separate from _images, and also null until setDescriptionimg
     * is called.
     */
    private ArrayList<String> descriptionimg;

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

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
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

    public ArrayList<ImagesBean> get_images() {
        return _images;
    }

    public void set_images(ArrayList<ImagesBean> _images) {
        this._images = _images;
    }

    public ArrayList<String> getDescriptionimg() {
        return descriptionimg;
    }

    public void setDescriptionimg(ArrayList<String> descriptionimg) {
        this.descriptionimg = descriptionimg;
    }

    /**
     * A static nested type that pairs an image URL with its thumbnail. Neither value is checked to
     * be present.
     */
    public static class ImagesBean {
        private String image_url;
        private String thumbnail;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

    }
}
