/*
 * Dialog that collects a single name and passes it to a GetText callback when save is tapped. The
 * layout is inflated in onCreateView, and setUiBeforShow attaches the save and cancel handlers.
 * Save accepts only non-empty text and only when a callback is registered; otherwise it shows a
 * toast and stays open. Cancel simply closes.
 */
package com.lordato.jhome.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;

public class FangYuanCustomDialog extends BaseDialog {

    private Button btn_canel;
    private Button btn_save;
    EditText ev_fy_name;
    private String textName;

    /**
     * Null until setTextEd is called. While null, save always shows the empty-content toast.
     */
    private GetText textEd;

    public GetText getTextEd() {
        return textEd;
    }

    public void setTextEd(GetText textEd) {
        this.textEd = textEd;
    }

    public FangYuanCustomDialog(Context context) {
        super(context);
    }
    @Override
    public View onCreateView() {

        // Width is 0.85 of the screen width.
        widthScale(0.85f);

        View inflate = View.inflate(mContext, R.layout.dialog_custom_fangyuan, null);
        btn_canel = (Button) inflate.findViewById(R.id.btn_canel);
        btn_save = (Button) inflate.findViewById(R.id.btn_save);
        ev_fy_name = (EditText) inflate.findViewById(R.id.ed_name);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textName = ev_fy_name.getText().toString();
                // The same toast covers both empty text and a missing callback. Text made only of
                // spaces counts as non-empty.
                if(textEd == null || "".equals(textName)){
                    Toast.makeText(mContext,"内容不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hands over the raw text without trimming, then closes.
                textEd.setEdText(textName);
                dismiss();

            }
        });

        btn_canel.setOnClickListener(new View.OnClickListener() {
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
