// Stand-in for Android-PickerView 4.x com.contrarywind.interfaces.IPickerViewData (library not served by
// Maven Central): an item that gives its own text on a picker wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
