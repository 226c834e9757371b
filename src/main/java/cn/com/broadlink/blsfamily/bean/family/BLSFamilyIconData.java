package cn.com.broadlink.blsfamily.bean.family;

/**
 * Where a family's new icon is served.
 */
public class BLSFamilyIconData {
    public String iconpath;
}
