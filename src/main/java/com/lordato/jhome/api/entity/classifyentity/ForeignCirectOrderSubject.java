/*
 * Holds one order line: goods id and spec id, name, image, price, quantity, shipping and amount.
 * All are strings with plain accessors and no logic.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class ForeignCirectOrderSubject {
    /**
     * Identifies one spec of the goods, the same id that GoodsSpecInfoSubject carries with its own
     * price and stock. Two lines for the same goods can be told apart by this field.
     */
    private String spec_id;
    private String goods_id;
    private String goods_name;
    private String default_image;
    private String price;
    private String quantity;
    private String shipping;
    /**
     * Amount is stored next to price, quantity and shipping but is never computed from them here.
     * Each is text and must be parsed before any arithmetic.
     */
    private String amount;

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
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

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
