/*
 * Holds one room's display data: its room record, its name, the device models in it and a device
 * count that is stored on its own rather than worked out from the list.
 */
package com.lordato.jhome.api.entity.me;

import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;

import java.util.ArrayList;
import java.util.List;

/***
 * 房间列表信息类
 */

public class TestFangJianListSubject {
    /**
     * Starts at 0 and is never taken from devices.size(), so whoever changes the list must also
     * set this count, or the two will disagree.
     */
    private int fyDeviceNum = 0;//房间内所包含的设备数量
    /**
     * Starts as an empty list, so getDevices is non-null until setDevices is given null, and the
     * setter keeps the caller's own list object.
     */
    private List<LocalDeviceModel> devices = new ArrayList<>();
    private LocalRoomInfo localRoomInfo;
    private String fangjianName;

    public LocalRoomInfo getLocalRoomInfo() {
        return localRoomInfo;
    }

    public void setLocalRoomInfo(LocalRoomInfo localRoomInfo) {
        this.localRoomInfo = localRoomInfo;
    }

    public String getFangJiaName() {
        return fangjianName;
    }

    public void setFangjianName(String fangjianName) {
        this.fangjianName = fangjianName;
    }

    public List<LocalDeviceModel> getDevices() {
        return devices;
    }

    public void setDevices(List<LocalDeviceModel> devices) {
        this.devices = devices;
    }

    public int getFyDeviceNum() {
        return fyDeviceNum;
    }

    public void setFyDeviceNum(int fyDeviceNum) {
        this.fyDeviceNum = fyDeviceNum;
    }
}
