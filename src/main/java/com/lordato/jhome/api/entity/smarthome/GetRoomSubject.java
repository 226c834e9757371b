/*
 * Holds a list of room records and a list of device models side by side; both are null until set,
 * and the setters keep the caller's lists.
 */
package com.lordato.jhome.api.entity.smarthome;

import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;

import java.util.List;

public class GetRoomSubject {
    /**
     * Nothing here links entries in room_info to entries in equ_info.
     */
    private List<LocalRoomInfo> room_info;
    private List<LocalDeviceModel> equ_info;

    public List<LocalRoomInfo> getRoom_info() {
        return room_info;
    }

    public void setRoom_info(List<LocalRoomInfo> room_info) {
        this.room_info = room_info;
    }

    public List<LocalDeviceModel> getEqu_info() {
        return equ_info;
    }

    public void setEqu_info(List<LocalDeviceModel> equ_info) {
        this.equ_info = equ_info;
    }
}
