/*
 * Holds an order's id, trade number and three money fields, all as strings. It is Serializable, so
 * an instance can be passed as a serialized object.
 */
package com.lordato.jhome.api.entity.classifyentity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any field change
 * makes older serialized copies unreadable.
 */
public class GenerateOrderByNowSubject implements Serializable {
    private String order_id;
    private String out_trade_no;
    private String order_amount;
    private String amount;
    private String shipping;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }
}
