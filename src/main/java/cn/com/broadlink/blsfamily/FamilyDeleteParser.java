package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class FamilyDeleteParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    FamilyDeleteParser(FamilyApi api) {
        super(api);
    }
}
