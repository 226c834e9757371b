package com.lordato.jhome.testing;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SQLCipher's native library is built for Android devices and can't load on this JVM; the app only
 * loads it at start (SplashActivity) and keeps no encrypted database, so loading is skipped here.
 */
@Implements(net.sqlcipher.database.SQLiteDatabase.class)
public class ShadowSQLCipherDatabase {

    @Implementation
    protected static void loadLibs(Context context) {
    }
}
