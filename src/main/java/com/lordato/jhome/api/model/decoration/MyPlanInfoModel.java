/*
 * Holds one plan record: fourteen String fields and an int status, read and written through paired
 * getters and setters. Prices and sizes arrive as text, so any sum or comparison has to parse
 * them, and nothing here keeps the stored figures consistent with each other.
 */
package com.lordato.jhome.api.model.decoration;

public class MyPlanInfoModel {
    private String solution_id;
    private String solution_name;
    private String room_size_list;
    private String erp_sync;
    /**
     * A primitive int, so an unset status reads 0, which cannot be told apart from a real status
     * of 0.
     */
    private int status;
    /**
     * direct_price, management_price and tax are separate strings that this class never combines.
     * total_price is stored as given, not computed from them.
     */
    private String direct_price;
    private String management_price;
    private String tax;
    private String rooms;
    /**
     * rooms_size and real_room_size are kept apart and set independently.
     */
    private String rooms_size;
    private String real_room_size;
    private String total_price;
    private String user_id;
    private String user_name;
    /**
     * room_list and room_size_list are each a single String, and any splitting into items is left
     * to callers.
     */
    private String room_list;

    public String getRoom_list() {
        return room_list;
    }

    public void setRoom_list(String room_list) {
        this.room_list = room_list;
    }

    public String getRoom_size_list() {
        return room_size_list;
    }

    public void setRoom_size_list(String room_size_list) {
        this.room_size_list = room_size_list;
    }

    public String getErp_sync() {
        return erp_sync;
    }

    public void setErp_sync(String erp_sync) {
        this.erp_sync = erp_sync;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDirect_price() {
        return direct_price;
    }

    public void setDirect_price(String direct_price) {
        this.direct_price = direct_price;
    }

    public String getManagement_price() {
        return management_price;
    }

    public void setManagement_price(String management_price) {
        this.management_price = management_price;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getRooms_size() {
        return rooms_size;
    }

    public void setRooms_size(String rooms_size) {
        this.rooms_size = rooms_size;
    }

    public String getReal_room_size() {
        return real_room_size;
    }

    public void setReal_room_size(String real_room_size) {
        this.real_room_size = real_room_size;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(String solution_id) {
        this.solution_id = solution_id;
    }

    public String getSolution_name() {
        return solution_name;
    }

    public void setSolution_name(String solution_name) {
        this.solution_name = solution_name;
    }
}
