/*
 * Holds the outcome of a module change as three independent fields with getters and setters, on
 * top of the status and message of BLBaseResult.
 */
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyInfo;

/**
 * A module change: the module's id and the family's new version.
 */
public class BLModuleControlResult extends BLBaseResult {

    private String moduleId;
    /**
     * Set separately from familyInfo; nothing here keeps the two in agreement.
     */
    private String version;
    private BLFamilyInfo familyInfo;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public BLFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
