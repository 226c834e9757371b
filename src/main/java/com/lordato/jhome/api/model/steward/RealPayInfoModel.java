/*
 * Top-level payment info parsed by Gson. The object under the key 合同总价 fills contract_price, and
 * the object under 明细 becomes a RealPayInfoDetailModel.
 */
package com.lordato.jhome.api.model.steward;

import com.google.gson.annotations.SerializedName;

public class RealPayInfoModel {
    @SerializedName("合同总价")
    private RealPayInfoContractPriceModel contract_price;
    @SerializedName("明细")
    private RealPayInfoDetailModel detail;

    public RealPayInfoContractPriceModel getContract_price() {
        return contract_price;
    }

    public void setContract_price(RealPayInfoContractPriceModel contract_price) {
        this.contract_price = contract_price;
    }

    /**
     * Returns null when the response has no 明细, so check it before reading any amounts.
     */
    public RealPayInfoDetailModel getDetail() {
        return detail;
    }

    public void setDetail(RealPayInfoDetailModel detail) {
        this.detail = detail;
    }
}
