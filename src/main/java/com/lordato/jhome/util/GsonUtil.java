package com.lordato.jhome.util;

import com.google.gson.Gson;

/**
 * Gson 工具
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * The object as a JSON string.
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }
}
