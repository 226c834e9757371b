/*
 * Runs one Wi-Fi provisioning search over UDP on its own thread. run binds a socket, starts
 * ReceiveThread, then every two seconds broadcasts a discovery frame until a slave-list reply sets
 * stage to 1, after which it sends the Wi-Fi config to that device until a reply of type 0x27 sets
 * configured. stage, configured and stopped are volatile flags shared with the receiver, which
 * also uses the same socket and transport. Success, timeout and errors reach the listener through
 * the Handler, which then calls cancel to end both loops.
 */
package com.obroria.openapi.protocol;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obroria.openapi.search.DeviceInfo;
import com.obroria.openapi.search.ObroriaDeviceAt;
import com.obroria.openapi.search.callback.SearchDeviceListener;
import com.obroria.openapi.utils.Logger;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SearchThread extends Thread {

    private static final String TAG = SearchThread.class.getSimpleName();
    /**
     * Taken from a system property, 8500 by default; run replaces it with a random port if binding
     * fails.
     */
    private int port = Integer.getInteger("obroria.udp.local.port", 8500);
    private ReceiveThread receiveThread;
    private long startTime;
    private volatile DeviceSettings slaveDevice;
    private UdpProtocol transport;
    private WifiManager.MulticastLock multicastLock;
    private SearchDeviceListener listener;
    private DatagramSocket socket;
    private ApConfig config;
    private String sessionKey;
    private volatile boolean configured = false;
    /**
     * set true to stop running.
     */
    private volatile boolean stopped = false;
    /**
     * 0 while discovering, 1 once slaveDevice holds the chosen device.
     */
    private volatile int stage = 0;

    public SearchThread(Application context, ApConfig config, SearchDeviceListener listener) {
        this.listener = listener;
        // On this early return config and receiveThread stay null, so run exits at once; handler
        // is a field initializer and already exists here.
        if (TextUtils.isEmpty(config.getPassword())) {
            reportError(new IllegalArgumentException("the apSsid cannot be null or empty"));
            return;
        }
        this.config = config;
        transport = new UdpProtocol();
        receiveThread = new ReceiveThread();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("test wifi");
        // Zero-padded to at least 16 digits, then cut to 16: 42 becomes "0000000000000042", and a
        // 19-digit value keeps its first 16 digits.
        long sessionKey = Math.abs(new SecureRandom().nextLong());
        this.sessionKey = String.format(Locale.ROOT, "%016d", sessionKey).substring(0, 16);
    }

    /**
     * @param senderAddress address of the device that sent the packet
     * @param packet     packet
     */
    private void handleResponse(String senderAddress, PacketSlot packet) {
        // Each decoded slave gets the sender's IP and its own name as address; only the first
        // non-empty list seen in stage 0 picks slaveDevice, later lists change nothing.
        if (packet.type == 0x9) {
            DeviceSettings[] subSlaves = ProtocolCodec.decodeSlaveList(packet.payload);
            if (subSlaves != null && subSlaves.length != 0) {
                for (DeviceSettings slave : subSlaves) {
                    slave.setIpAddress(senderAddress);
                    slave.setAddress(slave.getDeviceName());
                    Logger.d(TAG, "slaveID: " + slave.getDeviceName());
                }
                if (this.stage == 0) {
                    this.slaveDevice = subSlaves[0];
                    this.stage = 1;
                }
            }
        } else if (packet.type == 0x27) {
            Logger.d(TAG, "config success");
            configured = true;
            // Success is queued before the stop message, so the listener gets the result before
            // cancel runs on the same handler.
            handler.sendEmptyMessage(582);
            handler.sendEmptyMessage(383);
        }

    }

    private void reportError(Throwable e) {
        Message message = handler.obtainMessage();
        message.obj = e;
        message.what = 855;
        handler.sendMessage(message);
    }


    /**
     * Synchronized with releaseLock so the receiver's acquire and cancel's release do not
     * interleave.
     */
    private synchronized void acquireLock() {
        if (this.multicastLock == null) {
            return;
        }
        if (!this.multicastLock.isHeld()) {
            multicastLock.acquire();
        }
    }

    /**
     * Built without a Looper argument, so it uses the constructing thread's Looper and listener
     * callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // device configured
                case 582:
                    listener.onSuccess(buildResult());
                    break;
                // search timed out
                case 894:
                    listener.onFailed();
                    break;
                // stop searching
                case 383:
                    cancel();
                    break;
                // error
                case 855:
                    Throwable e = (Throwable) msg.obj;
                    listener.onError(e);

                    break;
                default:
                    break;
            }
        }
    };

    private ObroriaDeviceAt buildResult() {
        ObroriaDeviceAt retValue = new ObroriaDeviceAt();
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId(slaveDevice.getDeviceId());
        info.setTimeout(slaveDevice.getTimeout());
        info.setDeviceName(slaveDevice.getDeviceName());
        info.setAddress(slaveDevice.getAddress());
        info.setState(slaveDevice.getState());
        info.setEncodedKey(new String(CodeTable.encodedKey));
        info.setSessionKey(sessionKey);

        // Round-trips DeviceInfo through JSON text to get its properties as a map.
        retValue.setMac(JSONObject.parseObject(JSONObject.toJSONString(info),
                new TypeReference<Map<String, Object>>() {
                }));

        retValue.setMasterDid("");
        // baseDid is 0x100000000000; a device id of 1 with timeout 0 gives (1 << 8) + baseDid,
        // written as "100000000100".
        long baseDid = Long.valueOf("100000000000", 16);
        retValue.setPk(Long.toHexString((info.getDeviceId() << (info.getTimeout() + 8)) + baseDid));

        return retValue;
    }

    /**
     * Broadcasts a discovery request to the local network.
     */
    private void sendDiscovery() {
        byte[] gatewayAddr = new byte[12];
        for (int i = 0; i < gatewayAddr.length; i++) {
            gatewayAddr[i] = (byte) 0xff;
        }
        byte[] deviceName = new byte[12];
        for (int i = 0; i < deviceName.length; i++) {
            deviceName[i] = (byte) 0x00;
        }
        byte[] payload;
        // The plain payload is {0, 1}; the encrypted one adds a length byte and the 16-byte
        // encrypted session key, 19 bytes in all.
        if (!config.isEncrypted()) {
            payload = new byte[]{0x00, 0x01};
        } else {
            byte[] content = AesUtils.encryptPayload(sessionKey.getBytes());
            payload = new byte[3 + content.length];
            payload[0] = 0x0;
            payload[1] = 0x1;
            payload[2] = (byte) content.length;
            System.arraycopy(content, 0, payload, 3, content.length);
        }
        byte[] frame = ProtocolCodec.getInstance().buildFrame(9,
                payload, 0, deviceName, gatewayAddr);
        // Re-targeted on every send: broadcast host and port 9500 unless overridden by system
        // properties.
        transport.init(socket, System.getProperty("obroria.udp.host", "255.255.255.255"), Integer.getInteger("obroria.udp.port", 9500));
        transport.sendWithRetry(frame, 0);
        Logger.d(TAG, "getDevicesInnet");
    }

    private synchronized void releaseLock() {
        if (this.multicastLock == null) {
            return;
        }
        if (this.multicastLock.isHeld()) {
            try {
                this.multicastLock.release();
            } catch (Throwable th) {
            }
        }
    }

    private void sendWifiConfig() {
        // 100 bytes: 0x4B 0x57, two zeros, a 32-byte field at offset 4 filled from the password
        // and a 64-byte field at offset 36 filled from the SSID, each cut to its field and
        // zero-padded.
        byte[] payload = new byte[100];
        payload[0] = 0x4B;
        payload[1] = 0x57;
        payload[2] = 0;
        payload[3] = 0;
        byte[] ssidBytes = new byte[32];
        byte[] pwdBytes = new byte[64];
        Arrays.fill(ssidBytes, (byte) 0);
        Arrays.fill(pwdBytes, (byte) 0);
        byte[] firstBytes = config.getPassword().getBytes();
        byte[] secondBytes = config.getSsid().getBytes();
        System.arraycopy(firstBytes, 0, ssidBytes, 0, Math.min(firstBytes.length, ssidBytes.length));
        System.arraycopy(secondBytes, 0, pwdBytes, 0, Math.min(secondBytes.length, pwdBytes.length));
        System.arraycopy(ssidBytes, 0, payload, 4, ssidBytes.length);
        System.arraycopy(pwdBytes, 0, payload, 4 + ssidBytes.length, pwdBytes.length);
        byte[] frame = ProtocolCodec.getInstance().buildFrame(39,
                payload, slaveDevice.getDeviceId(), slaveDevice.getDeviceName().getBytes(),
                slaveDevice.getAddress().getBytes());
        // Sent unicast to the IP the slave list came from.
        transport.init(socket, slaveDevice.getIpAddress(), Integer.getInteger("obroria.udp.port", 9500));
        transport.send(frame);
        Logger.d(TAG, "slaveWiFiConfig");
    }

    public boolean isRunning() {
        return !stopped;
    }

    /**
     * stopped is set first so both loops end; the socket is closed and cleared only while
     * isConnected is true, and the interrupt wakes the receiver from a sleep.
     */
    public void cancel() {
        stopped = true;
        releaseLock();
        if (socket != null && socket.isConnected()) {
            socket.close();
            socket = null;
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
    }

    private class ReceiveThread extends Thread {

        public void run() {
            super.run();
            acquireLock();
            int failed = 0;
            byte[] buffer;
            while (!stopped) {
                // Waits, polling every 500 ms, until run has bound the socket.
                while (socket == null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Logger.d(TAG, "start rec");
                buffer = transport.receive();
                // A null buffer counts as a failure; past 100 in a row each further one sleeps 3
                // ms, and any received buffer resets the count.
                if (buffer == null) {
                    failed++;
                    if (failed > 100) {
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                failed = 0;
                PacketSlot ps = ProtocolCodec.getInstance().parseFrame(buffer);
                if (ps != null) {
                    Logger.d(TAG, "get msg");
                    handleResponse(transport.getSenderAddress(), ps);
                } else {
                    Logger.d(TAG, "mv decode fail");
                }
            }
            Logger.d(TAG, "start rec end");
        }
    }

    @Override
    public void run() {
        super.run();
        if (config == null || receiveThread == null) {
            return;
        }
        try {
            socket = new DatagramSocket(port);
            // The 1000 ms timeout keeps receive from blocking forever, so the receiver can
            // re-check stopped.
            socket.setSoTimeout(1000);
        } catch (SocketException except) {
            except.printStackTrace();
            // Fallback port in the range 20000 to 59999.
            port = (int) (40000 * Math.random() + 20000);
            try {
                socket = new DatagramSocket(port);
                socket.setSoTimeout(1000);
            } catch (SocketException e) {
                reportError(e);
                return;
            }
        }
        Logger.d(TAG, "UDP create success ");
        startTime = System.currentTimeMillis();
        receiveThread.start();
        long waste = System.currentTimeMillis() - startTime;
        // With the default 60,000 ms timeout and a 2-second sleep this makes about 30 sends.
        while (!stopped && waste < config.getTimeout()) {
            switch (stage) {
                case 0:
                    sendDiscovery();
                    break;
                case 1:
                    if (!configured) {
                        sendWifiConfig();
                    }
                    break;
                default:
                    break;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waste = System.currentTimeMillis() - startTime;
        }
        // A cancel, including the one after success, sets stopped, so only a real timeout reports
        // failure.
        if (!stopped && waste >= config.getTimeout()) {
            handler.sendEmptyMessage(894);
            handler.sendEmptyMessage(383);
        }
    }

}
