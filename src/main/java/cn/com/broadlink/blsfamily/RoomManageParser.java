package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.room.BLSRoomManageData;

/**
 * Reads a reply whose data is a BLSRoomManageData.
 */
final class RoomManageParser extends BLSResultParser<BLSBaseDataResult<BLSRoomManageData>> {

    RoomManageParser(FamilyApi api) {
        super(api);
    }
}
