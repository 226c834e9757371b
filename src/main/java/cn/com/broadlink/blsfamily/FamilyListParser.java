package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyListData;

/**
 * Reads a reply whose data is a BLSFamilyListData.
 */
final class FamilyListParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyListData>> {

    FamilyListParser(FamilyApi api) {
        super(api);
    }
}
