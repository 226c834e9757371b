// Stand-in for the iFlytek speech SDK com.iflytek.cloud.SpeechUtility (SDK not served by Maven Central):
// the SDK set-up; recognizers made without it fail to initialise.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    /** params: "appid=...[,key=value...]"; null when no appid is given. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        String appId = null;
        if (params != null) {
            for (String pair : params.split(",")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && "appid".equals(keyValue[0].trim()) && !keyValue[1].trim().isEmpty()) {
                    appId = keyValue[1].trim();
                }
            }
        }
        utility = appId == null ? null : new SpeechUtility(appId);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
