/*
 * Carries a single message string through its getter and setter.
 */
package com.lordato.jhome.api.entity;

public class BaseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
