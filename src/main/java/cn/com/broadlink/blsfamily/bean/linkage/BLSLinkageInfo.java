package cn.com.broadlink.blsfamily.bean.linkage;

/**
 * A linkage rule: its id, name and content.
 */
public class BLSLinkageInfo {
    public String ruleid;
    public String rulename;
    public String content;
}
