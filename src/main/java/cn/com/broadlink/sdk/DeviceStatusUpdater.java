/*
 * Applies online and offline results from the status manager to the controller's device map. A
 * stored device in LAN state 1 is never changed by these results. Otherwise each result refreshes
 * its time and clears its LAN address. The state is written, and the controller's state listener
 * told, only when the value actually changes.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.ArrayList;

/**
 * Listener of device online status update
 */
final class DeviceStatusUpdater implements DeviceStatusManager.DeviceStatusListener {
    final DeviceController controller;

    DeviceStatusUpdater(DeviceController controller) {
        this.controller = controller;
    }

    /**
     * Only 2 and 3 are handled; any other status is ignored. For example, a device stored as 3
     * that gets 2 is set to 2 and reported. If it is stored as 2, only its time and address
     * change.
     */
    @Override
    public void onOnlineChanged(String did, int status) {
        // 1 = found in the LAN, 2 = online, 3 = offline
        if (status == 2) {
            BLDNADevice device = controller.deviceMap.get(did);
            if (device != null) {
                if(device.getState() != 1) {
                    device.setFreshStateTime(System.currentTimeMillis());
                    device.setLanaddr(null);
                    if(device.getState() != status) {
                        device.setState(status);
                        if(controller.deviceStateListener != null) {
                            controller.deviceStateListener.onChanged(did, status);
                        }
                    }
                }
            }
        }
        else if (status == 3) {
            BLDNADevice device = controller.deviceMap.get(did);
            if(device != null) {
                if(device.getState() != 1) {
                    device.setFreshStateTime(System.currentTimeMillis());
                    device.setLanaddr(null);
                    if(device.getState() != status) {
                        device.setState(status);
                        if(controller.deviceStateListener != null) {
                            controller.deviceStateListener.onChanged(did, status);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDevicesStatusQueried(ArrayList<BLDNADevice> updatedDevices) {
        for (BLDNADevice updatedDevice : updatedDevices) {
            // Looks up by device id even though the batch indexed results by did. A device whose
            // id is not a key in deviceMap is skipped.
            String did = updatedDevice.getDeviceId();
            BLDNADevice device = controller.deviceMap.get(did);
            if(device != null) {
                if(device.getState() != 1) {
                    device.setFreshStateTime(System.currentTimeMillis());
                    device.setLanaddr(null);
                    if(device.getState() != updatedDevice.getState()) {
                        device.setState(updatedDevice.getState());
                        if(controller.deviceStateListener != null) {
                            controller.deviceStateListener.onChanged(did, device.getState());
                        }
                    }
                }
            }
        }
    }

}
