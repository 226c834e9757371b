/*
 * Mutable holder that pairs a button's learned and unlearned image ids with its
 * DeviceControlDetailModel and, optionally, the TextView that shows it.
 */
package com.lordato.jhome.ui.fragment.control.model;

import android.widget.TextView;

import com.lordato.jhome.api.model.DeviceControlDetailModel;

public class BtnCotrolModel {
    /**
     * -1 marks an image id not yet set; this differs from 0, which Resources.getIdentifier returns
     * for a missing resource.
     */
    int stdId = -1;
    int unStdId = -1;
    DeviceControlDetailModel controlData = null;
    TextView  tv_content;

    public BtnCotrolModel(){}

    public BtnCotrolModel(int stdId, int unStdId, DeviceControlDetailModel controlData) {
        this.stdId = stdId;
        this.unStdId = unStdId;
        this.controlData = controlData;
        // This constructor leaves the TextView null; use the four-argument form or setTv_content
        // when a label view must be attached.
        this.tv_content = null;
    }

    public BtnCotrolModel(int stdId, int unStdId, DeviceControlDetailModel controlData, TextView tv_content) {
        this.stdId = stdId;
        this.unStdId = unStdId;
        this.controlData = controlData;
        this.tv_content = tv_content;
    }

    public int getStdId() {
        return stdId;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public int getUnStdId() {
        return unStdId;
    }

    public void setUnStdId(int unStdId) {
        this.unStdId = unStdId;
    }

    public DeviceControlDetailModel getControlData() {
        return controlData;
    }

    public void setControlData(DeviceControlDetailModel controlData) {
        this.controlData = controlData;
    }

    public TextView getTv_content() {
        return tv_content;
    }

    public void setTv_content(TextView tv_content) {
        this.tv_content = tv_content;
    }
}
