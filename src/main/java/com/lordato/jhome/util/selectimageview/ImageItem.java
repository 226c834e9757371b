package com.lordato.jhome.util.selectimageview;

/**
 * 一张图片: its file path, as the image selector lists and returns it.
 */
public class ImageItem {
    private String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
