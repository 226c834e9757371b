package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class LinkageAddParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    LinkageAddParser(FamilyApi api) {
        super(api);
    }
}
