package cn.com.broadlink.blsfamily.bean.room;

import java.util.List;

/**
 * The rooms of a family.
 */
public class BLSRoomListData {
    public List<BLSRoomInfo> roomList;
}
