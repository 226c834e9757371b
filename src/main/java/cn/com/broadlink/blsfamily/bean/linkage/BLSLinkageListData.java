package cn.com.broadlink.blsfamily.bean.linkage;

import java.util.List;

/**
 * The linkage rules of a family.
 */
public class BLSLinkageListData {
    public List<BLSLinkageInfo> linkages;
}
