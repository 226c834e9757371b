package com.lordato.jhome.util.selectimageview.utilities;

import android.content.ContentResolver;
import android.net.Uri;

public class FileUtils {
    private static final String PACKAGE_NAME = "com.lordato.jhome";

    /**
     * The android.resource uri of one of the app's own resources, e.g. a placeholder image.
     */
    public static Uri getUriByResId(int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + PACKAGE_NAME + "/" + resId);
    }
}
