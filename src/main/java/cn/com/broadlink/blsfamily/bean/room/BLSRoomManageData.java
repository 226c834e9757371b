package cn.com.broadlink.blsfamily.bean.room;

import java.util.List;

/**
 * The rooms after a change.
 */
public class BLSRoomManageData {
    public List<BLSRoomInfo> roomList;
}
