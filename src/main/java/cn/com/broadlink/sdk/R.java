package cn.com.broadlink.sdk;

/**
 * Wrapper class for all the resources in the SDK.
 */
public final class R {
    /**
     * Contains string resources.
     */
    public static final class string {
        /**
         * The app name.
         */
        public static final int app_name = 2131689553;
    }
}
