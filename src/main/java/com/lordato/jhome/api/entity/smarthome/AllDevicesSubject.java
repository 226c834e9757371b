/*
 * Pairs the list of all device models with a list of host records; both are null until set, and
 * the setters keep the caller's list objects.
 */
package com.lordato.jhome.api.entity.smarthome;

import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalHostInfoBean;

import java.util.List;

/***
 * 记录所有设备
 */

public class AllDevicesSubject {
    private List<LocalDeviceModel> equ_info;//所有设备
    private List<LocalHostInfoBean> host_info;

    public List<LocalHostInfoBean> getHost_info() {
        return host_info;
    }

    public void setHost_info(List<LocalHostInfoBean> host_info) {
        this.host_info = host_info;
    }

    /**
     * Returns equ_info, the same field that setEqu_info writes, even though the two method names
     * differ.
     */
    public List<LocalDeviceModel> getLocalDeviceinfo() {
        return equ_info;
    }

    public void setEqu_info(List<LocalDeviceModel> equ_info) {
        this.equ_info = equ_info;
    }
}
