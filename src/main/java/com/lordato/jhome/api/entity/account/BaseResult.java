/*
 * Pairs a code and a message, both strings, unlike HttpBaseResult, whose code is an int.
 */
package com.lordato.jhome.api.entity.account;

public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
