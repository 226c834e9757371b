package com.lordato.jhome.ui.view.wheelview;

import java.util.List;

/**
 * Wheel items from a list of names (initial letters or cities).
 */
public class WheelCityAdapter implements WheelAdapter {

    private final List<String> items;

    public WheelCityAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }
}
