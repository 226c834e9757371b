package cn.com.broadlink.blsfamily.bean.family;

import java.util.List;

/**
 * The families of the signed-in user.
 */
public class BLSFamilyListData {
    public List<BLSFamilyInfo> familyList;
}
