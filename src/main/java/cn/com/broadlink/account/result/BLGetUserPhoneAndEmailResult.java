/*
 * Reply of getUserPhoneAndEmail, filled by fastjson through the setters. A field the reply lacks
 * stays null, as do both fields after a null response.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * The signed-in user's phone number and e-mail address.
 */
public class BLGetUserPhoneAndEmailResult extends BLBaseResult {

    private String phone;
    private String email;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
