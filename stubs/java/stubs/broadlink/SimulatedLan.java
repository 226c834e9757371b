/*
 * Stand-in for the home Wi-Fi network with BroadLink devices on it: the products of
 * stubs/data/broadlink/cloud.json are on the LAN, and one more waits in configuration mode (smart
 * config or AP hotspot) until it is given the settings of the home Wi-Fi ("homeWifi"); then the
 * next one waits (macs ..:a1, ..:a2, ...).
 */
package stubs.broadlink;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SimulatedLan {

    private static SimulatedLan instance;

    final JSONObject data;
    private final List<SimulatedDevice> devices = new ArrayList<>();
    private SimulatedDevice apDevice;
    private JSONObject apProduct;
    private int waiting;

    private SimulatedLan(JSONObject data) {
        this.data = data;
        List<JSONObject> products = data.getJSONArray("products").toJavaList(JSONObject.class);
        for (JSONObject product : products) {
            devices.add(new SimulatedDevice(product, devices.size() + 1));
        }
        for (JSONObject product : products) {
            if (product.getString("pid").equals(data.getString("apProduct"))) {
                apProduct = product;
                nextWaiting();
            }
        }
    }

    /** The next device of the AP product put into configuration mode. */
    private void nextWaiting() {
        waiting++;
        JSONObject device = (JSONObject) apProduct.clone();
        device.put("mac", String.format("b4:43:0d:00:00:%02x", 0xa0 + waiting));
        apDevice = new SimulatedDevice(device, devices.size() + 1);
    }

    public static synchronized SimulatedLan get() {
        if (instance == null) {
            try (InputStream in = SimulatedLan.class.getResourceAsStream("/broadlink/cloud.json")) {
                instance = new SimulatedLan(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public synchronized List<SimulatedDevice> devices() {
        return new ArrayList<>(devices);
    }

    public synchronized SimulatedDevice find(String did) {
        for (SimulatedDevice device : devices) {
            if (device.did.equals(did)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The waiting device joins the network named; false when none waits, or the settings are not
     * those of the home Wi-Fi ("homeWifi": a device given a wrong password can't join).
     */
    public synchronized boolean configure(String ssid, String password) {
        JSONObject home = data.getJSONObject("homeWifi");
        if (apDevice == null || !home.getString("ssid").equals(ssid) || !home.getString("password").equals(password)) {
            return false;
        }
        apDevice.newconfig = true;
        // a device that has just joined answers the probe first
        devices.add(0, apDevice);
        nextWaiting();
        return true;
    }

    /** Pairs the device on the LAN: {"status":0,"id","key"}. */
    public JSONObject pair(String did) {
        SimulatedDevice device = find(did);
        return device == null ? new JSONObject(true).fluentPut("status", -4000).fluentPut("msg", "device not reachable") : device.pair();
    }

    /** Runs a JSON command {"command","data"(hex)} on a device with the key it was paired with. */
    public JSONObject control(String did, String key, JSONObject payload) {
        JSONObject reply = new JSONObject(true);
        SimulatedDevice device = find(did);
        String command = payload.getString("command");
        try {
            if ("dev_online".equals(command)) {
                reply.put("status", 0);
                reply.put("data", new JSONObject().fluentPut("online", device != null));
            } else if (device == null) {
                reply.put("status", -4000);
                reply.put("msg", "device not reachable");
            } else if ("dev_passthrough".equals(command)) {
                byte[] answer = device.handle(key, hexToBytes(payload.getString("data")));
                reply.put("status", 0);
                reply.put("data", new JSONObject().fluentPut("data", bytesToHex(answer)));
            } else {
                reply.put("status", -4001);
                reply.put("msg", "unknown command " + command);
            }
        } catch (RuntimeException e) {
            reply.put("status", -4002);
            reply.put("msg", e.getMessage());
        }
        return reply;
    }

    static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
