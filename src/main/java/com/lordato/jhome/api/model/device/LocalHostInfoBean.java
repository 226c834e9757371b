/*
 * Describes one host device known in a house: its own id, name, serial, type and extend value, the
 * house it belongs to, and a set of eq_ fields for the equipment record tied to it. Besides the
 * getters and setters, it serves as a BaseHostTag, so a list of tags can show it through
 * getHostTagTitle and getHostDisplayString.
 */
package com.lordato.jhome.api.model.device;

import com.lordato.jhome.ui.adapter.smart.BaseHostTag;
import java.io.Serializable;

/**
 * Serializable covers every field without custom code, since all of them are strings.
 */
public class LocalHostInfoBean implements BaseHostTag, Serializable {
    private String host_id;
    private String host_name;
    private String host_serial;
    private String host_type;
    private String host_extend;
    private String house_id;
    private String eq_sign;
    private String eq_serial;
    private String eq_name;
    private String eq_real_name;
    private String eq_pwd;

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getHost_serial() {
        return host_serial;
    }

    public void setHost_serial(String host_serial) {
        this.host_serial = host_serial;
    }

    public String getHost_type() {
        return host_type;
    }

    public void setHost_type(String host_type) {
        this.host_type = host_type;
    }

    public String getHost_extend() {
        return host_extend;
    }

    public void setHost_extend(String host_extend) {
        this.host_extend = host_extend;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getEq_sign() {
        return eq_sign;
    }

    public void setEq_sign(String eq_sign) {
        this.eq_sign = eq_sign;
    }

    public String getEq_serial() {
        return eq_serial;
    }

    public void setEq_serial(String eq_serial) {
        this.eq_serial = eq_serial;
    }

    public String getEq_name() {
        return eq_name;
    }

    public void setEq_name(String eq_name) {
        this.eq_name = eq_name;
    }

    public String getEq_real_name() {
        return eq_real_name;
    }

    public void setEq_real_name(String eq_real_name) {
        this.eq_real_name = eq_real_name;
    }

    public String getEq_pwd() {
        return eq_pwd;
    }

    public void setEq_pwd(String eq_pwd) {
        this.eq_pwd = eq_pwd;
    }

    @Override
    public String getHostTagTitle() {
        // The title is a fixed string, the same for every host, whatever the fields hold.
        return "主机";
    }

    @Override
    public String getHostDisplayString() {
        // The display text is the host name alone, so a host whose name was never set shows null
        // here.
        return host_name;
    }
}
