/*
 * Holds a house id, a house name, a user id and an extend string. It exposes a fixed tag title and
 * the house name through BaseHostTag.
 */
package com.lordato.jhome.api.entity.smarthome;

import com.lordato.jhome.ui.adapter.smart.BaseHostTag;
import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the default id is computed from the class
 * shape and changes when members are added or removed.
 */
public class GetHouseSubject implements BaseHostTag, Serializable {
    private String house_id;
    private String house_name;
    private String user_id;
    private String extend;

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String getHostTagTitle() {
        // Returns the same literal for every instance, whatever the fields hold.
        return "房屋";
    }

    @Override
    public String getHostDisplayString() {
        // Returns null while house_name is unset.
        return house_name;
    }
}
