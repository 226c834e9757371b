/*
 * Static helpers that take an Activity; handleSessionException, documented as the token-expiry
 * route to login, only forwards its activity to goToLoginAgain.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import android.app.Activity;

public class ActivityUtils {
    /**
     * 当出现token失效时，跳转到登录页面的方法
     */
    public static void handleSessionException(Activity activity){
        goToLoginAgain(activity);
    }
    public static void goToLoginAgain(Activity activity){
    }

}
