package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyQrData;

/**
 * Reads a reply whose data is a BLSFamilyQrData.
 */
final class FamilyQrCodeParser extends BLSResultParser<BLSBaseDataResult<BLSFamilyQrData>> {

    FamilyQrCodeParser(FamilyApi api) {
        super(api);
    }
}
