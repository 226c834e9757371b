/*
 * Plain data holder with ten String fields, all prefixed eq_, read and written only through paired
 * getters and setters. No field is checked, converted or defaulted, so each stays null until its
 * setter runs.
 */
package com.lordato.jhome.api.entity.wisdomeye;

public class ShareItemSubject {
    private String eq_id;
    private String eq_serial;
    private String eq_sign;
    private String eq_user;
    /**
     * Time values are kept as text, so any ordering or arithmetic on eq_up_time or eq_add_time
     * needs the caller to parse them first.
     */
    private String eq_up_time;
    private String eq_add_time;
    /**
     * eq_is_show and eq_is_bang are Strings rather than booleans, so callers compare their text
     * instead of testing them directly.
     */
    private String eq_is_show;
    private String eq_is_bang;
    private String eq_origin;
    /**
     * eq_extend is stored as one opaque string, and this class reads nothing out of it.
     */
    private String eq_extend;

    public String getEq_id() {
        return eq_id;
    }

    public void setEq_id(String eq_id) {
        this.eq_id = eq_id;
    }

    public String getEq_serial() {
        return eq_serial;
    }

    public void setEq_serial(String eq_serial) {
        this.eq_serial = eq_serial;
    }

    public String getEq_sign() {
        return eq_sign;
    }

    public void setEq_sign(String eq_sign) {
        this.eq_sign = eq_sign;
    }

    public String getEq_user() {
        return eq_user;
    }

    public void setEq_user(String eq_user) {
        this.eq_user = eq_user;
    }

    public String getEq_up_time() {
        return eq_up_time;
    }

    public void setEq_up_time(String eq_up_time) {
        this.eq_up_time = eq_up_time;
    }

    public String getEq_add_time() {
        return eq_add_time;
    }

    public void setEq_add_time(String eq_add_time) {
        this.eq_add_time = eq_add_time;
    }

    public String getEq_is_show() {
        return eq_is_show;
    }

    public void setEq_is_show(String eq_is_show) {
        this.eq_is_show = eq_is_show;
    }

    public String getEq_is_bang() {
        return eq_is_bang;
    }

    public void setEq_is_bang(String eq_is_bang) {
        this.eq_is_bang = eq_is_bang;
    }

    public String getEq_origin() {
        return eq_origin;
    }

    public void setEq_origin(String eq_origin) {
        this.eq_origin = eq_origin;
    }

    public String getEq_extend() {
        return eq_extend;
    }

    public void setEq_extend(String eq_extend) {
        this.eq_extend = eq_extend;
    }
}
