/*
 * A section list entry that is either a header row carrying a title string or an item row wrapping
 * one LocalDeviceModel, depending on which constructor is called.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.data;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.lordato.jhome.api.model.device.LocalDeviceModel;

public class HostDeviceSection extends SectionEntity<LocalDeviceModel> {
    public HostDeviceSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HostDeviceSection(LocalDeviceModel data) {
        super(data);
    }
}
