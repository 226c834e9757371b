// Starts the lock SDK's stand-ins once per process (the lock cloud, LockCloudServer, and one lock,
// LockDevice, in hotspot mode and on the LAN, all on 127.0.0.1) and points the SDK's settings at
// them; for the start command and the tests.
package stubs.lock;

import java.io.IOException;

/**
 * Settings read here: obroria.client.id (the client id the cloud accepts, default the one the app
 * passes to ObroriaSDK.init), obroria.lock.device.id (the lock's device id, default 42) and
 * obroria.lock.networks (the networks the lock sees, "ssid/auth/rssi" joined by commas).
 */
public final class LockStandIns {
    private static LockCloudServer cloud;
    private static LockDevice lock;

    private LockStandIns() {
    }

    public static synchronized void start() throws IOException {
        if (cloud != null) {
            return;
        }
        cloud = LockCloudServer.start(System.getProperty("obroria.client.id", "YOUR_OBRORIA_APP_KEY"));
        cloud.pointSettings();
        lock = new LockDevice(Integer.getInteger("obroria.lock.device.id", 42));
        for (String network : System.getProperty("obroria.lock.networks", "JHome-WiFi/WPA2_PSK/-45,Neighbour-5G/WPA2_PSK/-71,Cafe-Guest/OPEN/-83").split(",")) {
            String[] fields = network.split("/");
            lock.addNetwork(fields[0], fields[1], Integer.parseInt(fields[2]));
        }
        System.setProperty("obroria.ap.url", lock.startHotspot());
        System.setProperty("obroria.udp.port", String.valueOf(lock.startLan()));
        System.setProperty("obroria.udp.host", "127.0.0.1");
        System.setProperty("obroria.udp.fallback", "127.0.0.1");
        System.setProperty("obroria.udp.local.port", "0");
    }

    public static synchronized LockCloudServer cloud() throws IOException {
        start();
        return cloud;
    }

    public static synchronized LockDevice lock() throws IOException {
        start();
        return lock;
    }
}
