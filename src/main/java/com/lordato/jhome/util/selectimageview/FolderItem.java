/*
 * Groups images under the folder path they sit in. getImages returns the live list, so adding to
 * it changes the folder itself.
 */
package com.lordato.jhome.util.selectimageview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹: its path and the images in it.
 */
public class FolderItem {
    private String path;
    private List<ImageItem> images = new ArrayList<>();

    public FolderItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
