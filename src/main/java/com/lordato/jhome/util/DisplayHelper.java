package com.lordato.jhome.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayHelper {

    /**
     * dp to pixels at the screen density of the context, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
