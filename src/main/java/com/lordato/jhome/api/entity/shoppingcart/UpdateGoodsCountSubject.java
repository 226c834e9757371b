/*
 * Carries the result of changing a cart item's count: the subtotal and amount with their pv
 * counterparts, plus a nested CartBean with the cart's amount, quantity and kinds. Every value is
 * a String, so a caller must parse it before doing arithmetic, and each field stays null until
 * set.
 */
package com.lordato.jhome.api.entity.shoppingcart;

public class UpdateGoodsCountSubject {
    private String subtotal;

    private String pv_subtotal;

    private String amount;

    /**
     * Null until setCart is called, so check it before reading the cart's fields.
     */
    private CartBean cart;

    private String pv_amount;

    public CartBean getCart() {
        return cart;
    }

    public void setCart(CartBean cart) {
        this.cart = cart;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal){
        this.subtotal = subtotal;
    }

    public String getPv_subtotal() {
        return pv_subtotal;
    }

    public void setPv_subtotal(String pv_subtotal){
        this.pv_subtotal = pv_subtotal;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public String getPv_amount() {
        return pv_amount;
    }

    public void setPv_amount(String pv_amount){
        this.pv_amount = pv_amount;
    }

    /**
     * Static, so a CartBean can be created on its own without an UpdateGoodsCountSubject instance.
     */
    public static class CartBean {
        private String amount;

        /**
         * quantity and kinds are kept as text like the amounts, and nothing here checks that they
         * hold numbers.
         */
        private String quantity;

        private String kinds;

        private String pv_amount;

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity){
            this.quantity = quantity;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount){
            this.amount = amount;
        }

        public String getPv_amount() {
            return pv_amount;
        }

        public void setPv_amount(String pv_amount){
            this.pv_amount = pv_amount;
        }

        public String getKinds() {
            return kinds;
        }

        public void setKinds(String kinds){
            this.kinds = kinds;
        }

    }
}
