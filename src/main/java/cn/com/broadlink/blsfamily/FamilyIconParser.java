package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyIconData;

/**
 * Reads a reply whose data is a BLSFamilyIconData.
 */
final class FamilyIconParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyIconData>> {

    FamilyIconParser(FamilyApi api) {
        super(api);
    }
}
