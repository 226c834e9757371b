package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyInfoData;

/**
 * Reads a reply whose data is a BLSFamilyInfoData.
 */
final class FamilyInfoParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyInfoData>> {

    FamilyInfoParser(FamilyApi api) {
        super(api);
    }
}
