package com.lordato.jhome.api.entity.decoration;

/**
 * A tile of the shop home that also names its shop-home slot (jh_id).
 */
public class HomeApiIndexBannerSubject extends ApiAdvertiseMentsSubject {
    private String jh_id;

    public String getJh_id() {
        return jh_id;
    }

    public void setJh_id(String jh_id) {
        this.jh_id = jh_id;
    }
}
