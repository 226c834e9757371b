/*
 * Package-wide shared state: a lookup from each lowercase hexadecimal digit character to one
 * letter, and the key bytes built from it.
 */
package com.obroria.openapi.protocol;

import java.util.HashMap;
import java.util.Map;

class CodeTable {

    static final Map<String, String> charMap = new HashMap<>();

    static {
        charMap.put("0", "g");
        charMap.put("1", "h");
        charMap.put("2", "i");
        charMap.put("3", "j");
        charMap.put("4", "k");
        charMap.put("5", "l");
        charMap.put("6", "m");
        charMap.put("7", "n");
        charMap.put("8", "o");
        charMap.put("9", "p");
        charMap.put("a", "q");
        charMap.put("b", "r");
        charMap.put("c", "s");
        charMap.put("d", "t");
        charMap.put("e", "u");
        charMap.put("f", "v");
    }

    /**
     * Null until SearchController.setKey runs; getEncodedKey and the UdpProtocol constructor read
     * it.
     */
    static byte[] encodedKey = null;
}
