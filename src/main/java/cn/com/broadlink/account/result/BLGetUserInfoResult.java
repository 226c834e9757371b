/*
 * Reply of getUserInfo; info maps each attribute name to the value fastjson parsed for it, and
 * stays null on a failure result.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * The user fields asked for, by name.
 */
public class BLGetUserInfoResult extends BLBaseResult {

    private java.util.Map<String,Object> info;

    public java.util.Map<String,Object> getInfo() {
        return info;
    }

    public void setInfo(java.util.Map<String,Object> info) {
        this.info = info;
    }
}
