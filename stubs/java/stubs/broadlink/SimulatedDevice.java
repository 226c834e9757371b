/*
 * Stand-in for a BroadLink Wi-Fi device (IR/RF blaster, plug, curtain motor, A1 air sensor) on
 * this machine: it holds its parameters, answers pairing, and applies the packets it receives.
 */
package stubs.broadlink;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SimulatedDevice {

    public final String did;
    public final String mac;
    public final String pid;
    public final String name;
    public final int type;
    final JSONObject state;
    boolean newconfig;
    private String key;
    private int id;
    private int learned;

    SimulatedDevice(JSONObject product, int id) {
        mac = product.getString("mac");
        did = "00000000000000000000" + mac.replace(":", "");
        pid = product.getString("pid");
        name = product.getString("name");
        type = product.getIntValue("type");
        state = (JSONObject) product.getJSONObject("state").clone();
        this.id = id;
    }

    /** The device as a probe reports it. */
    public synchronized JSONObject probeInfo() {
        JSONObject info = new JSONObject(true);
        info.put("did", did);
        info.put("mac", mac);
        info.put("pid", pid);
        info.put("name", name);
        info.put("type", type);
        info.put("lock", false);
        info.put("newconfig", newconfig);
        info.put("password", 0);
        info.put("lanaddr", "127.0.0.1");
        return info;
    }

    /** A new key on every pairing; the old one stops working. */
    synchronized JSONObject pair() {
        key = UUID.randomUUID().toString().replace("-", "");
        JSONObject reply = new JSONObject(true);
        reply.put("status", 0);
        reply.put("id", id);
        reply.put("key", key);
        return reply;
    }

    public synchronized Object get(String param) {
        return state.get(param);
    }

    /**
     * Applies a packet sent with the given key. A JSON packet {"act","set":{..},"get":[..]} is
     * answered with the device's parameters as JSON; the A1 sensor answers the refresh packet
     * {0x01} with its readings as bytes: 0x01, temperature (int8 whole degrees, floored), its
     * tenths, humidity, its tenths, light, air quality, noise.
     */
    synchronized byte[] handle(String key, byte[] packet) {
        if (this.key == null || !this.key.equals(key)) {
            throw new IllegalStateException("device not paired with this key");
        }
        String text = new String(packet, StandardCharsets.UTF_8);
        if (!text.startsWith("{")) {
            if (!state.containsKey("temperature") || packet.length != 1 || packet[0] != 0x01) {
                throw new IllegalArgumentException("unknown packet");
            }
            int temperature = (int) Math.round(state.getDoubleValue("temperature") * 10);
            int humidity = (int) Math.round(state.getDoubleValue("humidity") * 10);
            return new byte[]{0x01, (byte) Math.floorDiv(temperature, 10), (byte) Math.floorMod(temperature, 10),
                    (byte) (humidity / 10), (byte) (humidity % 10), state.getByteValue("light"),
                    state.getByteValue("air_condition"), state.getByteValue("voice")};
        }
        JSONObject command = JSON.parseObject(text);
        if ("set".equals(command.getString("act")) && !state.containsKey("temperature")) {
            for (String param : command.getJSONObject("set").keySet()) {
                set(param, command.getJSONObject("set").get(param));
            }
        }
        JSONObject reply = new JSONObject(true);
        JSONArray asked = command.getJSONArray("get");
        for (Object param : asked == null || asked.isEmpty() ? state.keySet() : asked) {
            reply.put((String) param, read((String) param));
        }
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private void set(String param, Object value) {
        if (!state.containsKey(param)) {
            throw new IllegalArgumentException("unknown param " + param);
        }
        state.put(param, value);
        if ("curtain_ctrl".equals(param)) {
            // 1 opens fully, 2 closes, 3 (or 0) stops where it is
            int ctrl = state.getIntValue(param);
            if (ctrl == 1 || ctrl == 2) {
                state.put("curtain_position", ctrl == 1 ? 100 : 0);
            }
        }
    }

    private Object read(String param) {
        // reading irdastudy is the app's way to put the blaster into learning mode
        if ("irdastudy".equals(param)) {
            state.put("irdastudy", 1);
        }
        // a blaster in learning mode hands over the code it heard, once
        if ("irda".equals(param) && state.getIntValue("irdastudy") == 1) {
            state.put("irdastudy", 0);
            state.put("irda", String.format("2600%08x", ++learned));
        }
        if ("rfscan".equals(param) && state.getIntValue("rfscanstudy") == 1) {
            state.put("rfscanstudy", 0);
            state.put("rfscan", 1);
        }
        return state.get(param);
    }
}
