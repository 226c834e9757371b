/*
 * Holds one payment record as four strings: time, amount, type and remark. Nothing parses the time
 * or the amount.
 */
package com.lordato.jhome.api.model.steward;

public class PaymentDetailsModel {
    private String payTime;
    private String payMoney;
    private String payType;
    private String remark;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
