/*
 * Name-entry dialog shared by three flows, chosen by judgmentFlag: adding a device, renaming a
 * device, and adding a room. The constructors store the title, description and pre-filled text,
 * and setUiBeforShow writes them into the inflated views. Confirm then runs the checks for the
 * current flag, which can be an empty check, a duplicate check against the list given to
 * setDevices, or a room-exists lookup in LocalFamilyManager. A failed check keeps the dialog open
 * with a toast or an inline hint. On success the name goes to the DoConfirm listener and the
 * dialog closes, but only if that listener is set.
 */
package com.lordato.jhome.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;

import java.util.List;

public class InputFJNameCustomDialog extends BaseDialog<InputFJNameCustomDialog> {

    String tvTitleString;
    String tvDeString;
    EditText ed_name;
    TextView tv_title;
    TextView tv_de;
    TextView tv_hint;
    private Button btn_cancel;
    private Button btn_confirm;

    /**
     * Values for judgmentFlag. Any other value skips every check and goes straight to the
     * listener.
     */
    public static final int ADD_DEVICE = 0;
    public static final int UPDATE_DEVICE = 1;
    public static final int ADD_ROOM = 2;

    /**
     * Read when confirm is tapped, not at show time, so it can be changed while the dialog is
     * open.
     */
    int judgmentFlag = ADD_DEVICE;

    public void setJudgmentFlag(int judgmentFlag) {
        this.judgmentFlag = judgmentFlag;
    }

    /**
     * Without a listener, a valid confirm neither reports the name nor closes the dialog.
     */
    private DoConfirm mDoConfirm;

    public void setDoConfirmListener(DoConfirm doConfirm){
        this.mDoConfirm = doConfirm;
    }

    String hintString;


    Activity mActivity;
    /**
     * Names in this list are treated as taken by the two device flows. If it is null, the
     * duplicate check is skipped.
     */
    List<LocalDeviceModel> devices;


    public InputFJNameCustomDialog(Activity activity, String titleString, String deString) {
        super(activity);
        initWithCreate(activity,titleString,deString,null);

    }

    public InputFJNameCustomDialog(Activity activity, String titleString, String deString,String hintString) {
        super(activity);
        initWithCreate(activity,titleString,deString,hintString);

    }

    /**
     * If the title or description is empty, none of the three strings is stored. That includes
     * hintString, so the field starts empty and the title reads 添加房间 (the room dialogs pass none).
     */
    private void initWithCreate(Activity activity, String titleString, String deString,String hintString){
        mActivity = activity;

        if (TextUtils.isEmpty(titleString)||TextUtils.isEmpty(deString))
            return;
        this.tvTitleString = titleString;
        this.tvDeString = deString;
        this.hintString = hintString;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_custom_input_fj_name, null);
        btn_confirm = (Button) inflate.findViewById(R.id.btn_restudy);
        btn_cancel = (Button) inflate.findViewById(R.id.btn_retry);
        ed_name = (EditText) inflate.findViewById(R.id.ed_name);
        tv_title = (TextView) inflate.findViewById(R.id.tv_function_name);
        tv_de = (TextView) inflate.findViewById(R.id.tv_delay);
        tv_hint = (TextView) inflate.findViewById(R.id.tv_hint);


        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        // Falls back to a fixed title when none was stored. tv_de keeps its layout text when no
        // description was stored.
        if (!TextUtils.isEmpty(tvTitleString)){
            tv_title.setText(tvTitleString);
        } else {
            tv_title.setText("添加房间");
        }

        if (!TextUtils.isEmpty(tvDeString)){
            tv_de.setText(tvDeString);
        }

        // Pre-fills the field and puts the cursor after the text, so editing starts at the end.
        ed_name.setText(hintString);
        if (hintString!=null){
            ed_name.setSelection(hintString.length());
        }

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (judgmentFlag){
                    case ADD_DEVICE:
                        // The length test repeats the isEmpty test. An empty field shows the long
                        // toast and keeps the dialog open.
                        if (TextUtils.isEmpty(ed_name.getText())||ed_name.getText().length()<1){
                            Toast.makeText(mContext,"名称名称不能为空,请检查后重新输入",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (devices != null){
                            // Exact, case-sensitive match against each device's getEq_name. On a
                            // clash, the inline hint is shown and the field is cleared, so the
                            // user must type again.
                            for (LocalDeviceModel device:devices){
                                if (device.getEq_name().equals(ed_name.getText().toString())){
                                    tv_hint.setVisibility(View.VISIBLE);
                                    tv_hint.setText("当前房间下已存在相同名称的设备,请重写填写");
                                    ed_name.setText("");
                                    return;
                                }
                            }
                            // The hint is hidden again only when a device list exists. With a null
                            // list, a hint left over from an earlier attempt stays visible.
                            tv_hint.setVisibility(View.GONE);
                        }
                        break;
                    case UPDATE_DEVICE:
                        // In the rename flow, an empty field closes the dialog without calling the
                        // listener. Because of that, the toast below cannot be reached when the
                        // field is empty.
                        if (TextUtils.isEmpty(ed_name.getText())){
                            superDismiss();
                            return;
                        }

                        if (ed_name.getText().length()<1){
                            Toast.makeText(mContext,"名称不能为空,请检查后重新输入",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (devices != null){
                            for (LocalDeviceModel device:devices){
                                if (device.getEq_name().equals(ed_name.getText().toString())){
                                    tv_hint.setVisibility(View.VISIBLE);
                                    tv_hint.setText("当前房间下已存在相同名称的设备,请重写填写");
                                    ed_name.setText("");
                                    return;
                                }
                            }
                            tv_hint.setVisibility(View.GONE);
                        }
                        break;
                    case ADD_ROOM:

                        // There is no empty check in this flow: whatever text is in the field is
                        // passed to checkRoomIsExist with "" as its first argument, and a match
                        // shows the room-exists hint.
                        if (LocalFamilyManager.getInstance().checkRoomIsExist("",ed_name.getText().toString())){
                            tv_hint.setVisibility(View.VISIBLE);
                            tv_hint.setText("房间已存在");
                            return;
                        }
                        tv_hint.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Every flag path that gets this far has passed its checks, so the name is
                // delivered as typed, without trimming.
                if (mDoConfirm != null){
                    mDoConfirm.onDoConfirm(ed_name.getText().toString());
                    superDismiss();
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDismiss();
            }
        });
    }

    /**
     * Can be set any time before confirm, since the list is read only inside the click handler.
     */
    public void setDevices(List<LocalDeviceModel> devices){
        this.devices = devices;
    }

    public interface DoConfirm{
        void onDoConfirm(String message);
    }
}
