/*
 * Bottom sheet from the bottomdialog library. It shows the add-cart layout at a fixed height and
 * without any view binding.
 */
package com.lordato.jhome.ui.view;

import android.view.View;

import com.lordato.jhome.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class CuzPopWindow extends BaseBottomDialog {
    @Override
    public int getLayoutRes() {
        return R.layout.add_cart_dialog;
    }

    @Override
    public void bindView(View v) {

    }

    @Override
    public int getHeight() {
        // Fixed height, whatever the screen size.
        return 700;
    }
    @Override
    public boolean getCancelOutside() {
        // Touching outside the sheet does not dismiss it.
        return false;
    }
}
