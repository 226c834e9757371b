package cn.com.broadlink.blsfamily.bean.room;

/**
 * A room; action ("add", "modify" or "del") says what a room change does with it.
 */
public class BLSRoomInfo {
    public String roomid;
    public String name;
    public int order;
    public String action;
}
