package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class LinkageDeleteParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    LinkageDeleteParser(FamilyApi api) {
        super(api);
    }
}
