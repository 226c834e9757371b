/*
 * Shows a dialog with a numbered list of hints read from a string array, plus buttons reported to
 * a listener. By default the restudy and retry buttons stay as laid out; calling onlyNeedConfirm
 * before showing hides both and shows only a confirm button. Retry and confirm dismiss the dialog,
 * while restudy leaves closing to the listener.
 */
package com.lordato.jhome.ui.components;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

public class WifiStudyIssuesDialog extends BaseDialog<WifiStudyIssuesDialog> {

    private Button btn_restudy, btn_retry, btn_confirm;
    private TextView tv_de;
    /**
     * Read only in setUiBeforShow, so onlyNeedConfirm has to be called before the dialog is shown
     * to take effect.
     */
    boolean isOnlyNeedConfirm=false;
    private OnClickListener onClickListener;

    public WifiStudyIssuesDialog(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_wifi_study_issues, null);
        btn_restudy = inflate.findViewById(R.id.btn_restudy);
        btn_retry = inflate.findViewById(R.id.btn_retry);
        tv_de = inflate.findViewById(R.id.tv_de);
        btn_confirm = inflate.findViewById(R.id.btn_confirm);

        return inflate;
    }
    /**
     * Returns this so it can be chained with other builder calls before show().
     */
    public WifiStudyIssuesDialog onlyNeedConfirm(){
        isOnlyNeedConfirm=true;
        return this;
    }
    @Override
    public void setUiBeforShow() {
        if(isOnlyNeedConfirm){
            btn_restudy.setVisibility(View.GONE);
            btn_retry.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.VISIBLE);
        }
        String[] titles = getContext().getResources().getStringArray(R.array.study_hint_strings);
        StringBuilder hint = new StringBuilder();
        hint.append("请确保");

        // Each entry goes on its own numbered line after the fixed prefix. For example, an array
        // of two items A and B gives the prefix, then "1.A" and "2.B" on the next two lines.
        for (int i = 0; i < titles.length; i++) hint.append("\n").append(i + 1).append(".").append(titles[i]);

        tv_de.setText(hint.toString());

        btn_restudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; the listener decides whether the dialog closes.
                if (onClickListener != null) onClickListener.onReStudyClick();
            }
        });
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with the dialog already closing.
                dismiss();
                if (onClickListener != null) onClickListener.onReTryClick();

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onReTryClick();

        void onReStudyClick();
    }
}
