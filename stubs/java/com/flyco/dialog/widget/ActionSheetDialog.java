// Stand-in for FlycoDialog's com.flyco.dialog.widget.ActionSheetDialog (library not served by Maven Central):
// a sheet at the bottom of the screen listing the items, with a cancel button under them.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ActionSheetDialog extends BaseListDialog<ActionSheetDialog> {
    /** animateView: a view of the screen behind (may be null); the stand-in does not animate it. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, items);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateView() {
        View layout = super.onCreateView();
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp2px(12), 0, dp2px(12));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLayout.addView(cancel);
        return layout;
    }
}
