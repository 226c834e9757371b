/*
 * Called with a copied device list each time DeviceCache replaces its devices.
 */
package com.obroria.openapi.cloud.callback;

import com.obroria.openapi.cloud.ObroriaDevice;

import java.util.List;

public interface DeviceListChangeListener {

    void onChange(List<ObroriaDevice> devices);
}
