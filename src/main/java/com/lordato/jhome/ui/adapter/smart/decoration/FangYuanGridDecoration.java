package com.lordato.jhome.ui.adapter.smart.decoration;

import android.content.Context;

/**
 * The divider of the house, room, scene and service lists: coloured gaps chosen per position, as
 * in GridDecoration.
 */
public abstract class FangYuanGridDecoration extends GridDecoration {

    public FangYuanGridDecoration(Context context, int dividerWidthDp, int dividerColor) {
        super(context, dividerWidthDp, dividerColor);
    }
}
