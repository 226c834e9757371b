/*
 * Holds one record with four String fields. The id is stored in jh_id but read and written through
 * getId and setId.
 */
package com.lordato.jhome.api.model.decoration;

public class RecordListModel {

    private String jh_id;
    private String budget_plan;
    /**
     * budge_price is text, so any numeric use needs parsing, and a null value is possible when it
     * was never set.
     */
    private String budge_price;
    private String budget_time;

    public String getId() {
        return jh_id;
    }

    public void setId(String jh_id) {
        this.jh_id = jh_id;
    }

    public String getBudget_plan() {
        return budget_plan;
    }

    public void setBudget_plan(String budget_plan) {
        this.budget_plan = budget_plan;
    }

    public String getBudge_price() {
        return budge_price;
    }

    public void setBudge_price(String budge_price) {
        this.budge_price = budge_price;
    }

    public String getBudget_time() {
        return budget_time;
    }

    public void setBudget_time(String budget_time) {
        this.budget_time = budget_time;
    }
}
