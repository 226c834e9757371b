// Stand-in for FlycoDialog's com.flyco.dialog.listener.OnBtnClickL (library not served by Maven Central).
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
