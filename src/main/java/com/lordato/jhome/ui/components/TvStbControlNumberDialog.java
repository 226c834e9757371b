/*
 * Shows a number pad for a TV or set-top-box remote and reports which key was pressed.
 * onCreateView inflates the layout, and initControlView tags twelve image buttons (digits 0 to 9,
 * "playback" and "dot"). For each tag it stores a BtnCotrolModel in the shared
 * DeviceControlDetailViewModel, holding a studied image, an unstudied image and the button data
 * whose function equals the tag. setUiBeforShow then attaches this dialog as the click handler and
 * picks each button's image from that data. Clicks reach an OnControlListener as the tag string,
 * and updateControlView relies on initControlView having registered every tag first.
 */
package com.lordato.jhome.ui.components;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.fragment.control.model.BrodlinkFunactionHelper;
import com.lordato.jhome.ui.fragment.control.model.BtnCotrolModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TvStbControlNumberDialog extends BaseDialog<TvStbControlNumberDialog> implements View.OnClickListener {
    private ImageView iv_btn_number_1, iv_btn_number_2, iv_btn_number_3, iv_btn_number_4, iv_btn_number_5,
            iv_btn_number_6, iv_btn_number_7, iv_btn_number_8, iv_btn_number_9, iv_btn_number_0, iv_btn_playback, iv_btn_dot;
    private Button btn_back;
    /**
     * Views collected in initControlView, in registration order; setUiBeforShow walks this list to
     * wire clicks and set images, so a button left out of it stays inert.
     */
    List<View> btns;
    private OnControlListener onControlListener;
    /**
     * Keys that updateControlView looks up in the view model's map. They must match the tags set
     * in initControlView, otherwise the lookup yields no model and the call on it fails.
     */
    private String[] btnTag = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "playback", "dot"};
    /**
     * Shared with the caller: this dialog reads its button data list and writes the tag-to-model
     * map into it.
     */
    DeviceControlDetailViewModel deviceControlDetailViewModel;

    public TvStbControlNumberDialog(Activity mActivity, DeviceControlDetailViewModel deviceControlDetailViewModel) {
        super(mActivity);
        this.deviceControlDetailViewModel = deviceControlDetailViewModel;
    }

    @Override
    public View onCreateView() {
        // Sizes the dialog at a 0.85 width scale before the content view is built.
        widthScale(0.85f);
        // A fresh list is made on each view creation, so a re-created view never keeps buttons
        // from an earlier inflate.
        btns = new ArrayList<>();
        View inflate = View.inflate(mContext, R.layout.dialog_tv_stb_control_number, null);
        initControlView(inflate);
        btn_back = inflate.findViewById(R.id.btn_back);
        return inflate;
    }

    private void initControlView(View inflate) {
        // Clearing first keeps a repeated call from adding the same buttons twice.
        btns.clear();
        iv_btn_number_1 = (ImageView) inflate.findViewById(R.id.iv_btn_fast_backward);
        iv_btn_number_1.setTag("1");
        btns.add(iv_btn_number_1);
        // The map key equals the view tag, which is how setBtnRes later finds this model. The data
        // part is null when no button data carries function "1", and that null selects the
        // unstudied image.
        deviceControlDetailViewModel.putMapBtnRes("1"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_1_std, R.mipmap.btn_tv_stb_number_1_unstd, getDeviceControlDetailModelByFunction("1")));

        iv_btn_number_2 = (ImageView) inflate.findViewById(R.id.iv_btn_play);
        iv_btn_number_2.setTag("2");
        btns.add(iv_btn_number_2);
        deviceControlDetailViewModel.putMapBtnRes("2"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_2_std, R.mipmap.btn_tv_stb_number_2_unstd, getDeviceControlDetailModelByFunction("2")));

        iv_btn_number_3 = (ImageView) inflate.findViewById(R.id.iv_btn_fast_forward);
        iv_btn_number_3.setTag("3");
        btns.add(iv_btn_number_3);
        deviceControlDetailViewModel.putMapBtnRes("3"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_3_std, R.mipmap.btn_tv_stb_number_3_unstd, getDeviceControlDetailModelByFunction("3")));

        iv_btn_number_4 = (ImageView) inflate.findViewById(R.id.iv_btn_number_4);
        iv_btn_number_4.setTag("4");
        btns.add(iv_btn_number_4);
        deviceControlDetailViewModel.putMapBtnRes("4"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_4_std, R.mipmap.btn_tv_stb_number_4_unstd, getDeviceControlDetailModelByFunction("4")));

        iv_btn_number_5 = (ImageView) inflate.findViewById(R.id.iv_btn_number_5);
        iv_btn_number_5.setTag("5");
        btns.add(iv_btn_number_5);
        deviceControlDetailViewModel.putMapBtnRes("5"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_5_std, R.mipmap.btn_tv_stb_number_5_unstd, getDeviceControlDetailModelByFunction("5")));

        iv_btn_number_6 = (ImageView) inflate.findViewById(R.id.iv_btn_number_6);
        iv_btn_number_6.setTag("6");
        btns.add(iv_btn_number_6);
        deviceControlDetailViewModel.putMapBtnRes("6"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_6_std, R.mipmap.btn_tv_stb_number_6_unstd, getDeviceControlDetailModelByFunction("6")));

        iv_btn_number_7 = (ImageView) inflate.findViewById(R.id.iv_btn_number_7);
        iv_btn_number_7.setTag("7");
        btns.add(iv_btn_number_7);
        deviceControlDetailViewModel.putMapBtnRes("7"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_7_std, R.mipmap.btn_tv_stb_number_7_unstd, getDeviceControlDetailModelByFunction("7")));

        iv_btn_number_8 = (ImageView) inflate.findViewById(R.id.iv_btn_number_8);
        iv_btn_number_8.setTag("8");
        btns.add(iv_btn_number_8);
        deviceControlDetailViewModel.putMapBtnRes("8"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_8_std, R.mipmap.btn_tv_stb_number_8_unstd, getDeviceControlDetailModelByFunction("8")));

        iv_btn_number_9 = (ImageView) inflate.findViewById(R.id.iv_btn_number_9);
        iv_btn_number_9.setTag("9");
        btns.add(iv_btn_number_9);
        deviceControlDetailViewModel.putMapBtnRes("9"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_9_std, R.mipmap.btn_tv_stb_number_9_unstd, getDeviceControlDetailModelByFunction("9")));

        iv_btn_number_0 = (ImageView) inflate.findViewById(R.id.iv_btn_number_0);
        iv_btn_number_0.setTag("0");
        btns.add(iv_btn_number_0);
        deviceControlDetailViewModel.putMapBtnRes("0"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_number_0_std, R.mipmap.btn_tv_stb_number_0_unstd, getDeviceControlDetailModelByFunction("0")));

        iv_btn_playback = (ImageView) inflate.findViewById(R.id.iv_btn_playback);
        iv_btn_playback.setTag("playback");
        btns.add(iv_btn_playback);
        deviceControlDetailViewModel.putMapBtnRes("playback"
                ,new BtnCotrolModel(R.mipmap.btn_tv_stb_playback_std, R.mipmap.btn_tv_stb_playback_unstd, getDeviceControlDetailModelByFunction("playback")));

        iv_btn_dot = (ImageView) inflate.findViewById(R.id.iv_btn_dot);
        iv_btn_dot.setTag("dot");
        btns.add(iv_btn_dot);
        // Unlike the other keys, the studied image here is resolved at runtime by the helper from
        // a name pattern and "dot", not taken from R.mipmap directly.
        deviceControlDetailViewModel.putMapBtnRes("dot"
                ,new BtnCotrolModel(BrodlinkFunactionHelper.getResStdId(mContext,"btn_tv_stb_%s","dot"), R.mipmap.btn_tv_stb_dot_unstd, getDeviceControlDetailModelByFunction("dot")));
    }

    /**
     * Re-runs the function lookup for every tag, for example after the view model's button data
     * list has changed, and writes the updated model back under the same key. It does not redraw
     * the buttons; images are only applied through setBtnRes in setUiBeforShow.
     */
    public void updateControlView(){
        Map<String,BtnCotrolModel> map=deviceControlDetailViewModel.getMapBtnRes();
        for(int i=0,length=btnTag.length;i<length;i++){
            BtnCotrolModel tempModel=map.get(btnTag[i]);
            tempModel.setControlData(getDeviceControlDetailModelByFunction(btnTag[i]));
            deviceControlDetailViewModel.putMapBtnRes(btnTag[i],tempModel);
        }
    }
    /**
     * Scans every key in the map and applies the model whose key equals the view's tag. Because
     * map keys are unique, each view is set at most once; a view whose tag has no key keeps its
     * layout image.
     */
    private void setBtnRes(View view) {
        for (String key : deviceControlDetailViewModel.getMapBtnRes().keySet()) {
            if (TextUtils.equals(view.getTag().toString(), key)) {
                setBtnViewByisStudied(view, deviceControlDetailViewModel.getBtnCotrolModel(key), key);
            }
        }
    }

    private void setBtnViewByisStudied(View view, BtnCotrolModel btnCotrolModel, String key) {
        if (view instanceof ImageView) {
            ImageView iv_temp = (ImageView) view;
            // Example: if the data for "5" exists and isStudied() is true, the button shows
            // btn_tv_stb_number_5_std. If the data is null or not studied, it shows the _unstd
            // image.
            iv_temp.setImageResource(btnCotrolModel.getControlData() != null&&btnCotrolModel.getControlData().isStudied() ? btnCotrolModel.getStdId() : btnCotrolModel.getUnStdId());
        } else if (view instanceof TextView) {

        }
    }

    @Override
    public void setUiBeforShow() {
        // Each button gets this dialog as its click listener and its image refreshed every time
        // the dialog is about to show.
        for (View view : btns) {
            view.setOnClickListener(this);
            setBtnRes(view);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Linear scan returning the first entry whose content function equals functionName, or null
     * when none matches. Each entry's getModuleContentDataModel() must be non-null, since it is
     * dereferenced without a check.
     */
    private DeviceControlDetailModel getDeviceControlDetailModelByFunction(String functionName) {
        DeviceControlDetailModel deviceControlDetailModel = null;
        for (DeviceControlDetailModel d : deviceControlDetailViewModel.getmDevicesButtonsData()) {
            if (TextUtils.equals(d.getModuleContentDataModel().getFunction(), functionName)) {
                deviceControlDetailModel = d;
                break;
            }
        }

        return deviceControlDetailModel;
    }

    @Override
    public void onClick(View v) {
        // Passes the tag, such as "7" or "playback", to the listener; with no listener set a press
        // does nothing. The dialog stays open either way.
        if (onControlListener != null)
            onControlListener.onControlClick(v.getTag().toString());
    }

    /**
     * Registers the receiver of key presses; it is read on each click, so it may be set before or
     * after showing.
     */
    public void setOnClickListener(OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
    }

    public interface OnControlListener {
        void onControlClick(String tag);
    }
}
