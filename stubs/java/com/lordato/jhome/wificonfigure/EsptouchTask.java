package com.lordato.jhome.wificonfigure;

import android.content.Context;

import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import stubs.backend.BackendServer;

/**
 * Stand-in for the EspTouch smart-config task and the floor-heating device it configures (a device:
 * plain). The simulated device takes the Wi-Fi it is given, joins it and announces its status to
 * UDPSocketServer on this machine (setting "esptouch.announce.host", default 127.0.0.1, port 60002),
 * as the real device does on the phone's network. Its serial comes from the setting
 * "esptouch.device.serial", or is made up once.
 */
public class EsptouchTask implements IEsptouchTask {

    private final String apSsid;
    private final String apPassword;
    private IEsptouchListener listener;
    private volatile boolean cancelled;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apPassword = apPassword;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void interrupt() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The device on the network sends its status every second for a while, like the real one: the
     * temperatures and switch the backend stand-in holds for it (heating_defaults of its seed until it
     * is added), the switch as a boolean (the app reads a five-character field).
     */
    private void announce(final String serial, final InetAddress address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    for (int i = 0; i < 30 && !cancelled; i++) {
                        JsonObject info = BackendServer.heating(serial);
                        byte[] status = ("{\"sn\":\"" + serial + "\",\"k_close\":" + "1".equals(info.get("k_close").getAsString())
                                + ",\"temp_cur\":" + info.get("temp_cur") + ",\"temp_set\":" + info.get("temp_set") + "}").getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(status, status.length, address, 60002));
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        return executeForResults(1).get(0);
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException {
        final boolean joined = !cancelled && apSsid != null && !apSsid.isEmpty() && apPassword != null;
        final String serial = System.getProperty("esptouch.device.serial",
                String.format(Locale.US, "%012X", new Random().nextLong() & 0xFFFFFFFFFFFFL));
        InetAddress address = null;
        try {
            address = InetAddress.getByName(System.getProperty("esptouch.announce.host", "127.0.0.1"));
            if (joined) {
                announce(serial, address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final InetAddress deviceAddress = address;
        IEsptouchResult result = new IEsptouchResult() {
            public boolean isSuc() {
                return joined;
            }

            public String getBssid() {
                return serial;
            }

            public boolean isCancelled() {
                return cancelled;
            }

            public InetAddress getInetAddress() {
                return deviceAddress;
            }
        };
        if (joined && listener != null) {
            listener.onEsptouchResultAdded(result);
        }
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(result);
        return results;
    }
}
