package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.groupdev.BLSGroupDevInfo;

/**
 * Reads a reply whose data is a BLSGroupDevInfo.
 */
final class GroupDevQueryParser extends BLSResultParser<BLSBaseDataResult<BLSGroupDevInfo>> {

    GroupDevQueryParser(FamilyApi api) {
        super(api);
    }
}
