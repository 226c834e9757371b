// Stand-in for the iFlytek speech SDK com.iflytek.cloud.util.ResourceUtil (SDK not served by Maven Central):
// names of the recogniser's resource parameters. The stand-in needs no resource files.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public static final String ASR_RES_PATH = "asr_res_path";
    public static final String GRM_BUILD_PATH = "grm_build_path";

    public enum RESOURCE_TYPE {
        assets, res, path
    }

    /** The value for ASR_RES_PATH naming a resource file: "type|path". */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "|" + path;
    }
}
