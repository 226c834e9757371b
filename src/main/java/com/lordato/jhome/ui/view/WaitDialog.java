package com.lordato.jhome.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog: a spinner with one line of text under it, e.g. "加载中..". Callers pass
 * android.R.style.Theme_Translucent_NoTitleBar, so the screen behind stays visible.
 */
public class WaitDialog extends Dialog {

    private final TextView mWaitText;

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        mWaitText = new TextView(context);
        mWaitText.setTextColor(Color.WHITE);
        layout.addView(mWaitText);
        setContentView(layout);
    }

    /**
     * The text shown under the spinner; it stays until the next call.
     */
    public void setWaitText(String text) {
        mWaitText.setText(text);
    }
}
