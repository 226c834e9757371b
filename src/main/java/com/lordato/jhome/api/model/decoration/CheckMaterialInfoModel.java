/*
 * Holds an id, a user id, a solution id, a total price and a lock marker, all as strings.
 */
package com.lordato.jhome.api.model.decoration;

public class CheckMaterialInfoModel {
    private String id;
    private String user_id;
    private String solution_id;
    /**
     * Stored as text, so any sum or comparison of prices needs parsing first.
     */
    private String total_price;
    /**
     * "1" once the customer has signed the material list: it can then no longer be changed.
     */
    private String is_locked;

    /**
     * Returns the raw string, so test it with "1".equals(getIs_locked()) rather than ==; that form
     * also gives false for null.
     */
    public String getIs_locked() {
        return is_locked;
    }

    public void setIs_locked(String is_locked) {
        this.is_locked = is_locked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(String solution_id) {
        this.solution_id = solution_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
