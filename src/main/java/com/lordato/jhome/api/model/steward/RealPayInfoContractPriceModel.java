/*
 * Gson bean for actual contract amounts: total contract price, change total and purchasing total.
 * Each is a String read from the Chinese JSON key in its SerializedName.
 */
package com.lordato.jhome.api.model.steward;

import com.google.gson.annotations.SerializedName;

public class RealPayInfoContractPriceModel {
    /**
     * 合同总价
     */
    @SerializedName("合同总价")
    private String total_contract_price;
    /**
     * 变更总价
     */
    @SerializedName("变更总价")
    private String change_price;
    /**
     * 代购总价
     */
    @SerializedName("代购总价")
    private String purchasing_price;
    public String getTotal_contract_price() {
        return total_contract_price;
    }

    public void setTotal_contract_price(String total_contract_price) {
        this.total_contract_price = total_contract_price;
    }

    /**
     * Mapped from 变更总价. Like the other totals it is not parsed, and a missing key leaves null.
     */
    public String getChange_price() {
        return change_price;
    }

    public void setChange_price(String change_price) {
        this.change_price = change_price;
    }

    public String getPurchasing_price() {
        return purchasing_price;
    }

    public void setPurchasing_price(String purchasing_price) {
        this.purchasing_price = purchasing_price;
    }
}
