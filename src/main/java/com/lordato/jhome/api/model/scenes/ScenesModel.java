/*
 * Holds one scene: its name, detail text, the family module record it belongs to, and the ordered
 * list of content entries. ScenesActionHelper edits modelContentList in place through the getter,
 * so the list stored here must support add and remove.
 */
package com.lordato.jhome.api.model.scenes;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;

import java.util.List;

/**
 * Description:每条情景实体模型
 * <p>
 */
public class ScenesModel {

    /**
     * Positions in this list are what ScenesActionHelper's updatePos refers to; it stays null
     * until set.
     */
    private List<ItemScenesContentModel> modelContentList;

    private String scenesName;
    private String scenesDetail;
    private BLFamilyModuleInfo moduleInfo;

    public BLFamilyModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(BLFamilyModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public String getScenesName() {
        return scenesName;
    }

    public void setScenesName(String scenesName) {
        this.scenesName = scenesName;
    }

    public String getScenesDetail() {
        return scenesDetail;
    }

    public void setScenesDetail(String scenesDetail) {
        this.scenesDetail = scenesDetail;
    }

    public List<ItemScenesContentModel> getModelContentList() {
        return modelContentList;
    }

    public void setModelContentList(List<ItemScenesContentModel> modelContentList) {
        this.modelContentList = modelContentList;
    }
}
