package com.lordato.jhome.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi network the phone is connected to. The context is only kept here and used when asked,
 * so an activity may build this in a field initializer.
 */
public class WifiUtil {
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private Context context;

    public WifiUtil(Context context) {
        this.context = context;
    }

    /**
     * The SSID without the quotes Android puts around it, or null when no Wi-Fi network is connected.
     */
    public String getWifiConnectedSsid() {
        WifiInfo info = connectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid) || ssid.length() == 0) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The BSSID of the access point, or null when no Wi-Fi network is connected.
     */
    public String getWifiConnectedBssid() {
        if (getWifiConnectedSsid() == null) {
            return null;
        }
        return connectionInfo().getBSSID();
    }

    private WifiInfo connectionInfo() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }
}
