/*
 * Stand-in for the BroadLink device network layer (a native library that is not served): probe,
 * Wi-Fi configuration (smart config and AP), pairing and device commands, over the simulated devices of
 * stubs.broadlink.SimulatedLan. Commands for devices not on the LAN, and cloud questions such as
 * "dev_online", go to the cloud through the NetworkControlCallback; IR code storage actions go to
 * the NetworkIRCodeCallback.
 */
package cn.com.broadlink.networkapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubs.broadlink.SimulatedDevice;
import stubs.broadlink.SimulatedLan;

public final class NetworkAPI {

    private static NetworkAPI instance;

    private NetworkControlCallback controlCallback;
    private NetworkIRCodeCallback irCodeCallback;

    private NetworkAPI() {}

    public static synchronized NetworkAPI getInstance() {
        if (instance == null) {
            instance = new NetworkAPI();
        }
        return instance;
    }

    public void setNetworkControlCallback(NetworkControlCallback callback) {
        controlCallback = callback;
    }

    public void setIRCodeCallback(NetworkIRCodeCallback callback) {
        irCodeCallback = callback;
    }

    /** {"scantime","scaninterval","white"} -> {"status":0,"list":[devices heard]} */
    public String deviceProbe(String param) {
        JSONArray list = new JSONArray();
        for (SimulatedDevice device : SimulatedLan.get().devices()) {
            list.add(device.probeInfo());
        }
        return new JSONObject(true).fluentPut("status", 0).fluentPut("list", list).toJSONString();
    }

    /** {"ssid","password","type"}: the device waiting in AP mode joins that network. */
    public String deviceAPConfig(String param) {
        boolean joined = SimulatedLan.get().configure(JSON.parseObject(param).getString("ssid"), JSON.parseObject(param).getString("password"));
        return new JSONObject(true).fluentPut("status", joined ? 0 : -4003)
                .fluentPut("msg", joined ? "success" : "no device in AP mode").toJSONString();
    }

    /**
     * {"ssid","password","version","timeout"}: the settings are sent out for a device in
     * configuration mode; the waiting device hears them and joins that network.
     */
    public String deviceEasyConfig(String param) {
        boolean joined = SimulatedLan.get().configure(JSON.parseObject(param).getString("ssid"), JSON.parseObject(param).getString("password"));
        return new JSONObject(true).fluentPut("status", joined ? 0 : -4003)
                .fluentPut("msg", joined ? "success" : "no device in configuration mode").toJSONString();
    }

    /** Stops sending the settings; nothing more is sent once deviceEasyConfig has returned. */
    public String deviceEasyConfigCancel() {
        return new JSONObject(true).fluentPut("status", 0).fluentPut("msg", "success").toJSONString();
    }

    /** The device (JSON) pairs with the phone: {"status":0,"id","key"}. */
    public String devicePair(String device) {
        return SimulatedLan.get().pair(JSON.parseObject(device).getString("did")).toJSONString();
    }

    /** A command ("dev_passthrough" with hex data, "dev_online", IR code actions) for a device. */
    public String dnaControl(String device, String subDevice, String data, String command, String extend) {
        if (command.startsWith("irCode")) {
            return irCodeCallback.irCodeOperation(command, data);
        }
        if (command.startsWith("ac")) {
            return irCodeCallback.acIRCodeOperation(command, data);
        }
        JSONObject deviceJson = JSON.parseObject(device);
        JSONObject payload = new JSONObject(true).fluentPut("command", command).fluentPut("data", data);
        if ("dev_online".equals(command) || SimulatedLan.get().find(deviceJson.getString("did")) == null) {
            return controlCallback.remoteControl(device, payload.toJSONString());
        }
        return SimulatedLan.get().control(deviceJson.getString("did"), deviceJson.getString("key"), payload).toJSONString();
    }
}
