/*
 * Holds a created order's id, trade number and amount fields, plus a list of per-order entries of
 * type OrderInfoBean. Both the outer type and the nested bean are Serializable, and the pairing
 * matters: serializing the outer object also writes every element of orderInfo, so each element
 * must be serializable too.
 */
package com.lordato.jhome.api.entity.classifyentity;

import java.io.Serializable;
import java.util.List;

public class GenerateOrderSubject implements Serializable {
    private String order_id;
    private String out_trade_no;
    /**
     * Unlike the other money fields here and in OrderInfoBean, this one is a double. It reads 0.0
     * when unset and carries binary rounding, for example 0.1 plus 0.2 gives 0.30000000000000004.
     */
    private double order_amount;
    private String amount;
    private String shipping;
    /**
     * May be null if never set. The getter hands back the stored list itself, not a copy.
     */
    private List<OrderInfoBean> orderInfo;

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

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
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

    public List<OrderInfoBean> getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(List<OrderInfoBean> orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Each entry pairs an order id with a trade number and a trade sn, and holds its own amount as
     * text.
     */
    public static class OrderInfoBean implements Serializable {
        private String order_id;
        private String out_trade_no;
        private String out_trade_sn;
        private String order_amount;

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

        public String getOut_trade_sn() {
            return out_trade_sn;
        }

        public void setOut_trade_sn(String out_trade_sn) {
            this.out_trade_sn = out_trade_sn;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

    }
}
