// Stands in for a door lock as the lock SDK (com.obroria.openapi) meets it while adding it: in
// hotspot mode it serves search/DeviceSearchClient's /ping, /wifiscan and /settings over HTTP; on
// the LAN it answers protocol/SearchThread's UDP search (discovery, then the Wi-Fi settings) in
// the frames the SDK's UdpProtocol, PacketParser and ProtocolCodec read. Both listen on 127.0.0.1.
package stubs.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A lock with a device id; it sees the Wi-Fi networks given by {@link #addNetwork}. Its pk is
 * the one the SDK's LAN search works out from the device id, so both ways of adding name the same
 * lock.
 */
public class LockDevice {
    /** The vendor id DeviceSearchClient accepts. */
    static final int VENDOR = 0x25;
    private static final byte[] FRAME_MARK = {0x4D, 0x3A, 0x3E, 0x3C};
    private static final byte[] PACKET_MARK = {0x55, 0x44, 0x50, 0x3a, 0x3e, 0x3c};

    private final int deviceId;
    private final String deviceName;
    private final JSONArray networks = new JSONArray();
    private volatile String joinedSsid;
    private volatile String joinedPassword;
    private volatile String ownerKey;
    private MockWebServer hotspot;
    private DatagramSocket lan;
    private short packetId;

    public LockDevice(int deviceId) {
        this.deviceId = deviceId;
        this.deviceName = String.format("LOCK%08X", deviceId);
    }

    /** A network the lock can see; auth as the lock reports it (OPEN, WPA2_PSK, ...). */
    public synchronized LockDevice addNetwork(String ssid, String auth, int rssi) {
        JSONObject network = new JSONObject();
        network.put("ssid", ssid);
        network.put("auth", auth);
        network.put("rssi", rssi);
        networks.add(network);
        return this;
    }

    public String pk() {
        return Long.toHexString((deviceId << 8) + Long.valueOf("100000000000", 16));
    }

    /** The network the lock was told to join, its password and the owner's key sent with it. */
    public String joinedSsid() {
        return joinedSsid;
    }

    public String joinedPassword() {
        return joinedPassword;
    }

    public String ownerKey() {
        return ownerKey;
    }

    /** Opens the lock's hotspot; returns its base URL (setting obroria.ap.url). */
    public synchronized String startHotspot() throws IOException {
        hotspot = new MockWebServer();
        hotspot.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        hotspot.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + hotspot.getPort();
    }

    /** Starts answering the LAN search; returns the UDP port (setting obroria.udp.port). */
    public synchronized int startLan() throws IOException {
        lan = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread thread = new Thread(this::listen, "lock-lan-" + deviceName);
        thread.setDaemon(true);
        thread.start();
        return lan.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (hotspot != null) {
            hotspot.shutdown();
        }
        if (lan != null) {
            lan.close();
        }
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/ping")) {
            return json(200, JSON.parseObject("{\"status\":\"success\"}"));
        }
        if (path.equals("/wifiscan")) {
            return json(200, networks);
        }
        if (path.equals("/settings") && request.getMethod().equals("POST")) {
            JSONObject settings = JSON.parseObject(request.getBody().readUtf8());
            JSONObject network = null;
            for (int i = 0; i < networks.size(); i++) {
                if (networks.getJSONObject(i).getString("ssid").equals(settings.getString("ssid"))) {
                    network = networks.getJSONObject(i);
                }
            }
            String password = settings.getString("password");
            if (network == null || (!"OPEN".equals(network.getString("auth")) && (password == null || password.isEmpty()))) {
                return json(400, JSON.parseObject(network == null ? "{\"status\":\"fail\",\"error\":\"SSID_NOT_FOUND\"}"
                        : "{\"status\":\"fail\",\"error\":\"PASSWORD_REQUIRED\"}"));
            }
            joined(settings.getString("ssid"), password, settings.getString("uid"));
            JSONObject mac = new JSONObject();
            mac.put("vendor", VENDOR);
            mac.put("deviceId", deviceId);
            mac.put("deviceName", deviceName);
            mac.put("timeout", 0);
            mac.put("state", 1);
            JSONObject answer = new JSONObject();
            answer.put("status", "success");
            answer.put("mac", mac);
            answer.put("pk", pk());
            return json(200, answer);
        }
        return new MockResponse().setResponseCode(404);
    }

    private void joined(String ssid, String password, String ownerKey) {
        this.joinedSsid = ssid;
        this.joinedPassword = password;
        this.ownerKey = ownerKey;
    }

    private static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(JSON.toJSONString(body));
    }

    /**
     * A search frame is "M:&gt;&lt;", device id, 1, 1, 1, four zeros, "&gt;&lt;", three 12-byte
     * blocks (the owner's encoded key, the device name, the gateway address), "&gt;&lt;", the type,
     * "&gt;&lt;", the payload. It travels in one packet: "UDP:&gt;&lt;" and a 22-byte header.
     */
    private void listen() {
        byte[] buffer = new byte[1024];
        while (!lan.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                lan.receive(packet);
            } catch (IOException e) {
                return;
            }
            byte[] frame = Arrays.copyOfRange(buffer, 22, Math.max(22, packet.getLength()));
            if (packet.getLength() < 22 + 55 || !Arrays.equals(Arrays.copyOf(buffer, 6), PACKET_MARK)
                    || !Arrays.equals(Arrays.copyOf(frame, 4), FRAME_MARK)) {
                continue;
            }
            byte[] ownerKey = Arrays.copyOfRange(frame, 14, 26);
            int type = frame[52] & 0xff;
            byte[] payload = Arrays.copyOfRange(frame, 55, frame.length);
            byte[] answer;
            if (type == 9) {
                answer = frame(9, ownerKey, slaveList());
            } else if (type == 0x27 && payload.length >= 100 && payload[0] == 0x4B && payload[1] == 0x57) {
                // Wi-Fi settings: "KW", two zeros, a 32-byte field then a 64-byte field
                joined(text(payload, 4, 32), text(payload, 36, 64), new String(ownerKey, StandardCharsets.US_ASCII));
                answer = frame(0x27, ownerKey, new byte[]{0x4B, 0x57, 0, 0});
            } else {
                continue;
            }
            byte[] datagram = packet(answer);
            try {
                lan.send(new DatagramPacket(datagram, datagram.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String text(byte[] bytes, int from, int length) {
        int end = from;
        while (end < from + length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, from, end - from, StandardCharsets.UTF_8);
    }

    /** The lock itself as a one-entry tagged device list ("KW" form). */
    private byte[] slaveList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x4B);
        out.write(0x57);
        out.write(0);
        out.write(1);
        out.write(deviceName.getBytes(StandardCharsets.US_ASCII), 0, 12);
        // reserved, device id, state, sequence, timeout, type, flags, subtype: 16-bit little-endian
        for (int value : new int[]{0, deviceId, 1, 0, 0, 0, 0, 0}) {
            out.write(value & 0xff);
            out.write((value >> 8) & 0xff);
        }
        out.write(0);
        byte[] model = "LOCK".getBytes(StandardCharsets.US_ASCII);
        out.write(model.length);
        out.write(model, 0, model.length);
        return out.toByteArray();
    }

    private byte[] frame(int type, byte[] ownerKey, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FRAME_MARK, 0, 4);
        out.write(deviceId);
        out.write(new byte[]{1, 1, 1, 0, 0, 0, 0, 0x3E, 0x3C}, 0, 9);
        out.write(ownerKey, 0, 12);
        out.write(deviceName.getBytes(StandardCharsets.US_ASCII), 0, 12);
        out.write(new byte[12], 0, 12);
        out.write(new byte[]{0x3E, 0x3C, (byte) type, 0x3E, 0x3C}, 0, 5);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /**
     * Header: mark, message id, this packet's length, the whole length, checksum, packet index,
     * packet stride (396), two zeros; all little-endian. The 16-bit sum of the packet, checksum
     * included, is 0xffff.
     */
    private synchronized byte[] packet(byte[] data) {
        byte[] packet = new byte[22 + data.length];
        System.arraycopy(PACKET_MARK, 0, packet, 0, 6);
        packetId = (short) (packetId % 30000 + 1);
        int[] fields = {packetId, data.length, data.length, data.length >> 16, 0, 0, 396, 0};
        for (int i = 0; i < fields.length; i++) {
            packet[6 + 2 * i] = (byte) fields[i];
            packet[7 + 2 * i] = (byte) (fields[i] >> 8);
        }
        System.arraycopy(data, 0, packet, 22, data.length);
        long sum = 0;
        for (int i = 0; i < packet.length; i += 2) {
            sum += (packet[i] & 0xff) + (i + 1 < packet.length ? (packet[i + 1] & 0xff) << 8 : 0);
        }
        packet[14] = (byte) ~sum;
        packet[15] = (byte) (~sum >> 8);
        return packet;
    }
}
