/*
 * Groups goods under one store. The outer object holds the store's id and name as strings, and
 * each GoodsBean repeats its own store id (as an int) and store name beside goods, spec, price and
 * quantity data. GoodsBean also carries two selection flags and an isFirst number. These start as
 * false, false and 0, and they change only through their setters. Lists and strings are stored and
 * returned as the same references.
 */
package com.lordato.jhome.api.entity.shoppingcart;

import java.util.ArrayList;

public class CartDetailSubject {
    /**
     * This is a String, while GoodsBean.store_id is an int, so matching goods to this store needs
     * a conversion, for example Integer.parseInt on this value.
     */
    private String store_id;
    private String store_name;
    private ArrayList<GoodsBean> goods;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Keeps the passed list itself, so adding or removing goods through that list changes this
     * store's goods.
     */
    public void setGoods(ArrayList<GoodsBean> goods) {
        this.goods = goods;
    }

    public static class GoodsBean {
        /**
         * A number: the cart compares the store ids of neighbouring goods with ==.
         */
        private int store_id;
        private String store_name;
        private String goods_id;
        private String spec_id;
        private String goods_name;
        private String goods_image;
        /**
         * Kept as text, so totals need parsing first; for example, "12.50" with quantity 2 gives
         * 25.00 only after converting to a number.
         */
        private String price;
        /**
         * An int that stays 0 until setQuantity is called.
         */
        private int quantity;
        private boolean select;
        /**
         * Separate from select: setting one never touches the other, so keeping them consistent is
         * up to the code that sets them.
         */
        private boolean shopSelect;
        private int isFirst;

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(String spec_id) {
            this.spec_id = spec_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isShopSelect() {
            return shopSelect;
        }

        public void setShopSelect(boolean shopSelect) {
            this.shopSelect = shopSelect;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

    }
}
