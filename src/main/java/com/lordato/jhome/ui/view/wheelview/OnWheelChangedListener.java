package com.lordato.jhome.ui.view.wheelview;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
