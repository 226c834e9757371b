/*
 * Describes one plan entry as twelve String fields with paired getters and setters. Nothing is
 * parsed, checked or defaulted, so every field is null until its setter runs.
 */
package com.lordato.jhome.api.model.decoration;

public class PlanModel {
    private String desc;
    /**
     * if_show is a String flag, so visibility checks compare its text rather than test a boolean.
     */
    private String if_show;
    private String cate_type;
    private String erp_code;
    private String erp_name;
    /**
     * price_desc is held as a string, not a number, so this class cannot compute with it.
     */
    private String price_desc;
    /**
     * img_path is stored exactly as given, and turning it into a full location is left to callers.
     */
    private String img_path;
    /**
     * region_id and region_name are set separately, and nothing keeps them matched.
     */
    private String region_id;
    private String region_name;
    /**
     * solution_id, solution_name and solution_code are three separate fields set one by one, with
     * no check that they agree.
     */
    private String solution_id;
    private String solution_name;
    private String solution_code;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIf_show() {
        return if_show;
    }

    public void setIf_show(String if_show) {
        this.if_show = if_show;
    }

    public String getCate_type() {
        return cate_type;
    }

    public void setCate_type(String cate_type) {
        this.cate_type = cate_type;
    }

    public String getErp_code() {
        return erp_code;
    }

    public void setErp_code(String erp_code) {
        this.erp_code = erp_code;
    }

    public String getErp_name() {
        return erp_name;
    }

    public void setErp_name(String erp_name) {
        this.erp_name = erp_name;
    }

    public String getPrice_desc() {
        return price_desc;
    }

    public void setPrice_desc(String price_desc) {
        this.price_desc = price_desc;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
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

    public String getSolution_code() {
        return solution_code;
    }

    public void setSolution_code(String solution_code) {
        this.solution_code = solution_code;
    }
}
