/*
 * Builds a flat list for a device picker in which each room heading is followed by that room's
 * devices. getAllLocalDevices reads all local devices grouped by room id from LocalFamilyManager
 * and looks up each room's info for its name. It clears, refills and returns one list field on
 * every call.
 */
package com.lordato.jhome.ui.fragment.scenes.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.api.model.device.ScenesDeviceModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScenesDevicesListViewModel extends AndroidViewModel {
    private static final String TAG = "ScenesListViewModel";
    private List<ScenesDeviceModel> mScenesModels = new ArrayList<>();

    public ScenesDevicesListViewModel(@NonNull Application application) {
        super(application);
    }

    public List<ScenesDeviceModel> getAllLocalDevices() {
        Map<String, List<LocalDeviceModel>> map = LocalFamilyManager.getInstance().getAllLocalDeviceModels();
        // The same list instance is cleared and refilled, so a list returned by an earlier call
        // changes as well.
        mScenesModels.clear();
        for (String roomId : map.keySet()) {
            LocalRoomInfo infoByRoomId = LocalFamilyManager.getInstance().getRoomInfoByRoomId(roomId);
            // A room with no devices gets no heading at all; a room with two devices yields three
            // entries, the heading (child false, room name) followed by both devices (child true,
            // device name).
            if (map.get(roomId).size() == 0) {
                LogUtil.d(TAG, "roomId :" + infoByRoomId.getRoom_id() + " " + infoByRoomId.getRoom_name() + "房间无设备,忽略...");
                continue;
            }
            ScenesDeviceModel device = new ScenesDeviceModel();
            device.setDisplayName(infoByRoomId.getRoom_name());
            device.setChild(false);
            mScenesModels.add(device);
            // Device order within a room follows the room's list, while room order follows the
            // map's key iteration.
            for (LocalDeviceModel localDeviceModel : map.get(roomId)) {
                ScenesDeviceModel childDevice = new ScenesDeviceModel();
                childDevice.setLocalDeviceModel(localDeviceModel);
                childDevice.setDisplayName(localDeviceModel.getEq_name());
                childDevice.setChild(true);
                mScenesModels.add(childDevice);
            }
        }

        return mScenesModels;
    }
}
