/*
 * Callback fired when the user picks a folder item.
 */
package com.lordato.jhome.util.selectimageview;

public interface OnFolderRecyclerViewInteractionListener {
    /**
     * 选择文件夹
     */
    void onFolderItemInteraction(FolderItem item);
}
