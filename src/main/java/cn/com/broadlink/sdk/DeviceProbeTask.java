/*
 * Probes the local network once per timer run and merges what it finds into the controller's known
 * devices. It builds a probe request from the controller's scan settings and a snapshot of its
 * white list, then sends it through the network API. On status 0 it turns each listed entry into a
 * device marked as found in the LAN. Unknown dids are reported to the update listener as new.
 * Known ones are refreshed in place, with a state-change event only when their state was not
 * already LAN. Listeners always receive copies, never the stored objects.
 */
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
    /**
     * Supplies the scan settings, white list, network API, lookup by did and both listeners used
     * on each run.
     */
    final DeviceController controller;
    final int    scanTimeout;
    
    DeviceProbeTask(final DeviceController controller, final int scanTimeout) {
        super();
        this.controller = controller;
        this.scanTimeout = scanTimeout;
    }

    public final void run() {
            JSONObject probeParam = new JSONObject();
            try {
                // The controller's scan time is the default; a task timeout above 1000 replaces
                // it. For example, a timeout of 500 keeps the controller value, while 3000 is sent
                // as is.
                int scanTime = controller.probeScanTime;
                if (scanTimeout > 1000)
                    scanTime = scanTimeout;
                probeParam.put("scantime", scanTime);
                probeParam.put("scaninterval", controller.probeScanInterval);
                JSONArray whiteList = new JSONArray();
                // Copies the white list while holding its lock so that other threads cannot change
                // it during iteration.
                synchronized (controller.probeWhiteList) {
                    Iterator i = controller.probeWhiteList.iterator();
                    while (i.hasNext()) {
                        String did = (String) i.next();
                        whiteList.put(did);
                    }
                }
                probeParam.put("white", whiteList);
                // Without a network API the run ends here, and nothing is probed or updated.
                if (controller.networkApi == null) {
                    return;
                }
                String probeParamText = probeParam.toString();
                BLCommonTools.verbose("Controller probe param: " + probeParamText);
                String probeResult = controller.networkApi.deviceProbe(probeParamText);
                BLCommonTools.verbose("Controller probe result: " + probeResult);
                // A reply that is not valid JSON throws JSONException, which is handled below, and
                // no device is touched.
                JSONObject resultJson = new JSONObject(probeResult);
                int ret = resultJson.optInt("status");
                // Only status 0 is processed; any other status is ignored without logging.
                if (ret == 0) {
                    JSONArray deviceList = resultJson.optJSONArray("list");

                    
                    for (int i = 0; i < deviceList.length(); ++i) {
                        JSONObject deviceJson = deviceList.optJSONObject(i);

                        BLDNADevice device = new BLDNADevice();
                        device.setDid(deviceJson.optString("did", null));
                        device.setMac(deviceJson.optString("mac", null));
                        device.setPid(deviceJson.optString("pid", null));
                        device.setName(deviceJson.optString("name", null));
                        device.setType(deviceJson.optInt("type"));
                        device.setLock(deviceJson.optBoolean("lock"));
                        device.setNewconfig(deviceJson.optBoolean("newconfig"));
                        device.setPassword(deviceJson.optInt("password"));
                        device.setLanaddr(deviceJson.optString("lanaddr", null));
                        // 1 = found in the LAN
                        device.setState(1);
                        device.setFreshStateTime(System.currentTimeMillis());
                        // Marks the device as probed over the LAN by setting protocol 1 in its
                        // extend data. The data is stored both as text and as an object, and an
                        // empty object is created when none was sent.
                        JSONObject extendJson = deviceJson.optJSONObject("extend");
                        if (extendJson == null)
                            extendJson = new JSONObject();
                        extendJson.put("protocol", 1);
                        device.setExtend(extendJson.toString());
                        device.setExtendObject(extendJson);

                        
                        ArrayList<BLDNADevice> devices = controller.getDevicesByDid(device.getDid());
                        // No known device has this did, so a copy is reported with the flag true,
                        // meaning new.
                        if(devices.size() == 0) {
                            if (controller.deviceUpdateListener != null) {
                                controller.deviceUpdateListener.onDeviceUpdate(device.copy(), true);
                            }
                        }
                        else {
                            device.setState(1);
                            for(BLDNADevice knownDevice : devices) {
                                int oldStatus = knownDevice.getState();
                                // Fires the state-change event only when the device moves into LAN
                                // state from another state. A device already in state 1 gets only
                                // the update event.
                                if (oldStatus != 1) {
                                    if (controller.deviceStateListener != null)
                                        controller.deviceStateListener.onChanged(knownDevice.getDeviceId(), 1);
                                }

                                // Only the LAN-observed fields are overwritten; did, pid, type,
                                // password and extend on the known device stay as they were.
                                knownDevice.setState(1);
                                knownDevice.setNewconfig(device.isNewconfig());

                                knownDevice.setLanaddr(device.getLanaddr());
                                knownDevice.setName(device.getName());
                                knownDevice.setLock(device.isLock());
                                knownDevice.setFreshStateTime(device.getFreshStateTime());
                                knownDevice.setMac(device.getMac());
                                if (controller.deviceUpdateListener != null) {
                                    // A copy is sent with the flag false, meaning an existing
                                    // device changed; one event is sent per stored device sharing
                                    // the did.
                                    controller.deviceUpdateListener.onDeviceUpdate(knownDevice.copy(), false);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                BLCommonTools.handleError(e);
            }
        }
}
