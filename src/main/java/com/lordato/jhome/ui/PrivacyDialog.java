/*
 * Builds the privacy notice in code: a title, a message, two links and two buttons sharing one
 * row. The links pass an int "type" to WebviewAcivity. Each button first closes the dialog and
 * then either saves the agreement through UserInfoUtil or finishes the host screen.
 */
package com.lordato.jhome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.ui.activity.WebviewAcivity;
import com.lordato.jhome.util.UserInfoUtil;

/**
 * First-run notice of the user agreement and privacy policy. The two links open the pages in
 * WebviewAcivity ("type" 1 agreement, 0 privacy, as on the About screen). Agreeing stores the
 * privacy flag, so the notice does not come again; declining closes the screen that showed it.
 */
public class PrivacyDialog extends BaseDialog<PrivacyDialog> {

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The dialog takes 85% of the screen width.
        widthScale(0.85f);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(8));
        TextView title = new TextView(mContext);
        title.setText("用户协议和隐私政策");
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        TextView message = new TextView(mContext);
        message.setText("请您务必仔细阅读《用户协议》和《隐私政策》，同意后开始使用我们的服务。");
        message.setPadding(0, dp2px(12), 0, dp2px(12));
        layout.addView(message);
        // The type value picks the page WebviewAcivity shows: 1 for the agreement and 0 for the
        // privacy policy.
        layout.addView(link("《用户协议》", 1));
        layout.addView(link("《隐私政策》", 0));
        LinearLayout buttons = new LinearLayout(mContext);
        // Both buttons have width 0 and weight 1, so each takes half of the row.
        buttons.addView(button("不同意", false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("同意", true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        return layout;
    }

    /**
     * Builds one link line; the type is captured per link, so the two lines open different pages.
     */
    private TextView link(String text, final int type) {
        TextView link = new TextView(mContext);
        link.setText(text);
        link.setTextColor(Color.BLUE);
        link.setPadding(0, dp2px(6), 0, dp2px(6));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens over the dialog, which stays up, so the user returns to the
                // notice after reading.
                Intent intent = new Intent(mContext, WebviewAcivity.class);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });
        return link;
    }

    private TextView button(String text, final boolean agree) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp2px(12), 0, dp2px(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first in both cases, before the privacy flag is saved or the
                // screen is finished.
                dismiss();
                if (agree) {
                    UserInfoUtil.savePrivacy(true);
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return button;
    }

    @Override
    public void setUiBeforShow() {
    }
}
