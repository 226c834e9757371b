package com.lordato.jhome.ui.fragment.bldevice.model;

/**
 * One row of a device's detail list: the property's title and its shown value.
 */
public class DetailMenuItemModel {
    private String displayTitle;
    private String displayValue;

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
