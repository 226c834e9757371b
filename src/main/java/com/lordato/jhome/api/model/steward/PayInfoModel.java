/*
 * Gson bean for payment information: design contract, deposit, total contract price and four
 * instalments. Each is held as a String mapped from the Chinese JSON key in its SerializedName. It
 * has no logic, and amounts are neither parsed nor checked here.
 */
package com.lordato.jhome.api.model.steward;

import com.google.gson.annotations.SerializedName;

/**
 * 付款信息model
 */

public class PayInfoModel {
    /**
     * 设计合同
     */
    @SerializedName("设计合同")
    private String design_contract;
    /**
     * 定金
     */
    @SerializedName("定金")
    private String deposit;

    /**
     * 合同总价
     */
    @SerializedName("合同总价")
    private String total_contract_price;
    /**
     * 一期款
     */
    @SerializedName("一期款")
    private String one_period;
    /**
     * 二期款
     */
    @SerializedName("二期款")
    private String two_period;
    /**
     * 三期款
     */
    @SerializedName("三期款")
    private String three_period;
    /**
     * 四期款
     */
    @SerializedName("四期款")
    private String retainage;

    public String getDesign_contract() {
        return design_contract;
    }

    public void setDesign_contract(String design_contract) {
        this.design_contract = design_contract;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    /**
     * Raw string from JSON; callers that need a number must parse it and handle null for a missing
     * key.
     */
    public String getTotal_contract_price() {
        return total_contract_price;
    }

    public void setTotal_contract_price(String total_contract_price) {
        this.total_contract_price = total_contract_price;
    }

    /**
     * The first to third instalments come from the keys 一期款, 二期款 and 三期款.
     */
    public String getOne_period() {
        return one_period;
    }

    public void setOne_period(String one_period) {
        this.one_period = one_period;
    }

    public String getTwo_period() {
        return two_period;
    }

    public void setTwo_period(String two_period) {
        this.two_period = two_period;
    }

    public String getThree_period() {
        return three_period;
    }

    public void setThree_period(String three_period) {
        this.three_period = three_period;
    }

    /**
     * Holds the value of the JSON key 四期款, the fourth instalment.
     */
    public String getRetainage() {
        return retainage;
    }

    public void setRetainage(String retainage) {
        this.retainage = retainage;
    }

}
