package cn.com.broadlink.blsfamily.bean.family;

/**
 * Name and icon of a family to make or change.
 */
public class BLSFamilyAddOrUpdateParams {
    public String name;
    public String iconpath;
}
