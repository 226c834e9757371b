package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.linkage.BLSLinkageListData;

/**
 * Reads a reply whose data is a BLSLinkageListData.
 */
final class LinkageListParser extends BLSResultParser<BLSBaseDataResult<BLSLinkageListData>> {

    LinkageListParser(FamilyApi api) {
        super(api);
    }
}
