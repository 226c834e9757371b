/*
 * Dialog that takes one line of text and hands it to a caller-supplied callback. The flyco base
 * dialog builds the view in onCreateView and then wires the listeners in setUiBeforShow. Confirm
 * reads the text field and passes it on only if the text is non-empty and a callback has been set.
 * Both buttons close the dialog.
 */
package com.lordato.jhome.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

public class CustomBaseDialog extends BaseDialog {

    private TextView tv_confirm;
    private TextView tv_exit;
    EditText mEditText;

    private String textName;

    /**
     * Receiver of the entered text, read only when confirm is tapped. While it is null, every
     * confirm shows the empty-content toast instead.
     */
    private GetText textEd;

    public GetText getTextEd() {
        return textEd;
    }

    public void setTextEd(GetText textEd) {
        this.textEd = textEd;
    }

    public CustomBaseDialog(Context context) {
        super(context);
    }
    @Override
    public View onCreateView() {

        // Sizes the dialog to 0.85 of the screen width.
        widthScale(0.85f);

        View inflate = View.inflate(mContext, R.layout.dialog_custom_base, null);
        tv_confirm = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_exit = (TextView) inflate.findViewById(R.id.tv_exit);
        mEditText = (EditText) inflate.findViewById(R.id.ed_devname);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textName = mEditText.getText().toString();
                // A missing callback and an empty string give the same toast, and the dialog stays
                // open in both cases. Whitespace-only text such as " " is not empty, so it passes
                // through.
                if(textEd == null || "".equals(textName)){
                    Toast.makeText(mContext,"内容不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback runs before dismiss, so it still sees the dialog as showing.
                textEd.setEdText(textName);
                dismiss();

            }
        });

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface GetText{
        void setEdText(String text);
    }
}
