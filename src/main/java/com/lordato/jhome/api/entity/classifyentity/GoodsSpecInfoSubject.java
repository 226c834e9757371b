/*
 * Holds one spec of a goods item: the goods and spec ids, a nested SpecNameBean, the spec's price
 * and its stock. All are reached through plain accessors.
 */
package com.lordato.jhome.api.entity.classifyentity;

public class GoodsSpecInfoSubject {
    private String goods_id;
    private String spec_id;
    /**
     * Held as a nested SpecNameBean rather than a plain string, so readers go through
     * getSpec_name().getName() and must handle a null bean.
     */
    private SpecNameBean spec_name;
    private String price;
    /**
     * Stock is text, so comparing it with a wanted quantity needs parsing first. An unset stock is
     * null, not zero.
     */
    private String stock;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public SpecNameBean getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(SpecNameBean spec_name) {
        this.spec_name = spec_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * The goods' specs as the detail screen reads them: the spec sent by add-to-cart and buy-now.
     */
    public static class SpecNameBean {
        private String default_spec;
        private String name;

        public String getDefault_spec() {
            return default_spec;
        }

        public void setDefault_spec(String default_spec) {
            this.default_spec = default_spec;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
