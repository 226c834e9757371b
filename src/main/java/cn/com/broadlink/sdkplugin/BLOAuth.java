package cn.com.broadlink.sdkplugin;

import android.content.Context;

/**
 * OAuth plugin of the SDK. The app only initialises it; it keeps the licence id it is given.
 */
public final class BLOAuth {

    private static String licenseId;

    private BLOAuth() {}

    public static void init(Context context, String licenseId) {
        BLOAuth.licenseId = licenseId;
    }
}
