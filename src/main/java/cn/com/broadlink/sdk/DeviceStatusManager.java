/*
 * Runs device status checks on a pool of ten threads and reports the results through one listener.
 * A single check asks the controller for one device's online flag. The manager keeps a set of dids
 * being checked so that a device cannot have two checks at once, and the did is removed when its
 * check ends. A batch query asks the controller for many devices at once, then sets each returned
 * device's state and passes them all to the listener. States are 2 for online and 3 for offline.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.BLControllerDNAControlResult;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatus;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Device status manager
 */
public final class DeviceStatusManager {

    /**
     * Listener of device online status update
     */
    public static interface DeviceStatusListener {
        /**
         * Called from a pool thread with 2 or 3, and only when the online query succeeded and
         * returned data.
         */
        void onOnlineChanged(String did, int status);
        /**
         * Receives the same device objects that were passed to the batch query, with their state
         * already set.
         */
        void onDevicesStatusQueried(ArrayList<BLDNADevice> devices);
    }
    
    /**
     * Single device online check thread
     */
    final class SingleOnlineCheck implements Runnable{
        private BLDNADevice device;

        public SingleOnlineCheck(BLDNADevice device) {
            this.device = device;
        }
        
        /**
         * Sends a dev_online control to the device through the controller. A successful reply with
         * data sets 2 when online is true and 3 otherwise; a missing online field counts as false.
         */
        public final void run() {
            BLControllerDNAControlResult cloudResult = controller.dnaControl(device.getDeviceId(), null, null, "dev_online", null);
            if(cloudResult.getStatus() == 0) {
                JSONObject dataJson = cloudResult.getData();
                if(dataJson != null) {
                    boolean online = dataJson.optBoolean("online");
                    // 2 = online, 3 = offline
                    int status = online ? 2 : 3;
                    listener.onOnlineChanged(device.getDeviceId(), status);
                }
            }
            // Runs whether or not the query succeeded, so a later checkOnlineDevices call can
            // check this did again.
            synchronized (pendingDids) {
                pendingDids.remove(device.getDid());
            }
        }
    }
    
    /**
     * Batch device status query thread
     */
    final class BatchStatusQuery implements Runnable{

        private ArrayList<BLDNADevice> devices = new ArrayList<BLDNADevice>();
        /**
         * Indexes the input devices by did so that each result can be matched to its device; a
         * later device with the same did replaces an earlier one.
         */
        private HashMap<String, BLDNADevice> devicesByDid = new HashMap<String, BLDNADevice>();
        
        public BatchStatusQuery(ArrayList<BLDNADevice> devices) {
            this.devices = devices;
            synchronized (devicesByDid) {
                for (BLDNADevice bLDNADevice : devices) {
                    devicesByDid.put(bLDNADevice.getDid(), bLDNADevice);
                }
            }
        }
        
        public final void run() {
            BLQueryDeviceStatusResult queryResult = controller.queryDeviceStatus(devices);
            if (queryResult.getStatus() == 0){
                ArrayList<BLDNADevice> updatedDevices = new ArrayList<BLDNADevice>();
                List<BLQueryDeviceStatus> resultMap = queryResult.getQueryDeviceMap();
                if (resultMap != null){
                    for (BLQueryDeviceStatus statusQuery : resultMap) {
                        // Any positive status counts as online. For example, 1 gives 2, while 0 or
                        // -1 gives 3.
                        int deviceState = statusQuery.getStatus() > 0 ? 2 : 3;
                        String did = statusQuery.getDid();
                        
                        BLDNADevice updatedDevice = devicesByDid.get(did);
                        updatedDevice.setState(deviceState);
                        updatedDevices.add(updatedDevice);
                    }
                }
                // Called on any successful query, even when no entries came back; it is then
                // called with an empty list. A failed query calls nothing.
                listener.onDevicesStatusQueried(updatedDevices);
            }
        }
        
    }
    
    /**
     * Dids with a check in flight; every access is synchronized on the set itself.
     */
    HashSet<String> pendingDids;
    DeviceController controller;
    DeviceStatusListener listener;
    
    private ExecutorService executor;
    
    /**
     * Constructor
     * @param controller the parent controller
     * @param listener listener of device online status update
     */
    public DeviceStatusManager(DeviceController controller, DeviceStatusListener listener) {
        this.controller = controller;
        this.listener = listener;
        this.executor = Executors.newFixedThreadPool(10);
        this.pendingDids = new HashSet<String>();
    }
    
    /**
     * Check online status of the given devices, skipping those already being checked
     * @param devices devices to be checked
     */
    public final void checkOnlineDevices(ArrayList<BLDNADevice> devices) {
        // The check and the add happen under one lock, so two callers cannot both queue the same
        // did. Devices already pending are skipped silently.
        for (BLDNADevice device : devices) {
            synchronized (pendingDids) {
                if(!pendingDids.contains(device.getDid())) {
                    pendingDids.add(device.getDid());
                    executor.execute(new SingleOnlineCheck(device));
                }
            }
        }
    }
    
    /**
     * Check online status of the input devices via a batch status query
     * @param devices devices to be checked
     */
    public final void queryDeviceStatus(ArrayList<BLDNADevice> devices) {
        // Each call queues a new batch, even if an earlier batch for the same devices is still
        // running.
        executor.execute(new BatchStatusQuery(devices));
    }
}
