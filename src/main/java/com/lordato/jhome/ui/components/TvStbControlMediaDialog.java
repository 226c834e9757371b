/*
 * Shows a media-control dialog for a TV set-top box with seven image buttons, each tagged with a
 * function name. While the view is created, each tag is registered in the shared view model's
 * button map with a BtnCotrolModel. The model holds the button's studied and unstudied icons, its
 * label (stop has none) and the device control entry whose function matches the tag. Before the
 * dialog shows, every button gets this dialog as its click listener, and its icon and label colour
 * are chosen by whether that control entry is studied. A click passes the button's tag to the
 * OnControlListener, while the back button only dismisses.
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
import com.lordato.jhome.ui.fragment.control.model.BtnCotrolModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TvStbControlMediaDialog extends BaseDialog<TvStbControlMediaDialog> implements View.OnClickListener {
    private Button btn_back;
    private OnControlListener onControlListener;
    /**
     * The tags that updateControlView refreshes. "stop" is not among them, so its model keeps the
     * control data found in initControlData.
     */
    private String[] btnTagDatas={"fast_backward","play","fast_forward","previous","pause","next"};

    public TvStbControlMediaDialog(Activity mActivity, DeviceControlDetailViewModel deviceControlDetailViewMod) {
        super(mActivity);
        // Stored before onCreateView, which needs it to register the button models.
        this.deviceControlDetailViewModel=deviceControlDetailViewMod;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        // btns has to exist before initControlData adds to it and before setUiBeforShow iterates
        // it.
        btns = new ArrayList<View>();

        View inflate = View.inflate(mContext, R.layout.dialog_tv_stb_control_media, null);
        initControlData(inflate);
        btn_back=(Button) inflate.findViewById(R.id.btn_back);
        return inflate;
    }

    private void initControlData(View inflate){



        iv_btn_fast_backward=(ImageView) inflate.findViewById(R.id.iv_btn_fast_backward);
        iv_btn_fast_backward.setTag("fast_backward");
        btns.add(iv_btn_fast_backward);
        // The map key equals the view tag set just above, and setBtnRes relies on this match to
        // find the model for each view.
        deviceControlDetailViewModel.putMapBtnRes("fast_backward",
                new BtnCotrolModel(R.mipmap.btn_tv_stb_fast_backward_std, R.mipmap.btn_tv_stb_fast_backward_unstd,
                        getDeviceControlDetailModelByFunction("fast_backward"),
                        (TextView)inflate.findViewById(R.id.tv_btn_fast_backward)));


        iv_btn_play=(ImageView) inflate.findViewById(R.id.iv_btn_play);
        iv_btn_play.setTag("play");
        btns.add(iv_btn_play);
        deviceControlDetailViewModel.putMapBtnRes("play", new BtnCotrolModel(R.mipmap.btn_tv_stb_play_std,
                R.mipmap.btn_tv_stb_play_unstd,
                getDeviceControlDetailModelByFunction("play"),
                (TextView)inflate.findViewById(R.id.tv_btn_play)));


        iv_btn_fast_forward=(ImageView) inflate.findViewById(R.id.iv_btn_fast_forward);
        iv_btn_fast_forward.setTag("fast_forward");
        btns.add(iv_btn_fast_forward);
        deviceControlDetailViewModel.putMapBtnRes("fast_forward",
                new BtnCotrolModel(R.mipmap.btn_tv_stb_fast_forward_std, R.mipmap.btn_tv_stb_fast_forward_unstd,
                        getDeviceControlDetailModelByFunction("fast_forward"),
                        (TextView)inflate.findViewById(R.id.tv_btn_fast_forward)));


        iv_btn_previous=(ImageView) inflate.findViewById(R.id.iv_btn_previous);
        iv_btn_previous.setTag("previous");
        btns.add(iv_btn_previous);
        deviceControlDetailViewModel.putMapBtnRes("previous",
                new BtnCotrolModel(R.mipmap.btn_tv_stb_previous_std, R.mipmap.btn_tv_stb_previous_unstd,
                        getDeviceControlDetailModelByFunction("previous"),
                        (TextView)inflate.findViewById(R.id.tv_btn_previous)));


        iv_btn_pause=(ImageView) inflate.findViewById(R.id.iv_btn_pause);
        iv_btn_pause.setTag("pause");
        btns.add(iv_btn_pause);
        deviceControlDetailViewModel.putMapBtnRes("pause",
                new BtnCotrolModel(R.mipmap.btn_tv_stb_pause_std, R.mipmap.btn_tv_stb_pause_unstd,
                        getDeviceControlDetailModelByFunction("pause"),
                        (TextView)inflate.findViewById(R.id.tv_btn_pause)));



        iv_btn_next=(ImageView) inflate.findViewById(R.id.iv_btn_next);
        iv_btn_next.setTag("next");
        btns.add(iv_btn_next);
        deviceControlDetailViewModel.putMapBtnRes("next",
                new BtnCotrolModel(R.mipmap.btn_tv_stb_next_std, R.mipmap.btn_tv_stb_next_unstd,
                        getDeviceControlDetailModelByFunction("next"),
                        (TextView)inflate.findViewById(R.id.tv_btn_next)));



        iv_btn_stop=(ImageView) inflate.findViewById(R.id.iv_btn_stop);
        iv_btn_stop.setTag("stop");
        btns.add(iv_btn_stop);
        // Unlike the other buttons, stop is registered without a label TextView.
        deviceControlDetailViewModel.putMapBtnRes("stop",
                new BtnCotrolModel(R.mipmap.btn_tv_stb_stop_std, R.mipmap.btn_tv_stb_stop_unstd,
                        getDeviceControlDetailModelByFunction("stop")));
    }

    /**
     * Looks up the control entry again for each tag in btnTagDatas and stores it back in the map.
     * It expects map entries for all six tags, so it has to run after initControlData. It changes
     * only the models, not icons that have already been drawn.
     */
    public void updateControlView(){
        Map<String, BtnCotrolModel> btnRes = deviceControlDetailViewModel.getMapBtnRes();
        int size = btnTagDatas.length;
        for (int i = 0; i < size; i++) {
            BtnCotrolModel btnCotrolModel = btnRes.get(btnTagDatas[i]);
            btnCotrolModel.setControlData(getDeviceControlDetailModelByFunction(btnTagDatas[i]));
            deviceControlDetailViewModel.putMapBtnRes(btnTagDatas[i],btnCotrolModel);
        }

    }

    private void setBtnRes(View view){
        // Scans every key in the map, which may hold entries beyond this dialog's seven; only the
        // key equal to the view's tag is applied.
        for(String key:deviceControlDetailViewModel.getMapBtnRes().keySet()){
            if(TextUtils.equals(view.getTag().toString(),key)){
                setBtnViewByisStudied(view,deviceControlDetailViewModel.getBtnCotrolModel(key),key);
            }
        }
    }

    /**
     * Returns the first entry whose module function equals the name, or null when none matches; a
     * null entry later renders as unstudied.
     */
    private DeviceControlDetailModel getDeviceControlDetailModelByFunction(String functionName){
        for (DeviceControlDetailModel deviceControlDetailModel : deviceControlDetailViewModel.getmDevicesButtonsData()) {
            if(TextUtils.equals(deviceControlDetailModel.getModuleContentDataModel().getFunction(),functionName)){
                return deviceControlDetailModel;
                }
        }
        return null;
    }
    private void setBtnViewByisStudied(View view,BtnCotrolModel btnCotrolModel,String key){
        if (view instanceof ImageView ){
            ImageView iv_temp=(ImageView) view;
            // Studied controls get the std icon and a dark label. Missing or unstudied ones get
            // the unstd icon and a grey label.
            if(btnCotrolModel.getControlData()!=null&&btnCotrolModel.getControlData().isStudied()){
                iv_temp.setImageResource(btnCotrolModel.getStdId());
                if(btnCotrolModel.getTv_content()!=null){
                    btnCotrolModel.getTv_content().setTextColor(mContext.getResources().getColor(R.color.black_3));
                }

            }else{
                iv_temp.setImageResource(btnCotrolModel.getUnStdId());

                if(btnCotrolModel.getTv_content()!=null){
                    btnCotrolModel.getTv_content().setTextColor(mContext.getResources().getColor(R.color.gray_7c));
                }

            }
        }else if(view instanceof TextView){

        }

    }

    /**
     * Every tagged ImageView, filled in initControlData and given listeners in setUiBeforShow.
     */
    List<View> btns;
    DeviceControlDetailViewModel deviceControlDetailViewModel;

    private ImageView iv_btn_fast_backward;
    private ImageView iv_btn_play;
    private ImageView iv_btn_fast_forward;
    private ImageView iv_btn_previous;
    private ImageView iv_btn_pause;
    private ImageView iv_btn_next;
    private ImageView iv_btn_stop;

    @Override
    public void setUiBeforShow() {
        // Icons are set only here, so model changes made by updateControlView are drawn only when
        // setUiBeforShow runs again.
        for(View view:btns){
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

    @Override
    public void onClick(View v) {
        // Sends the tag, such as "play", so the listener knows which function was pressed. Clicks
        // are ignored while no listener is set.
        if(onControlListener!=null){
            onControlListener.onControlClick(v.getTag().toString());
        }
    }

    public void setOnClickListener(OnControlListener onControlListener){
        this.onControlListener=onControlListener;
    }

    public static interface OnControlListener{
        void onControlClick(String currentBtnTag);
    }
}
