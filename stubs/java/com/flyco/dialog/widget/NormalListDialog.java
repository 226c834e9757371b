// Stand-in for FlycoDialog's com.flyco.dialog.widget.NormalListDialog (library not served by Maven Central):
// a centred dialog listing the items.
package com.flyco.dialog.widget;

import android.content.Context;

public class NormalListDialog extends BaseListDialog<NormalListDialog> {
    public NormalListDialog(Context context, String[] items) {
        super(context, items);
        mWidthScale = 0.8f;
    }
}
