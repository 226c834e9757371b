/*
 * Fits a session key into one 16-byte block and encrypts it under a fixed built-in key through the
 * inherited encrypt; any exception is logged and gives null.
 */
package com.obroria.openapi.protocol;

import android.util.Log;

class AesUtils extends AesCipher {

    static byte[] encryptPayload(byte[] sessionKey) {
        // placeholder, must be replaced by the real 16-byte key
        byte[] encodedKey = new byte[]{'A', 'E', 'S', '_', 'K', 'E',
                'Y', '_', '1', '6', '_', 'B', 'Y', 'T', 'E', 'S'};
        byte[] encryptedData = null;
        try {
            encryptedData = encrypt(new String(encodedKey), fitKey(sessionKey));
        } catch (Exception e) {
            Log.d("vz", e.toString());
            e.printStackTrace();
        }
        return encryptedData;
    }

    static byte[] fitKey(byte[] originKey) {
        byte[] fittedKey = new byte[16];
        for (int i = 0; i < fittedKey.length; i++) {
            // Repeats the input cyclically: 6 bytes abcdef give abcdefabcdefabcd, longer inputs
            // keep their first 16, and an empty input throws on the modulo.
            fittedKey[i] = originKey[i % originKey.length];
        }
        return fittedKey;
    }
}
