/*
 * Writes SDK log lines under one Android tag at four levels, with handleError adding the
 * exception's stack trace, and converts between bytes and lowercase hex. The HTTP and file helpers
 * log their caught failures through handleError.
 */
package cn.com.broadlink.base;

import android.util.Log;

import java.util.Locale;

/**
 * Logging and small conversions shared by the SDK modules.
 */
public final class BLCommonTools {

    private static final String TAG = "BLSDK";

    private BLCommonTools() {}

    public static void verbose(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void handleError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /** Language tag sent with cloud calls, e.g. "zh-cn". */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Joins language and country with '-' and lower-cases the result: en_US gives "en-us", and
        // a locale with no country gives "en-".
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.ROOT);
    }

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, so -1 prints as "ff" instead of a
            // sign-extended value.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static byte[] hexString2Bytes(String hex) {
        // Reads two characters per byte: "0aff" gives {10, -1}. A trailing odd character is
        // dropped, a null string throws NullPointerException, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
