package cn.com.broadlink.family.params;

/**
 * A family as listed for the signed-in user.
 */
public class BLFamilyBaseInfo {

    private BLFamilyInfo familyInfo;

    public BLFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
