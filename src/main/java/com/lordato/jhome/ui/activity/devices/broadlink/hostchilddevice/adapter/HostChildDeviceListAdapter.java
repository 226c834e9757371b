/*
 * Binds each LocalDeviceModel to one row of the host's child-device list, showing the device name
 * and its room name. The draggable base class supplies the swipe support that the activity turns
 * on.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;

import java.util.List;

public class HostChildDeviceListAdapter extends BaseItemDraggableAdapter<LocalDeviceModel,BaseViewHolder> {
    public HostChildDeviceListAdapter(int layoutResId, List<LocalDeviceModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalDeviceModel item) {
        helper.setText(R.id.tv_host_child_device_content, item.getEq_name());
        // The room name is looked up through FamilyManager by room id on every bind, so it
        // reflects the family data at bind time.
        String roomName = FamilyManager.getInstance().getRoomNameById(item.getRoom_id());
        helper.setText(R.id.tv_host_child_for_room, roomName);
    }
}
