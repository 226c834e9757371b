package com.lordato.jhome.util;

import android.util.Log;

/**
 * 日志工具: a thin front over android.util.Log. Calls without a tag log under TAG.
 */
public class LogUtil {
    private static final String TAG = "jhome";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
