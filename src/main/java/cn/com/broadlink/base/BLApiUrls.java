package cn.com.broadlink.base;

import cn.com.broadlink.sdk.BLLet;

/**
 * Cloud addresses. The host is built from the licence id like the family server's; the setting
 * broadlink.cloud.url replaces it.
 */
public final class BLApiUrls {

    private BLApiUrls() {}

    public static String getCloudUrl(String path) {
        return String.format(System.getProperty("broadlink.cloud.url", "https://%s%s"), BLLet.getLicenseId(), "api.cloud.example") + path;
    }

    public static final class Family {
        public static String getFamilyCommonUrl(String path) {
            return getCloudUrl(path);
        }
    }
}
