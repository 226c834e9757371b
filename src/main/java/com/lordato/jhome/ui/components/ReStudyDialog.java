/*
 * Shows a dialog at 85% of the screen width with a tip line and a back button. Pressing back
 * closes the dialog and then notifies an optional listener. Views are looked up in onCreateView,
 * so setTip works only once that has run.
 */
package com.lordato.jhome.ui.components;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

public class ReStudyDialog extends BaseDialog<ReStudyDialog> {

    private Button btn_back;
    OnClickListener onClickListener;
    private TextView tvTitleTip;

    public ReStudyDialog(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_restudy, null);
        btn_back=(Button) inflate.findViewById(R.id.btn_back);
        tvTitleTip=(TextView) inflate.findViewById(R.id.textView10);

        return inflate;
    }
    /**
     * tvTitleTip stays null until onCreateView has assigned it.
     */
    public void setTip(String tip){
        tvTitleTip.setText(tip);
    }
    @Override
    public void setUiBeforShow() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls onBack only if a listener has been set.
                dismiss();
                if(onClickListener!=null){
                    onClickListener.onBack();
                }
            }
        });
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    public static interface OnClickListener{
        void onBack();
    }
}
