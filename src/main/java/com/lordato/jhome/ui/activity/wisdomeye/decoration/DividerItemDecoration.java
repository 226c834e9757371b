package com.lordato.jhome.ui.activity.wisdomeye.decoration;

import android.content.Context;

/**
 * A line between the rows of a list (orientation 1 = vertical list), drawn with the theme's
 * list divider; the support library's divider under this package's name.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
