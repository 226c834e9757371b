/*
 * Holds the full detail of one order in three parts: the delivery address in OrderAddressBean, the
 * order header in OrderInfosBean and a list of ordered goods in OrderGoodsInfosBean. All nested
 * types are static and all leaf values are strings. The accessors store and return references with
 * no copying or checks, so a missing part reads as null.
 */
package com.lordato.jhome.api.entity.order;

import java.util.ArrayList;

public class OrderDetailsSubject {
    /**
     * Null when the address part is absent, so callers must check before reading the consignee or
     * phone.
     */
    private OrderAddressBean order_address;
    private OrderInfosBean order_infos;
    /**
     * Each element is one ordered goods line. The list is returned as stored, so edits by a caller
     * change this object.
     */
    private ArrayList<OrderGoodsInfosBean> order_goods_infos;

    public OrderAddressBean getOrder_address() {
        return order_address;
    }

    public void setOrder_address(OrderAddressBean order_address) {
        this.order_address = order_address;
    }

    public OrderInfosBean getOrder_infos() {
        return order_infos;
    }

    public void setOrder_infos(OrderInfosBean order_infos) {
        this.order_infos = order_infos;
    }

    public ArrayList<OrderGoodsInfosBean> getOrder_goods_infos() {
        return order_goods_infos;
    }

    public void setOrder_goods_infos(ArrayList<OrderGoodsInfosBean> order_goods_infos) {
        this.order_goods_infos = order_goods_infos;
    }

    /**
     * Holds only the consignee, phone and address text. Unlike AddressListSubject, it carries no
     * address id or region name.
     */
    public static class OrderAddressBean {
        private String consignee;
        private String phone_mob;
        private String address;

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getPhone_mob() {
            return phone_mob;
        }

        public void setPhone_mob(String phone_mob) {
            this.phone_mob = phone_mob;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

    }

    /**
     * The order header: ids, three money fields, the status, the time added and the evaluation
     * status.
     */
    public static class OrderInfosBean {
        private String order_id;
        private String out_trade_sn;
        /**
         * order_amount, total_price and freight are separate stored texts, and nothing here
         * computes one from the others. A caller that adds total_price and freight must parse both
         * first, for example "100.00" and "8.00" give 108.00.
         */
        private String order_amount;
        private String total_price;
        private String freight;
        private String status;
        /**
         * The time is kept as a string with no parsing, so its format is whatever was stored.
         */
        private String add_time;
        /**
         * The evaluation status is text as well, separate from the order status field above.
         */
        private String evaluation_status;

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

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getEvaluation_status() {
            return evaluation_status;
        }

        public void setEvaluation_status(String evaluation_status) {
            this.evaluation_status = evaluation_status;
        }

    }

    /**
     * One ordered goods line with goods and spec ids, name, image, unit price and quantity. As in
     * ForeignCirectOrderSubject, spec_id can tell apart lines of the same goods.
     */
    public static class OrderGoodsInfosBean {
        private String goods_id;
        private String spec_id;
        private String goods_name;
        private String goods_image;
        private String price;
        private String quantity;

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

    }
}
