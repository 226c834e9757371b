// Stand-in for the EZOpen camera SDK com.videogo.wificonfig.APWifiConfig (SDK not served by Maven Central):
// the callback of the hotspot (AP) Wi-Fi configuration of a camera.
package com.videogo.wificonfig;

public class APWifiConfig {
    /** Error codes: 1 bad parameters, 2 wrong hotspot password, 3 hotspot connection lost, 4 Wi-Fi search failed, 15 timeout. */
    public interface APConfigCallback {
        void onSuccess();

        void OnError(int code);
    }
}
