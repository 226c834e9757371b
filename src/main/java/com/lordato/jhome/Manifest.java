/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.lordato.jhome;

public final class Manifest {
    public Manifest() { }

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lordato.jhome.permission.JPUSH_MESSAGE";
    }
}
