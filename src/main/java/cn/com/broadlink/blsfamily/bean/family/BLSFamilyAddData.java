package cn.com.broadlink.blsfamily.bean.family;

/**
 * The id of a family just made.
 */
public class BLSFamilyAddData {
    public String familyid;
}
