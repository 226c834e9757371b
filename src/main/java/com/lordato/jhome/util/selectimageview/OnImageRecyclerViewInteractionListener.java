/*
 * Callback fired when the user picks an image item.
 */
package com.lordato.jhome.util.selectimageview;

public interface OnImageRecyclerViewInteractionListener {
    /**
     * 选择图片
     */
    void onImageItemInteraction(ImageItem item);
}
