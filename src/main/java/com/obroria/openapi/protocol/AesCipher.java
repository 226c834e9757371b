/*
 * AES-encrypts bytes in ECB mode without padding, keyed by the first 16 bytes of the key string's
 * default-charset encoding, so the input length must be a multiple of 16.
 */
package com.obroria.openapi.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    static byte[] encrypt(String key, byte[] plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        SecretKeySpec skey = new SecretKeySpec(key.getBytes(), 0, 16, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        return cipher.doFinal(plainText);
    }
}
