/*
 * Holds one customer record: an int id, strings for name, phone, building, address, the camera
 * flag and three stage fields, plus a boxed latitude and longitude pair. Only custom_id is a
 * primitive, so it reads 0 when never set, while every other field reads null.
 */
package com.lordato.jhome.api.model.decoration;

public class CustomerInfoModel {
    private int custom_id;
    private String custom_name;
    private String custom_phone;
    private String custom_building; //楼盘
    private String custom_address;//项目地址
    /**
     * iscamera is text, so callers compare it as a string rather than test it as a boolean.
     */
    private String iscamera;
    /**
     * Declared as Double, not double, so an unset coordinate is null, and unboxing it into a
     * double throws NullPointerException; both values need a check before use.
     */
    private Double latitudeData;
    private Double longitudeData;
    /**
     * stage_done and stage_all are strings, so any ratio of the two needs both parsed; for
     * example, "3" and "8" give 0.375.
     */
    private String stage_done;
    private String stage_all;
    private String stage_name;

    public int getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(int custom_id) {
        this.custom_id = custom_id;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getCustom_phone() {
        return custom_phone;
    }

    public void setCustom_phone(String custom_phone) {
        this.custom_phone = custom_phone;
    }

    public String getCustom_building() {
        return custom_building;
    }

    public void setCustom_building(String custom_building) {
        this.custom_building = custom_building;
    }

    public String getCustom_address() {
        return custom_address;
    }

    public void setCustom_address(String custom_address) {
        this.custom_address = custom_address;
    }

    public String getIscamera() {
        return iscamera;
    }

    public void setIscamera(String iscamera) {
        this.iscamera = iscamera;
    }

    public Double getLatitudeData() {
        return latitudeData;
    }

    public void setLatitudeData(Double latitudeData) {
        this.latitudeData = latitudeData;
    }

    public Double getLongitudeData() {
        return longitudeData;
    }

    public void setLongitudeData(Double longitudeData) {
        this.longitudeData = longitudeData;
    }

    public String getStage_done() {
        return stage_done;
    }

    public void setStage_done(String stage_done) {
        this.stage_done = stage_done;
    }

    public String getStage_all() {
        return stage_all;
    }

    public void setStage_all(String stage_all) {
        this.stage_all = stage_all;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }
}
