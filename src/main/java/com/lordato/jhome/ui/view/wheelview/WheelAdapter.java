package com.lordato.jhome.ui.view.wheelview;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
