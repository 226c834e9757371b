/*
 * Response bean wrapping a list of ObroriaDevice; the setter stores the given list reference, and
 * the field is null until set.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

import com.obroria.openapi.cloud.ObroriaDevice;

import java.util.List;

public class GetDevicesResponse {
    private List<ObroriaDevice> devices;

    public List<ObroriaDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<ObroriaDevice> devices) {
        this.devices = devices;
    }
}
