package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyAddData;

/**
 * Reads a reply whose data is a BLSFamilyAddData.
 */
final class FamilyAddParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyAddData>> {

    FamilyAddParser(FamilyApi api) {
        super(api);
    }
}
