/*
 * Carries the reply to a room change as three plain fields with getters and setters, on top of the
 * status and message of BLBaseResult; nothing here checks or fills them.
 */
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;

import java.util.List;

/**
 * The rooms after a change, and the family's new version.
 */
public class BLManageRoomResult extends BLBaseResult {

    private String familyId;
    private String familyVersion;
    /**
     * The getter hands back the same list the setter was given, so a caller that edits it edits
     * this result.
     */
    private List<BLFamilyRoomInfo> roomInfos;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyVersion() {
        return familyVersion;
    }

    public void setFamilyVersion(String familyVersion) {
        this.familyVersion = familyVersion;
    }

    public List<BLFamilyRoomInfo> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(List<BLFamilyRoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }
}
