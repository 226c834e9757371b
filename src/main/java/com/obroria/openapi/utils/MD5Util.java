/*
 * Computes the MD5 of a string's default-charset bytes as lowercase hex, two digits per byte,
 * which gives 32 characters. Null or empty input returns an empty string.
 */
package com.obroria.openapi.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5(String string) {
        String result = "";
        if(string == null || TextUtils.isEmpty(string)) {
            return "";
        }else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(string.getBytes());
                for(byte b:bytes) {
                    // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
                    // ff. A single digit such as a is padded to 0a.
                    String str = Integer.toHexString(b&0xff);
                    if(str.length()==1) {
                        str = "0"+str;
                    }
                    result +=str;
                }
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is unavailable, the loop never runs and the empty result is returned.
                e.printStackTrace();
            }
            return result;
        }
    }

}
