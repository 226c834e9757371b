package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class GroupDevManageParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    GroupDevManageParser(FamilyApi api) {
        super(api);
    }
}
