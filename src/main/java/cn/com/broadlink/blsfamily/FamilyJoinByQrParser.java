package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyJoinByQrData;

/**
 * Reads a reply whose data is a BLSFamilyJoinByQrData.
 */
final class FamilyJoinByQrParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyJoinByQrData>> {

    FamilyJoinByQrParser(FamilyApi api) {
        super(api);
    }
}
