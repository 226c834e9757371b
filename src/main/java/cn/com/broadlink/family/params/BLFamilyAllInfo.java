/*
 * Holds one family's full record, as listed in BLAllFamilyInfoResult: its BLFamilyInfo together
 * with its room, module and device lists. The getters hand back the stored lists themselves, so
 * editing a returned list edits this object.
 */
package cn.com.broadlink.family.params;

import java.util.List;

/**
 * Everything stored in a family.
 */
public class BLFamilyAllInfo {

    private BLFamilyInfo familyInfo;
    private List<BLFamilyRoomInfo> roomInfos;
    private List<BLFamilyModuleInfo> moduleInfos;
    /**
     * Any of these lists can be null when nothing set them.
     */
    private List<BLFamilyDeviceInfo> deviceInfos;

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

    public List<BLFamilyModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public void setModuleInfos(List<BLFamilyModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public List<BLFamilyDeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public void setDeviceInfos(List<BLFamilyDeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }
}
