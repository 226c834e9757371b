// Stand-in for Android-PickerView 4.x com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (library
// not served by Maven Central): a wheel was turned.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
