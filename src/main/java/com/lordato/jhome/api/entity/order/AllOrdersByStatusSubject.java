/*
 * Holds one row of an order list as strings: order id, trade sn, goods name and image, price,
 * quantity and status. Each has a plain accessor.
 */
package com.lordato.jhome.api.entity.order;

public class AllOrdersByStatusSubject {
    private String order_id;
    private String out_trade_sn;
    private String goods_name;
    private String goods_image;
    private String price;
    /**
     * Quantity and price are both text, so a line total needs both parsed, for example "2" and
     * "9.90" give 19.80.
     */
    private String quantity;
    /**
     * Status is text, so filtering or branching on it compares strings. This class defines no set
     * of allowed values.
     */
    private String status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOut_trade_sn() {
        return out_trade_sn;
    }

    public void setOut_trade_sn(String out_trade_sn) {
        this.out_trade_sn = out_trade_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
