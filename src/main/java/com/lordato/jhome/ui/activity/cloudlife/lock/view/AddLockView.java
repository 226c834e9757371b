/*
 * Add-lock screen callbacks: it supplies a context and receives network and button tip text.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.view;

import android.content.Context;

public interface AddLockView {

    Context getActivityContext();

    void setNetTips(String netTips);
    void setButtonTips(String buttonTips);

}
