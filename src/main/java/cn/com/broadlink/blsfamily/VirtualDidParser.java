package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.groupdev.BLSVirtualDidInfo;

/**
 * Reads a reply whose data is a BLSVirtualDidInfo.
 */
final class VirtualDidParser extends BLSResultParser<BLSBaseDataResult<BLSVirtualDidInfo>> {

    VirtualDidParser(FamilyApi api) {
        super(api);
    }
}
