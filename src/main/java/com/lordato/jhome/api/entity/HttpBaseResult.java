package com.lordato.jhome.api.entity;

import com.google.gson.Gson;

/**
 * Envelope of every backend answer: code 0 is success, any other code is an error told by msg.
 */
public class HttpBaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The answer as JSON; callers read "data" back out of an error's message.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
