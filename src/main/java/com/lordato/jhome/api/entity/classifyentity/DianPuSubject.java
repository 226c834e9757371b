/*
 * Holds one store's listing data as strings: id, name, logo, age, address, phone, region, user
 * name and category id. Each sits behind a plain getter and setter.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class DianPuSubject {
    private String store_id;
    private String store_name;
    private String store_logo;
    /**
     * Kept as text rather than a number, so sorting or comparing by age needs parsing by the
     * caller.
     */
    private String store_age;
    private String address;
    /**
     * The phone number is stored as given, with no format check.
     */
    private String tel;
    private String region_name;
    private String user_name;
    /**
     * Links the store to a category by an id string. No check ties it to an existing category
     * entry.
     */
    private String cate_id;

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

    public String getStore_age() {
        return store_age;
    }

    public void setStore_age(String store_age) {
        this.store_age = store_age;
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

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }
}
