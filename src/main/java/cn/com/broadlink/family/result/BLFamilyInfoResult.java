/*
 * Reply to createDefaultFamily, giving the new family's info, which carries the version the next
 * change must send, and its rooms. On a null cloud reply, post returns one with both fields null.
 */
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;

import java.util.List;

/**
 * A family just made, with its rooms.
 */
public class BLFamilyInfoResult extends BLBaseResult {

    private BLFamilyInfo familyInfo;
    private List<BLFamilyRoomInfo> roomInfos;

    public BLFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public List<BLFamilyRoomInfo> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(List<BLFamilyRoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }
}
