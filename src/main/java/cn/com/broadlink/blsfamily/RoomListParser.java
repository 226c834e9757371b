package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.room.BLSRoomListData;

/**
 * Reads a reply whose data is a BLSRoomListData.
 */
final class RoomListParser extends BLSResultParser<BLSBaseDataResult<BLSRoomListData>> {

    RoomListParser(FamilyApi api) {
        super(api);
    }
}
