/*
 * Change-password dialog with fields for the old password, the new one and a repeat of the new
 * one. onCreateView inflates them, and setUiBeforShow wires the confirm button and the close
 * image. Confirm checks each field in order and stops at the first failure with a toast, leaving
 * the dialog open. When all checks pass, it forwards the three strings to the GetText callback and
 * closes.
 */
package com.lordato.jhome.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

public class CustomUpdatePwdDialog extends BaseDialog {

    private Button tv_confirm;
    private ImageView tv_exit;
    EditText mEditTextOld;
    EditText mEditTextNew;
    EditText mEditTextReNew;
    private String textOldPwd;

    /**
     * Must be set before confirm can succeed, because it is called without a null check once
     * validation passes.
     */
    private GetText textEd;

    public GetText getTextEd() {
        return textEd;
    }

    public void setTextEd(GetText textEd) {
        this.textEd = textEd;
    }

    public CustomUpdatePwdDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        widthScale(0.85f);

        View inflate = View.inflate(mContext, R.layout.update_pwd_dialog, null);
        tv_confirm = (Button) inflate.findViewById(R.id.confirm);
        tv_exit = (ImageView) inflate.findViewById(R.id.update_exit);
        mEditTextOld = (EditText) inflate.findViewById(R.id.user_old_pwd);
        mEditTextNew = (EditText) inflate.findViewById(R.id.user_new_pwd);
        mEditTextReNew = (EditText) inflate.findViewById(R.id.user_renew_pwd);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text from getText().toString() is never null, so in practice only the
                // empty-string part of each check below can fail.
                textOldPwd = mEditTextOld.getText().toString();
                String textNewPwd = mEditTextNew.getText().toString();
                String textReNewPwd = mEditTextReNew.getText().toString();
                // The checks run in order old, new, repeat, then equality. Each one returns early,
                // so only one toast shows per tap.
                if (textOldPwd == null || "".equals(textOldPwd)) {
                    Toast.makeText(mContext, "原密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (textNewPwd == null || "".equals(textNewPwd)) {
                    Toast.makeText(mContext, "新密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (textReNewPwd == null || "".equals(textReNewPwd)) {
                    Toast.makeText(mContext, "再次输入密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Exact, case-sensitive comparison. For example, "abc" and "abC" produce the
                // mismatch toast.
                if (!textNewPwd.equals(textReNewPwd)) {
                    Toast.makeText(mContext, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The repeat is passed even though it now equals the new password.
                textEd.setEdText(textOldPwd, textNewPwd, textReNewPwd);
                dismiss();

            }
        });

        // The close image dismisses without reading any field or calling back.
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface GetText {
        void setEdText(String oldPwd, String newPwd, String reNewPwd);
    }
}
