/*
 * Wi-Fi setup screen callbacks: supplies a context and takes a visibility state.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.view;

import android.content.Context;

public interface ConfigLockWiFiView {
    Context getActivityContext();
    void setVisibility(int state);
}
