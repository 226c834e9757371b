/*
 * Names one family; addModuleToFamily reads its id and version from here when building the request
 * body.
 */
package cn.com.broadlink.family.params;

/**
 * A family: id, version (raised by the cloud on every change) and name.
 */
public class BLFamilyInfo {

    private String familyId;
    /**
     * Holds the version string that change calls send as familyVersion; a copy still holding an
     * older version is what leads the cloud to refuse a change.
     */
    private String familyVersion;
    private String familyName;
    /**
     * Used as familyIconPath, which is also the key createDefaultFamily sends.
     */
    private String familyIconPath;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyVersion() {
        return familyVersion;
    }

    public void setFamilyVersion(String familyVersion) {
        this.familyVersion = familyVersion;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyIconPath() {
        return familyIconPath;
    }

    public void setFamilyIconPath(String familyIconPath) {
        this.familyIconPath = familyIconPath;
    }
}
