/*
 * Confirm dialog that reports which rows of a checkbox list the user ticked. The title and both
 * buttons are inflated in onCreateView, and setUiBeforShow then wires them. Submit closes the
 * dialog, collects the child indexes of the checked boxes and passes them to the dialogSubmit
 * callback. The callback runs only if it is set and at least one box is checked.
 */
package com.lordato.jhome.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSelectSendEmailDialog extends BaseDialog {

    /**
     * Applied to the title view in setUiBeforShow, so setTitle must be called before the dialog is
     * shown.
     */
    private String mTitle;

    private List<String> list;

    private TextView title;
    private Button btnCancel;
    private Button btnSubmit;
    private dialogSubmit dialog;
    /**
     * Every child must be a CheckBox, because the submit handler casts each child without
     * checking.
     */
    private LinearLayout llCheckBoxList;

    public void setDialog(dialogSubmit dialog) {
        this.dialog = dialog;
    }

    public CustomSelectSendEmailDialog(Context context) {
        super(context);
    }

    public CustomSelectSendEmailDialog(Context context, boolean isPopupStyle) {
        super(context, isPopupStyle);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_email,null);
        title = view.findViewById(R.id.dialog_title);
        btnCancel = view.findViewById(R.id.dialog_cancel);
        btnSubmit = view.findViewById(R.id.dialog_submit);
        llCheckBoxList = view.findViewById(R.id.ll_checkboxlist);


        return view;
    }

    @Override
    public void setUiBeforShow() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before collecting, but the view tree stays in place, so the checkbox
                // states can still be read afterwards.
                dismiss();
                List<Integer> num = new ArrayList<Integer>();
                // Collects positions, not labels. With three boxes where the first and third are
                // ticked, num becomes [0, 2].
                for (int i = 0; i <llCheckBoxList.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox)llCheckBoxList.getChildAt(i);
                    if(checkBox.isChecked()){
                        num.add(i);
                    }
                }
                // An empty selection closes the dialog silently without calling back.
                if (dialog!=null&&num.size()>0){
                    dialog.onClick(num);
                }
            }
        });

        title.setText(mTitle);
    }

    public void setTitle(String tit) {
        this.mTitle = tit;
    }

    /**
     * Receives the zero-based indexes of the checked children in ascending order.
     */
    public interface dialogSubmit{
        void onClick(List<Integer> instanceId);
    }

    /**
     * Empty override, so the dialog offers no keyboard shortcuts.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }
}
