/*
 * Holds file and timing data, including a day count, all as strings with plain accessors and no
 * parsing. Dates and the day count stay as text, so callers must convert them before comparing or
 * calculating.
 */
package com.lordato.jhome.api.entity.decoration;

public class KgdDelaySubject {
    /**
     * 文件类型
     */
    private String fileType;
    /**
     * 文件地址
     */
    private String fileUrl;
    /**
     * Kept as a string flag with no constraint here; the setter stores any value it receives
     * unchanged.
     */
    private String isAudit;
    /**
     * 上传时间
     */
    private String uploadTime;
    /**
     * 申请时间
     */
    private String applyTime;
    /**
     * 实际开工时间
     */
    private String sjkgTime;
    /**
     * 实际竣工时间
     */
    private String sjjg_time;
    /**
     * 天数
     */
    private String days;
    /**
     * 预计竣工时间
     */
    private String yjjg_time;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getSjkgTime() {
        return sjkgTime;
    }

    public void setSjkgTime(String sjkgTime) {
        this.sjkgTime = sjkgTime;
    }

    /**
     * The two completion-time fields use snake_case (sjjg_time, yjjg_time) while the start time is
     * camelCase, and the accessors follow each field's own spelling.
     */
    public String getSjjg_time() {
        return sjjg_time;
    }

    public void setSjjg_time(String sjjg_time) {
        this.sjjg_time = sjjg_time;
    }

    /**
     * Returns the day count as raw text; nothing here checks that it is numeric or that it matches
     * the gap between the stored dates.
     */
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getYjjg_time() {
        return yjjg_time;
    }

    public void setYjjg_time(String yjjg_time) {
        this.yjjg_time = yjjg_time;
    }
}
