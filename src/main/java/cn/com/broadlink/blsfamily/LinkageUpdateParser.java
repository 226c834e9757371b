package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class LinkageUpdateParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    LinkageUpdateParser(FamilyApi api) {
        super(api);
    }
}
