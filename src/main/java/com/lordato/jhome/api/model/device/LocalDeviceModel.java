/*
 * Holds one device record as plain strings, with a getter and setter for each of its fifteen
 * fields and no other logic. Every value, the two time fields included, is kept as text exactly as
 * it was set, so any parsing or comparison is left to callers. The class is Serializable, so whole
 * records can be passed through Java serialization.
 */
package com.lordato.jhome.api.model.device;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before such a change then fail to read back.
 */
public class LocalDeviceModel implements Serializable {
    private String eq_id;
    private String eq_serial;
    private String eq_name;
    /**
     * Refers to a host by id only; nothing here checks that such a host exists.
     */
    private String host_id;
    private String eq_sign;
    private String eq_is_bang;
    private String eq_is_show;
    private String eq_origin;
    private String eq_user;
    private String eq_pwd;
    private String add_time;
    private String update_time;
    private String eq_extend;
    private String eq_real_name;

    /**
     * No field has a default, so room_id, like every other field, reads null until its setter is
     * called.
     */
    private String room_id;

    public String getEq_id() {
        return eq_id;
    }

    /**
     * Setters store the value as given, with no trimming or validation.
     */
    public void setEq_id(String eq_id) {
        this.eq_id = eq_id;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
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

    public String getEq_user() {
        return eq_user;
    }

    public void setEq_user(String eq_user) {
        this.eq_user = eq_user;
    }

    public String getEq_sign() {
        return eq_sign;
    }

    public void setEq_sign(String eq_sign) {
        this.eq_sign = eq_sign;
    }

    public String getEq_is_bang() {
        return eq_is_bang;
    }

    public void setEq_is_bang(String eq_is_bang) {
        this.eq_is_bang = eq_is_bang;
    }

    public String getEq_is_show() {
        return eq_is_show;
    }

    public void setEq_is_show(String eq_is_show) {
        this.eq_is_show = eq_is_show;
    }

    public String getEq_origin() {
        return eq_origin;
    }

    public void setEq_origin(String eq_origin) {
        this.eq_origin = eq_origin;
    }

    public String getEq_pwd() {
        return eq_pwd;
    }

    public void setEq_pwd(String eq_pwd) {
        this.eq_pwd = eq_pwd;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getEq_extend() {
        return eq_extend;
    }

    public void setEq_extend(String eq_extend) {
        this.eq_extend = eq_extend;
    }

    public String getEq_real_name() {
        return eq_real_name;
    }

    public void setEq_real_name(String eq_real_name) {
        this.eq_real_name = eq_real_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
