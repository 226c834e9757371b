/*
 * Holds a customer's name, phone and address plus a commonTel number, all strings kept exactly as
 * set.
 */
package com.lordato.jhome.api.model.decoration;

public class CustomerInfoCameraModel {
    private String custom_name;
    private String custom_phone;
    private String custom_address;
    /**
     * Named in camel case, unlike the custom_ fields, so its accessors are getCommonTel and
     * setCommonTel. It is a separate value from custom_phone.
     */
    private String commonTel;

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getCustom_phone() {
        return custom_phone;
    }

    public void setCustom_phone(String custom_phone) {
        this.custom_phone = custom_phone;
    }

    public String getCustom_address() {
        return custom_address;
    }

    public void setCustom_address(String custom_address) {
        this.custom_address = custom_address;
    }

    public String getCommonTel() {
        return commonTel;
    }

    public void setCommonTel(String commonTel) {
        this.commonTel = commonTel;
    }
}
