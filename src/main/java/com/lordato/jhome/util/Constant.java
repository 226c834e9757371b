package com.lordato.jhome.util;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared between screens.
 */
public class Constant {
    /**
     * Start-up data load: 0 not done yet, 1 done, -1 failed (message in INITDATAERROR).
     */
    public static int INITDATA = 0;
    public static String INITDATAERROR;

    /**
     * Auth code of the last Alipay sign-in.
     */
    public static String AUTH_CODE;

    /**
     * Intent extra: the kind of Wi-Fi device being added.
     */
    public static final String WIFI_DEVICE_TYPE = "wifi_device_type";

    /**
     * Kind of the host being added: 10059 an IHG host, -1 a smart remote.
     */
    public static int HOSTTYPE = -1;

    /**
     * Product id of the Wi-Fi curtain motor.
     */
    public static final String WIFICURTAIN_PID = "000000000000000000000000b8510000";

    /**
     * Device handed from the host screen to the configuration screen.
     */
    public static BLDNADevice BLDNADevice;

    /**
     * The air sensor ("cgq") opened through its H5 page: its did and product id are the ones the
     * family module of that sensor is saved with.
     */
    public static BLDNADevice bldnaDevice = new BLDNADevice();

    static {
        bldnaDevice.setDid("780f77090e5100000500010091d335da");
        bldnaDevice.setPid("00000000000000000000000005000100");
    }

    /**
     * Curtain layout chosen per curtain motor, by device serial.
     */
    public static Map<String, Integer> CURTAIN_TYPE = new HashMap<>();
}
