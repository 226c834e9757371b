package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyInfo;

/**
 * Reads a reply whose data is a BLSFamilyInfo.
 */
final class FamilyInfoByQrParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyInfo>> {

    FamilyInfoByQrParser(FamilyApi api) {
        super(api);
    }
}
