package com.lordato.jhome.util;

import android.content.Context;

import java.io.File;

/**
 * 博联 SDK 的本地存储: the folder in the app's files where the device SDK keeps its data.
 */
public class BLStorageUtils {
    private static final String FOLDER = "broadlink";

    /**
     * Creates the folder if it is missing. Runs once at app start, before the SDK is set up.
     */
    public static void init(Context context) {
        File folder = new File(context.getFilesDir(), FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtil.e("BLStorageUtils", "can't create " + folder.getAbsolutePath());
        }
    }
}
