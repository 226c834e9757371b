/*
 * Mutable holder for one entry of a scene's content list. It pairs a ScenesContentModel with a
 * device record, an index, a result flag and an executing flag. When ScenesActionHelper replaces
 * or inserts an entry, it copies the last four of these from the entry already at that position.
 */
package com.lordato.jhome.api.model.scenes;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;

public class ItemScenesContentModel {
    ScenesContentModel scenesContentModel;
    BLFamilyModuleInfo.ModuleDeviceInfo deviceInfo;

    /**
     * Starts at 0. A newly added entry is also given 0, while a replaced or inserted entry carries
     * over the value of the entry it was built from.
     */
    int resultFlag = 0;
    int index = 0;
    boolean isExecuting = false;

    public ScenesContentModel getScenesContentModel() {
        return scenesContentModel;
    }

    public void setScenesContentModel(ScenesContentModel scenesContentModel) {
        this.scenesContentModel = scenesContentModel;
    }

    public int getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(int resultFlag) {
        this.resultFlag = resultFlag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isExecuting() {
        return isExecuting;
    }

    public void setExecuting(boolean executing) {
        isExecuting = executing;
    }

    public BLFamilyModuleInfo.ModuleDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(BLFamilyModuleInfo.ModuleDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
