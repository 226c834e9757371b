package com.lordato.jhome.ui.activity.wisdomeye;

import android.text.TextUtils;

import com.lordato.jhome.ui.activity.BaseActivity;

/**
 * Base of the camera set-up screens: a toast with no text shows nothing.
 */
public class RootActivity extends BaseActivity {

    @Override
    public void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            super.toast(msg);
        }
    }
}
