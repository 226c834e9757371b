package cn.com.broadlink.blsfamily.bean.family;

/**
 * A family: id, name, icon and master (the user who made it).
 */
public class BLSFamilyInfo {

    private String familyid;
    public String name;
    public String iconpath;
    public String master;

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }
}
