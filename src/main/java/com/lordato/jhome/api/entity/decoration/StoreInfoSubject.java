package com.lordato.jhome.api.entity.decoration;

import java.util.ArrayList;

public class StoreInfoSubject {
    private String store_id;
    private String store_name;
    private String store_logo;
    private String address;
    private String tel;
    private ArrayList<String> coupon;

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

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public ArrayList<String> getCoupon() {
        return coupon;
    }

    public void setCoupon(ArrayList<String> coupon) {
        this.coupon = coupon;
    }
}
