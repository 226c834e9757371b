package com.lordato.jhome.ui.components.model;

/**
 * One entry of the TopRightMenuView popup: its text and optional icon resource (0 = none).
 */
public class TRMenuItem {
    private String id;
    private int icon;
    private String text;

    public void setId(String id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
