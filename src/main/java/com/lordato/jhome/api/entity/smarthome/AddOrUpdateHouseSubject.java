/*
 * Carries a single house_id string, which is null until setHouse_id is called.
 */
package com.lordato.jhome.api.entity.smarthome;

public class AddOrUpdateHouseSubject {
    private String house_id;

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }
}
