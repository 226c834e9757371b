/*
 * Keeps the added devices in deviceMap and their dids in probeWhiteList, and serves
 * BLLet.Controller with pairing, Wi-Fi configuration, commands, cloud state queries and script or
 * UI downloads. Commands go through the NetworkAPI singleton with the stored device serialised to
 * JSON. Standard controls first turn the parameters into a packet with the product's downloaded
 * script, send it as passthrough, then decode the reply with the same script. One daemon Timer
 * thread runs both the probe task and a ten-second cloud state poll, and cloud requests use the
 * user id and session set by onLogin.
 */
package cn.com.broadlink.sdk;

import android.content.Context;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLFileUtils;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.BLTrustManagerV2;
import cn.com.broadlink.base.fastjson.BLJSON;
import cn.com.broadlink.js.JsEngine;
import cn.com.broadlink.networkapi.NetworkAPI;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceStateChangedListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.BLControllerDNAControlResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatus;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatusResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device controller behind BLLet.Controller: it holds the added devices, probes the LAN
 * through the network layer, follows cloud states, and runs standard controls through each
 * product's script.
 */
final class DeviceController implements BLAccountLoginListener {

    /**
     * Every shown access synchronizes on the map itself, and this lock and the whitelist lock are
     * never held together.
     */
    final HashMap<String, BLDNADevice> deviceMap = new HashMap<>();
    /**
     * Filled from getDid on add and emptied together with deviceMap; it is locked on itself, never
     * while deviceMap is held.
     */
    final HashSet<String> probeWhiteList = new HashSet<>();
    BLDeviceScanListener deviceUpdateListener;
    BLDeviceStateChangedListener deviceStateListener;
    NetworkAPI networkApi;
    /**
     * Lower bound in milliseconds for the probe repeat period in startProbe.
     */
    int probeScanTime = 3000;
    int probeScanInterval = 100;
    /**
     * Milliseconds allowed for cloud state and download requests, set once in the constructor.
     */
    int httpTimeout;
    String license;
    String licenseId;
    String userId;
    String loginSession;

    private final String scriptDir;
    private final String uiDir;
    private final String irCodeDir;
    private final DeviceStatusManager statusManager;
    /**
     * Daemon timer, so it does not keep the process alive; its single thread runs tasks one after
     * another, so a slow cloud poll delays probing and the reverse.
     */
    private final Timer timer = new Timer("BLController", true);
    private DeviceProbeTask probeTask;

    DeviceController(Context context, BLConfigParam configParam, String license, String licenseId) {
        File root = new File(context.getFilesDir(), "broadlink");
        scriptDir = new File(root, "script").getPath();
        uiDir = new File(root, "ui").getPath();
        irCodeDir = new File(root, "ircode").getPath();
        // A non-numeric CONTROLLER_REMOTE_TIMEOUT makes Integer.parseInt throw, so the
        // constructor, and with it init, fails.
        httpTimeout = Integer.parseInt(configParam.getOrDefault("CONTROLLER_REMOTE_TIMEOUT", "5000"));
        this.license = license;
        this.licenseId = licenseId;
        networkApi = NetworkAPI.getInstance();
        networkApi.setNetworkControlCallback(new RemoteControlHandler(this));
        statusManager = new DeviceStatusManager(this, new DeviceStatusUpdater(this));
        // Devices not heard in the LAN get their state from the cloud.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Devices are gathered under the lock and queried after it is released, so the
                // cloud call never blocks add or remove.
                ArrayList<BLDNADevice> remote = new ArrayList<>();
                synchronized (deviceMap) {
                    for (BLDNADevice device : deviceMap.values()) {
                        if (device.getState() != 1) {
                            remote.add(device);
                        }
                    }
                }
                // Nothing is sent until at least one such device exists and onLogin has set a user
                // id; the first run is after 10 s, then about every 10 s.
                if (!remote.isEmpty() && userId != null) {
                    statusManager.queryDeviceStatus(remote);
                }
            }
        }, 10000, 10000);
    }

    /**
     * Every cloud request from this class passes this same BLTrustManagerV2 instance.
     */
    static BLTrustManagerV2 getHttpOptions() {
        return BLTrustManagerV2.getInstance();
    }

    @Override
    public void onLogin(BLLoginResult result) {
        userId = result.getUserid();
        loginSession = result.getLoginsession();
    }

    /**
     * Returns a list of zero or one device for callers that want a list; the lookup key is the did
     * as given.
     */
    ArrayList<BLDNADevice> getDevicesByDid(String did) {
        ArrayList<BLDNADevice> devices = new ArrayList<>();
        synchronized (deviceMap) {
            BLDNADevice device = deviceMap.get(did);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Synchronized with stopProbe so only one probe task is scheduled; a new task is built each
     * time because a cancelled TimerTask cannot be scheduled again. Example: scanTimeout 1000
     * gives a 3000 ms period, 5000 gives 5000.
     */
    synchronized void startProbe(int scanTimeout) {
        stopProbe();
        probeTask = new DeviceProbeTask(this, scanTimeout);
        timer.schedule(probeTask, 0, Math.max(scanTimeout, probeScanTime));
    }

    synchronized void stopProbe() {
        if (probeTask != null) {
            probeTask.cancel();
            probeTask = null;
        }
    }

    /**
     * Stores the result of device.copy() under its device id and whitelists its did; a device
     * whose state is not 1 is also handed, as passed in, to the status manager's online check.
     */
    void addDevice(BLDNADevice device) {
        synchronized (deviceMap) {
            deviceMap.put(device.getDeviceId(), device.copy());
        }
        synchronized (probeWhiteList) {
            probeWhiteList.add(device.getDid());
        }
        if (device.getState() != 1) {
            ArrayList<BLDNADevice> devices = new ArrayList<>();
            devices.add(device);
            statusManager.checkOnlineDevices(devices);
        }
    }

    /**
     * The same did is removed from both collections; an unknown did changes nothing.
     */
    void removeDevice(String did) {
        synchronized (deviceMap) {
            deviceMap.remove(did);
        }
        synchronized (probeWhiteList) {
            probeWhiteList.remove(did);
        }
    }

    void removeAllDevice() {
        synchronized (deviceMap) {
            deviceMap.clear();
        }
        synchronized (probeWhiteList) {
            probeWhiteList.clear();
        }
    }

    int queryDeviceRemoteState(String did) {
        synchronized (deviceMap) {
            BLDNADevice device = deviceMap.get(did);
            return device == null ? 0 : device.getState();
        }
    }

    /**
     * Each config call follows one pattern: build a JSON request, pass it to the network layer,
     * and copy status and msg from the JSON reply, where optInt reads a missing status as 0. Any
     * exception, such as an unparsable reply, becomes -3001 with the exception text.
     */
    BLBaseResult deviceConfig(BLDeviceConfigParam configParam) {
        BLBaseResult result = new BLBaseResult();
        try {
            JSONObject param = new JSONObject();
            param.put("ssid", configParam.getSsid());
            param.put("password", configParam.getPassword());
            param.put("version", configParam.getVersion());
            param.put("timeout", 75);
            JSONObject reply = new JSONObject(networkApi.deviceEasyConfig(param.toString()));
            result.setStatus(reply.optInt("status"));
            result.setMsg(reply.optString("msg"));
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result.setStatus(-3001);
            result.setMsg(e.toString());
        }
        return result;
    }

    BLBaseResult deviceConfigCancel() {
        BLBaseResult result = new BLBaseResult();
        try {
            JSONObject reply = new JSONObject(networkApi.deviceEasyConfigCancel());
            result.setStatus(reply.optInt("status"));
            result.setMsg(reply.optString("msg"));
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result.setStatus(-3001);
            result.setMsg(e.toString());
        }
        return result;
    }

    BLBaseResult deviceAPConfig(String ssid, String password, int type, String extend) {
        BLBaseResult result = new BLBaseResult();
        try {
            JSONObject param = new JSONObject();
            param.put("ssid", ssid);
            param.put("password", password);
            param.put("type", type);
            param.put("extend", extend);
            JSONObject reply = new JSONObject(networkApi.deviceAPConfig(param.toString()));
            result.setStatus(reply.optInt("status"));
            result.setMsg(reply.optString("msg"));
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result.setStatus(-3001);
            result.setMsg(e.toString());
        }
        return result;
    }

    BLPairResult pair(BLDNADevice device) {
        BLPairResult result = new BLPairResult();
        try {
            JSONObject reply = new JSONObject(networkApi.devicePair(BLJSON.toJSONString(device)));
            result.setStatus(reply.optInt("status"));
            result.setMsg(reply.optString("msg"));
            result.setId(reply.optInt("id"));
            // The null fallback leaves key null when the reply has none, rather than an empty
            // string.
            result.setKey(reply.optString("key", null));
            // The reply's id and key are written into the stored device with the same device id,
            // so later commands that serialise the stored device use the updated object; a device
            // never added is paired but nothing is kept.
            if (result.succeed()) {
                synchronized (deviceMap) {
                    BLDNADevice held = deviceMap.get(device.getDeviceId());
                    if (held != null) {
                        held.setId(result.getId());
                        held.setKey(result.getKey());
                    }
                }
            }
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result.setStatus(-3001);
            result.setMsg(e.toString());
        }
        return result;
    }

    /** One device command through the network layer, e.g. "dev_passthrough" or "dev_online". */
    BLControllerDNAControlResult dnaControl(String did, String subDid, String data, String command, String extend) {
        BLControllerDNAControlResult result = new BLControllerDNAControlResult();
        BLDNADevice device;
        synchronized (deviceMap) {
            device = deviceMap.get(did);
        }
        // A did with no stored device fails with -3003 before anything is sent.
        if (device == null) {
            result.setStatus(-3003);
            result.setMsg("device not added: " + did);
            return result;
        }
        try {
            String reply = networkApi.dnaControl(BLJSON.toJSONString(device), subDid, data, command, extend);
            JSONObject replyJson = new JSONObject(reply);
            // Unlike the config calls, a reply without a status counts as -3001, not 0.
            result.setStatus(replyJson.optInt("status", -3001));
            result.setMsg(replyJson.optString("msg"));
            result.setData(replyJson.optJSONObject("data"));
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result.setStatus(-3001);
            result.setMsg(e.toString());
        }
        return result;
    }

    BLPassthroughResult dnaPassthrough(String did, String subDid, byte[] data) {
        BLPassthroughResult result = new BLPassthroughResult();
        // Bytes go out as hex text under the dev_passthrough command; the reply's data object
        // holds hex text under "data", which is turned back into bytes.
        BLControllerDNAControlResult reply = dnaControl(did, subDid, BLCommonTools.bytes2HexString(data), "dev_passthrough", null);
        result.setStatus(reply.getStatus());
        result.setMsg(reply.getMsg());
        // Data stays null on failure or when the reply had no data object.
        if (reply.succeed() && reply.getData() != null) {
            result.setData(BLCommonTools.hexString2Bytes(reply.getData().optString("data")));
        }
        return result;
    }

    /**
     * A standard control: the product script turns it into the device's packet and the reply
     * back into standard data.
     */
    BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param) {
        BLStdControlResult result = new BLStdControlResult();
        BLDNADevice device;
        synchronized (deviceMap) {
            device = deviceMap.get(did);
        }
        // The script is read from queryScriptPath of the device's pid, so downloadScript must have
        // run first; a missing device or missing script gives -3003.
        String script = device == null ? null : BLFileUtils.readTextFileContent(queryScriptPath(device.getPid()));
        if (script == null) {
            result.setStatus(-3003);
            result.setMsg(device == null ? "device not added: " + did : "script not downloaded");
            return result;
        }
        String deviceInfo = BLJSON.toJSONString(device);
        String stdJson = BLJSON.toJSONString(param);
        // encode gets the device JSON and the standard parameters; a null result gives -3011
        // without contacting the device.
        String packet = JsEngine.callJsControl(script, "encode", deviceInfo, stdJson, null);
        if (packet == null) {
            result.setStatus(-3011);
            result.setMsg("script encode failed");
            return result;
        }
        // The encoded text is sent as its bytes through the passthrough path, so the passthrough
        // status becomes this result's status.
        BLPassthroughResult reply = dnaPassthrough(did, subDid, packet.getBytes());
        result.setStatus(reply.getStatus());
        result.setMsg(reply.getMsg());
        if (reply.succeed()) {
            // decode receives the device reply as text together with the original parameters; a
            // null result overrides a successful passthrough status with -3011.
            String std = JsEngine.callJsControl(script, "decode", deviceInfo, new String(reply.getData()), stdJson);
            if (std == null) {
                result.setStatus(-3011);
                result.setMsg("script decode failed");
            } else {
                result.setData(BLJSON.parseObject(std, BLStdData.class));
            }
        }
        return result;
    }

    /** Cloud state of each device: {"dids":[..]} answered by {"status":0,"list":[{"did","status"}]}. */
    BLQueryDeviceStatusResult queryDeviceStatus(ArrayList<BLDNADevice> devices) {
        BLQueryDeviceStatusResult result = new BLQueryDeviceStatusResult();
        try {
            // Example: two devices with dids a and b post {"dids":["a","b"]}; an empty list still
            // posts an empty array.
            JSONArray dids = new JSONArray();
            for (BLDNADevice device : devices) {
                dids.put(device.getDid());
            }
            String response = BLBaseHttpAccessor.post(BLApiUrls.Family.getFamilyCommonUrl("/device/v2/onlinestate"),
                    cloudHeaders(), new JSONObject().put("dids", dids).toString().getBytes(), httpTimeout, getHttpOptions());
            // A null response becomes -3001; otherwise status and msg are copied, and the state
            // list is built only when the reply has a list.
            if (response == null) {
                result.setStatus(-3001);
                result.setMsg("cloud return null");
                return result;
            }
            JSONObject reply = new JSONObject(response);
            result.setStatus(reply.optInt("status"));
            result.setMsg(reply.optString("msg"));
            JSONArray list = reply.optJSONArray("list");
            if (list != null) {
                ArrayList<BLQueryDeviceStatus> states = new ArrayList<>();
                // Each entry keeps the did and status as sent, with the opt getters filling
                // defaults for missing fields.
                for (int i = 0; i < list.length(); i++) {
                    BLQueryDeviceStatus state = new BLQueryDeviceStatus();
                    state.setDid(list.getJSONObject(i).optString("did"));
                    state.setStatus(list.getJSONObject(i).optInt("status"));
                    states.add(state);
                }
                result.setQueryDeviceMap(states);
            }
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result.setStatus(-3001);
            result.setMsg(e.toString());
        }
        return result;
    }

    /**
     * Example: pid abc gives <files>/broadlink/script/abc.script; the path is built even when no
     * file is there.
     */
    String queryScriptPath(String pid) {
        return scriptDir + File.separator + pid + ".script";
    }

    String queryUIPath(String pid) {
        return uiDir + File.separator + pid;
    }

    String queryIRCodePath() {
        return irCodeDir;
    }

    BLDownloadScriptResult downloadScript(String pid) {
        return download("/device/v2/script?pid=" + pid, queryScriptPath(pid));
    }

    /**
     * The UI page is saved as index.html inside the pid's own directory, the one that queryUIPath
     * returns.
     */
    BLDownloadScriptResult downloadUI(String pid) {
        return download("/device/v2/ui?pid=" + pid, queryUIPath(pid) + File.separator + "index.html");
    }

    private BLDownloadScriptResult download(String path, String savePath) {
        BLDownloadScriptResult result = new BLDownloadScriptResult();
        byte[] body = BLBaseHttpAccessor.getBytes(BLApiUrls.Family.getFamilyCommonUrl(path), cloudHeaders(), httpTimeout, getHttpOptions());
        // A null body and a failed write both give -3001; savePath is set only when the file was
        // written.
        if (body == null || !BLFileUtils.saveBytesToFile(body, savePath)) {
            result.setStatus(-3001);
            result.setMsg("download failed");
        } else {
            result.setSavePath(savePath);
        }
        return result;
    }

    /**
     * Built per call from the fields set by onLogin; before login, the user id and session are
     * null values in the map.
     */
    private Map<String, String> cloudHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("userid", userId);
        headers.put("loginsession", loginSession);
        headers.put("licenseid", licenseId);
        return headers;
    }
}
