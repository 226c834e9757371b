package com.lordato.jhome.util.selectimageview;

import java.util.ArrayList;
import java.util.List;

/**
 * What the image selector shows and what the user has picked, shared between the selector and
 * the screens that open it.
 */
public class ImageListContent {
    public static final List<ImageItem> IMAGES = new ArrayList<>();
    public static final List<String> SELECTED_IMAGES = new ArrayList<>();

    /**
     * Empties both lists, so the next selector starts without an earlier pick.
     */
    public static void clear() {
        IMAGES.clear();
        SELECTED_IMAGES.clear();
    }
}
