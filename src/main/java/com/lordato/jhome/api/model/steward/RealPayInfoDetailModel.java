/*
 * Holds the per-item breakdown of actual payments as text. Gson fills it from a JSON object whose
 * keys are the Chinese labels in each @SerializedName, and RealPayInfoModel reaches it through its
 * detail field.
 */
package com.lordato.jhome.api.model.steward;

import com.google.gson.annotations.SerializedName;

public class RealPayInfoDetailModel {
    /**
     * Gson reads and writes these fields directly, so the annotated key decides which JSON
     * property fills each field, not the Java field name or the getter. A key missing from the
     * JSON leaves its field null.
     */
    @SerializedName("设计费")
    private String design_contract;
    @SerializedName("定金")
    private String deposit;
    @SerializedName("软装")
    private String soft_outfit;
    @SerializedName("主材")
    private String principal;
    @SerializedName("一期款")
    private String one_period;
    @SerializedName("二期款")
    private String two_period;
    @SerializedName("三期款")
    private String three_period;
    /**
     * The key 四期款 fills the field retainage. If either side is renamed without the other, that
     * value is silently dropped when parsing.
     */
    @SerializedName("四期款")
    private String retainage;
    @SerializedName("主材变更")
    private String principal_change;
    @SerializedName("工程变更")
    private String engineering_change;

    public String getDesign_contract() {
        return design_contract;
    }

    public void setDesign_contract(String design_contract) {
        this.design_contract = design_contract;
    }

    /**
     * Every value stays a String and nothing here parses it to a number. Callers that add amounts
     * must convert the text themselves and handle null or non-numeric values.
     */
    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getSoft_outfit() {
        return soft_outfit;
    }

    public void setSoft_outfit(String soft_outfit) {
        this.soft_outfit = soft_outfit;
    }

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

    public String getRetainage() {
        return retainage;
    }

    public void setRetainage(String retainage) {
        this.retainage = retainage;
    }

    /**
     * These accessors sit out of declaration order but still read the field filled from the key
     * 主材.
     */
    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getPrincipal_change() {
        return principal_change;
    }

    public void setPrincipal_change(String principal_change) {
        this.principal_change = principal_change;
    }

    public String getEngineering_change() {
        return engineering_change;
    }

    public void setEngineering_change(String engineering_change) {
        this.engineering_change = engineering_change;
    }
}
