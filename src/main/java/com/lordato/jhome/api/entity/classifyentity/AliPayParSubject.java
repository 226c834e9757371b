/*
 * Holds one string value, orderAlipay, exposed through a plain getter and setter with no checks.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class AliPayParSubject {
    private String orderAlipay;

    public String getOrderAlipay() {
        return orderAlipay;
    }

    public void setOrderAlipay(String orderAlipay) {
        this.orderAlipay = orderAlipay;
    }
}
