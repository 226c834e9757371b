/*
 * Static front door of the SDK: init reads the licence settings and builds one DeviceController,
 * and the nested Controller class forwards each device call to it. The licence id and company id
 * are kept in static fields for other parts to read. init has to run first; until then every
 * Controller method fails on a null controller.
 */
package cn.com.broadlink.sdk;

import android.content.Context;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceStateChangedListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

/**
 * SDK entry. init takes the licence from the settings "SDK_LICENSE", "SDK_LICENSE_ID" and
 * "SDK_COMPANY_ID"; what is not given stays null and is passed on as it is.
 */
public final class BLLet {

    private static String licenseId;
    private static String companyId;
    private static DeviceController controller;

    private BLLet() {}

    /**
     * Calling init again replaces the controller, so devices and listeners set on the earlier one
     * are not carried over.
     */
    public static void init(Context context, BLConfigParam configParam) {
        licenseId = configParam.get("SDK_LICENSE_ID");
        companyId = configParam.get("SDK_COMPANY_ID");
        // The full licence goes only to the controller; only the licence id is also kept here.
        controller = new DeviceController(context, configParam, configParam.get("SDK_LICENSE"), licenseId);
    }

    public static String getLicenseId() {
        return licenseId;
    }

    public static String getCompanyid() {
        return companyId;
    }

    /** Device control: probing, configuration, pairing and commands. */
    public static final class Controller {

        private Controller() {}

        /**
         * The returned controller must receive the login before cloud calls can carry a user id
         * and session; its periodic cloud state check is skipped while the user id is null.
         */
        public static BLAccountLoginListener getLoginListener() {
            return controller;
        }

        /**
         * Restarts probing: any running probe is stopped first, and the probe repeats at the
         * larger of scanTimeout and probeScanTime, which is 3000 ms by default.
         */
        public static void startProbe(int scanTimeout) {
            controller.startProbe(scanTimeout);
        }

        public static void stopProbe() {
            controller.stopProbe();
        }

        /**
         * Stored directly on the controller; a later call replaces the listener, and null clears
         * it.
         */
        public static void setOnDeviceScanListener(BLDeviceScanListener listener) {
            controller.deviceUpdateListener = listener;
        }

        public static void setOnDeviceStateChangedListener(BLDeviceStateChangedListener listener) {
            controller.deviceStateListener = listener;
        }

        /** Sends the Wi-Fi settings to a device in configuration mode; returns once it has them. */
        public static BLBaseResult deviceConfig(BLDeviceConfigParam configParam) {
            return controller.deviceConfig(configParam);
        }

        public static BLBaseResult deviceConfigCancel() {
            return controller.deviceConfigCancel();
        }

        public static BLBaseResult deviceAPConfig(String ssid, String password, int type, String extend) {
            return controller.deviceAPConfig(ssid, password, type, extend);
        }

        /**
         * Waits for the network layer's reply; a failure, including a caught exception, comes back
         * as a status in the result rather than being thrown.
         */
        public static BLPairResult pair(BLDNADevice device) {
            return controller.pair(device);
        }

        public static void addDevice(BLDNADevice device) {
            controller.addDevice(device);
        }

        public static void removeDevice(String did) {
            controller.removeDevice(did);
        }

        public static void removeAllDevice() {
            controller.removeAllDevice();
        }

        /**
         * Returns 0 for a did that was never added, and otherwise the stored device's state.
         */
        public static int queryDeviceRemoteState(String did) {
            return controller.queryDeviceRemoteState(did);
        }

        public static BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param) {
            return controller.dnaControl(did, subDid, param);
        }

        public static BLPassthroughResult dnaPassthrough(String did, String subDid, byte[] data) {
            return controller.dnaPassthrough(did, subDid, data);
        }

        public static BLDownloadScriptResult downloadScript(String pid) {
            return controller.downloadScript(pid);
        }

        public static BLDownloadScriptResult downloadUI(String pid) {
            return controller.downloadUI(pid);
        }

        /**
         * Only builds the path under the app's files directory; it does not check that the file
         * exists.
         */
        public static String queryScriptPath(String pid) {
            return controller.queryScriptPath(pid);
        }

        public static String queryUIPath(String pid) {
            return controller.queryUIPath(pid);
        }

        public static String queryIRCodePath() {
            return controller.queryIRCodePath();
        }
    }
}
