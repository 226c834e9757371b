package cn.com.broadlink.blsfamily.bean.family;

/**
 * The family joined with a code.
 */
public class BLSFamilyJoinByQrData {
    public String familyid;
}
