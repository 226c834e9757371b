/*
 * Holds an id, a name, a download URL, initials and a leaf flag, and passes the name to
 * BaseIndexPinyinBean through getTarget.
 */
package com.lordato.jhome.api.model;

import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean.BaseIndexPinyinBean;

/**
 * An area, brand or provider of the IR code library; IndexBar sorts them by the area name.
 */
public class BLIRCodeArea extends BaseIndexPinyinBean {
    private String areaId;
    private String areaName;
    private String downloadUrl;
    private String initials;
    /**
     * Stays false until setIsleaf(true) is called; its getter is named isleaf() to match the
     * field.
     */
    private boolean isleaf;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public boolean isleaf() {
        return isleaf;
    }

    public void setIsleaf(boolean isleaf) {
        this.isleaf = isleaf;
    }

    @Override
    public String getTarget() {
        // Reads areaName on every call, so it returns null while the name is unset and reflects
        // any later setAreaName at once.
        return areaName;
    }
}
