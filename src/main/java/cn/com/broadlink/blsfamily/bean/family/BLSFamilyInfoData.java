/*
 * Wraps one BLSFamilyInfo, so a family-details reply reads its data as a single familyInfo object.
 */
package cn.com.broadlink.blsfamily.bean.family;

/**
 * A family's details.
 */
public class BLSFamilyInfoData {

    private BLSFamilyInfo familyInfo;

    public BLSFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLSFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
