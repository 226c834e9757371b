/*
 * Two-stage dialog: it first shows a success hint and a test button, with the yes and no buttons
 * hidden in onCreateView. Pressing test reveals yes and no, swaps the hint text and calls
 * onAfterTesting on the listener. The yes and no presses go to the listener, and no button here
 * dismisses the dialog, so the listener must close it.
 */
package com.lordato.jhome.ui.components;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

public class WifiStudySuccessDialog extends BaseDialog<WifiStudySuccessDialog> {
    private Button btn_yes, btn_no, btn_test_ir_code;
    private TextView tv_hint;
    private OnClickListener onClickListener;

    public WifiStudySuccessDialog(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_wifi_study_success, null);
        btn_yes = inflate.findViewById(R.id.btn_yes);
        btn_no = inflate.findViewById(R.id.btn_no);
        tv_hint = inflate.findViewById(R.id.tv_hint);
        btn_test_ir_code = inflate.findViewById(R.id.btn_test_ir_code);
        // Kept hidden until the test button is pressed, so the user can only answer after testing.
        btn_yes.setVisibility(View.GONE);
        btn_no.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        // Every time the dialog is shown it starts with the success text; the test button later
        // replaces it.
        tv_hint.setText(R.string.brolink_wifi_study_des_success);

        btn_test_ir_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revealing the answer buttons and switching the hint happen before the callback,
                // so the listener sees the dialog already in its question stage.
                btn_yes.setVisibility(View.VISIBLE);
                btn_no.setVisibility(View.VISIBLE);
                tv_hint.setText(R.string.brolink_wifi_study_issue);
                if (onClickListener != null) {
                    onClickListener.onAfterTesting();
                }
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the answer; closing the dialog is left to the listener.
                if (onClickListener != null) {
                    onClickListener.onYes();
                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onNo();
                }
            }
        });
    }

    /**
     * Without a listener, every button still updates the UI but reports nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onAfterTesting();

        void onYes();

        void onNo();

    }
}
