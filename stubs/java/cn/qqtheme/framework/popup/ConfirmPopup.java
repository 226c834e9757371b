// Stand-in for AndroidPicker 1.5.x cn.qqtheme.framework.popup.ConfirmPopup (library not served by Maven
// Central): a dialog at the bottom of the screen with a header (cancel / confirm, or the caller's own
// header view) over the view made by makeCenterView().
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmPopup<V extends View> {
    protected Activity activity;
    private Dialog dialog;
    private View headerView;
    private int topPadding;
    private int gravity = Gravity.BOTTOM;
    private boolean canceledOnTouchOutside = true;
    private V centerView;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
    }

    protected abstract V makeCenterView();

    /** Called when the confirm button of the default header is pressed. */
    protected void onSubmit() {
    }

    /** Called when the cancel button of the default header is pressed. */
    protected void onCancel() {
    }

    /** Replaces the default header; the caller's header handles its own buttons. */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    protected final V getCenterView() {
        if (centerView == null) {
            centerView = makeCenterView();
        }
        return centerView;
    }

    /** The picker's own view, for embedding it in another layout instead of showing the popup. */
    public View getContentView() {
        return getCenterView();
    }

    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.addView(headerView != null ? headerView : makeDefaultHeader());
            View center = getCenterView();
            if (center.getParent() != null) {
                ((ViewGroup) center.getParent()).removeView(center);
            }
            center.setPadding(center.getPaddingLeft(), topPadding, center.getPaddingRight(), center.getPaddingBottom());
            root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setGravity(gravity);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View makeDefaultHeader() {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = makeHeaderButton("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        header.addView(cancel);
        header.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        TextView submit = makeHeaderButton("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        header.addView(submit);
        return header;
    }

    private TextView makeHeaderButton(String text) {
        TextView button = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
