/*
 * Holds one videogo device together with its camera info, plus list state: whether the entry is
 * selected, whether it needs an upgrade, and a capture image URL.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class WisdomEyeDevInfoBean {
    EZDeviceInfo ezDeviceInfo;
    EZCameraInfo eZCameraInfo;
    /**
     * Starts unselected; needUpgrade also defaults to false and captureUrl to null until they are
     * set.
     */
    boolean isSelected = false;
    boolean needUpgrade;
    String captureUrl;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public EZDeviceInfo getEzDeviceInfo() {
        return ezDeviceInfo;
    }

    public void setEzDeviceInfo(EZDeviceInfo info) {
        ezDeviceInfo = info;
    }

    public EZCameraInfo geteZCameraInfo() {
        return eZCameraInfo;
    }

    public void setEzCameraInfo(EZCameraInfo info) {
        this.eZCameraInfo = info;
    }
}
