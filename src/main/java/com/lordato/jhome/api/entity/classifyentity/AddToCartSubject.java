/*
 * Holds a cart id, a spec id and an integer quantity; the snake_case field names carry through to
 * the accessors, as in getCart_id, and callers must use them as spelled.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class AddToCartSubject {
    private String cart_id;
    private String spec_id;
    private int quantity;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
