/*
 * Holds one delivery address as strings: its id, consignee, mobile phone, address text and region
 * name. It is Serializable, so it can be passed as a serialized object.
 */
package com.lordato.jhome.api.entity.me;

import java.io.Serializable;

public class AddressListSubject implements Serializable {
    /**
     * The id identifies the address. Edits made through the setters change only this object.
     */
    private String addr_id;
    private String consignee;
    private String phone_mob;
    private String address;
    private String region_name;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
