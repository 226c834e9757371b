package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class FamilyUpdateParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    FamilyUpdateParser(FamilyApi api) {
        super(api);
    }
}
