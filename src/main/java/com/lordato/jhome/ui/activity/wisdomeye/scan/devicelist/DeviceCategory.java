/*
 * Lists device categories, each holding the string resource id shown as its label; only the IP
 * camera entry exists.
 */
package com.lordato.jhome.ui.activity.wisdomeye.scan.devicelist;

import com.lordato.jhome.R;

public enum DeviceCategory {
    IP_CAMERA(R.string.add_device),
    ;
    private int textResId;

    DeviceCategory(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
