package cn.com.broadlink.sdk;

import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task that probes devices in the LAN and updates the known devices
 */
final class DeviceProbeTask extends TimerTask {
    final DeviceController controller;
    final int    scanTimeout;
    
    DeviceProbeTask(final DeviceController controller, final int scanTimeout) {
        super();
        this.controller = controller;
        this.scanTimeout = scanTimeout;
    }

    public final void run() {
            JSONObject p = new JSONObject();
            try {
                int scanTime = controller.probeScanTime;
                // A scanTimeout above 1000 replaces the controller's probeScanTime for this run.
                // Otherwise the default is used.
                if (scanTimeout > 1000)
                    scanTime = scanTimeout;
                p.put("scantime", scanTime);
                p.put("scaninterval", controller.probeScanInterval);
                JSONArray paa = new JSONArray();
                // The whitelist is copied under its own lock, so the probe parameters are a
                // consistent snapshot.
                synchronized (controller.probeWhiteList) {
                    Iterator i = controller.probeWhiteList.iterator();
                    while (i.hasNext()) {
                        String did = (String) i.next();
                        paa.put(did);
                    }
                }
                p.put("white", paa);
                // With no network API the parameters are built but nothing is probed.
                if (controller.networkApi == null) {
                    return;
                }
                String pp = p.toString();
                BLCommonTools.verbose("Controller probe param: " + pp);
                String r = controller.networkApi.deviceProbe(pp);
                BLCommonTools.verbose("Controller probe result: " + r);
                JSONObject rj = new JSONObject(r);
                int ret = rj.optInt("status");
                if (ret == 0) {
                    JSONArray da = rj.optJSONArray("list");

                    
                    for (int i = 0; i < da.length(); ++i) {
                        JSONObject dj = da.optJSONObject(i);

                        // Each probed device starts in state 1 (found in the LAN), stamped with
                        // the current time, with protocol 1 added to its extend data.
                        BLDNADevice device = new BLDNADevice();
                        device.setDid(dj.optString("did", null));
                        device.setMac(dj.optString("mac", null));
                        device.setPid(dj.optString("pid", null));
                        device.setName(dj.optString("name", null));
                        device.setType(dj.optInt("type"));
                        device.setLock(dj.optBoolean("lock"));
                        device.setNewconfig(dj.optBoolean("newconfig"));
                        device.setPassword(dj.optInt("password"));
                        device.setLanaddr(dj.optString("lanaddr", null));
                        // 1 = found in the LAN
                        device.setState(1);
                        device.setFreshStateTime(System.currentTimeMillis());
                        JSONObject ej = dj.optJSONObject("extend");
                        if (ej == null)
                            ej = new JSONObject();
                        ej.put("protocol", 1);
                        device.setExtend(ej.toString());
                        device.setExtendObject(ej);

                        
                        ArrayList<BLDNADevice> devices = controller.getDevicesByDid(device.getDid());
                        // An unknown did is reported as a new device. Listeners always get a copy,
                        // never the stored device.
                        if(devices.size() == 0) {
                            if (controller.deviceUpdateListener != null) {
                                controller.deviceUpdateListener.onDeviceUpdate(device.copy(), true);
                            }
                        }
                        else {
                            device.setState(1);
                            for(BLDNADevice device2 : devices) {
                                int oldStatus = device2.getState();
                                // Known entries are set to state 1, and the state listener fires
                                // only when they were not already in state 1.
                                if (oldStatus != 1) {
                                    if (controller.deviceStateListener != null)
                                        controller.deviceStateListener.onChanged(device2.getDeviceId(), 1);
                                }

                                device2.setState(1);
                                device2.setNewconfig(device.isNewconfig());

                                // Only these fields are refreshed on known devices. pid, type,
                                // password and extend keep their stored values.
                                device2.setLanaddr(device.getLanaddr());
                                device2.setName(device.getName());
                                device2.setLock(device.isLock());
                                device2.setFreshStateTime(device.getFreshStateTime());
                                device2.setMac(device.getMac());
                                if (controller.deviceUpdateListener != null) {
                                    controller.deviceUpdateListener.onDeviceUpdate(device2.copy(), false);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error ends this run without updating the remaining devices.
                BLCommonTools.handleError(e);
            }
        }
}
