/*
 * Drives an air-conditioner remote screen backed by a view model shared with
 * DeviceControlDetailActivity. initData picks one of two panels. When the view model reports that
 * configuration is needed, the area chooser is shown and filled from queryIRCodeBrand, and picking
 * an entry loads an AC code script, switches to the control panel and saves the module info.
 * Otherwise the control panel is built from the current module. Control clicks first write the new
 * value into the view model's AC control map, then send the whole map with doAcControl, redraw on
 * success and restore the old value on error.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.widget.IndexBar;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.DividerItemDecoration;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.TitleItemDecoration;
import com.lordato.jhome.ui.adapter.devices.ChoseAreaListAdapter;
import com.lordato.jhome.ui.adapter.devices.DeviceControlListAdapter;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for every bound view, as the chooser adapter's item callback
 * (OnItemOnclick) and as the button callback of DeviceControlListAdapter (OnButtonClick), so all
 * user input arrives through these three methods.
 */
public class AcFragment extends BaseFragment implements View.OnClickListener,ChoseAreaListAdapter.ItemOnclick, DeviceControlListAdapter.ButtonClickInterface {
    private static final String TAG = "AcFragment";
    private ImageView basics_back;
    /**
     * Static so the static setTitle can reach it. It holds the title view of whichever instance
     * ran initView last, and onDestroyView clears it only while it still points at this instance's
     * view.
     */
    private static TextView title;
    /**
     * Obtained in onCreate from the hosting activity's ViewModel store, so this fragment reads and
     * writes the same instance as the activity; initView and initData both dereference it.
     */
    private DeviceControlDetailViewModel detailViewModel;

    //选择区域部分
    private TextView tv_up_funaction;
    private TextView tv_chose_this;
    private TextView tv_next_funaction;
    private ConstraintLayout conlayout_chose_area;

    //遥控界面部分
    private ConstraintLayout conlayout_control;
    private ConstraintLayout conlayout_control_buttons;
    private ImageView iv_power_status;
    private ImageView iv_model_status;
    private ImageView iv_wind_speed_status;
    private TextView tv_temperature_number;
    private TextView tv_temperature_fix;
    private ImageView iv_btn_ac_time;
    private ImageView iv_btn_ac_power;
    private ImageView iv_btn_ac_temperature_up;
    private ImageView iv_btn_ac_temperature_down;
    private ImageView iv_btn_ac_wind_speed_up;
    private ImageView iv_btn_ac_wind_speed_down;
    private ImageView iv_btn_ac_mode_auto;
    private ImageView iv_btn_ac_mode_cool;
    private ImageView iv_btn_ac_mode_humidity;
    private ImageView iv_btn_ac_mode_wind;
    private ImageView iv_btn_ac_mode_heat;

    private ChoseAreaListAdapter mChoseAreaListAdapter;
    /**
     * One list instance is handed to the adapter, the title decoration and the index bar.
     * setAreaData refills it in place, because replacing the reference would leave those three
     * holding the old list.
     */
    List<BLIRCodeArea> chooseAreaData = new ArrayList<>();

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView rlv_choseother;
    private IndexBar mIndexBar;//IndexBar

    private TextView mTvSideBarHint;//HintTextView
    private RelativeLayout pr_titlebar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be DeviceControlDetailActivity. Scoping to the activity
        // lets the view model's chooser level, scheme index and control map outlive this
        // fragment's views.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_ac, container, false);

        pr_titlebar =(RelativeLayout)view.findViewById(R.id.include3);

        basics_back = (ImageView) view.findViewById(R.id.basics_back);
        title = (TextView) view.findViewById(R.id.title);

        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        title.setVisibility(View.VISIBLE);
        // The device name is only the initial title; changeButtons and setTitle overwrite it
        // later.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        tv_up_funaction = (TextView)view.findViewById(R.id.tv_up_funaction);
        tv_chose_this = (TextView)view.findViewById(R.id.tv_chose_this);
        tv_next_funaction = (TextView)view.findViewById(R.id.tv_next_funaction);
        tv_up_funaction.setOnClickListener(this);
        tv_chose_this.setOnClickListener(this);
        tv_next_funaction.setOnClickListener(this);
        // The three scheme navigation buttons start hidden, and only startConfigScheme reveals
        // them, so the direct control path never shows them.
        tv_up_funaction.setVisibility(View.GONE);
        tv_chose_this.setVisibility(View.GONE);
        tv_next_funaction.setVisibility(View.GONE);

        conlayout_chose_area = (ConstraintLayout)view.findViewById(R.id.conlayout_chose_area);

        conlayout_control = (ConstraintLayout)view.findViewById(R.id.conlayout_control);
        conlayout_control_buttons = (ConstraintLayout)view.findViewById(R.id.conlayout_control_buttons);

        rlv_choseother = (RecyclerView)view.findViewById(R.id.rlv_choseother);
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rlv_choseother.setLayoutManager(mLinearLayoutManager);
        // The decoration gets the chooseAreaData reference itself, which is why setAreaData
        // mutates that list instead of assigning a new one.
        rlv_choseother.addItemDecoration(new TitleItemDecoration(getContext(), chooseAreaData));
        rlv_choseother.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // The adapter shares the same list and reports row clicks back to OnItemOnclick.
        mChoseAreaListAdapter=new ChoseAreaListAdapter(mActivity,chooseAreaData);
        mChoseAreaListAdapter.setItemOnclickInterface(this);
        rlv_choseother.setAdapter(mChoseAreaListAdapter);

        iv_power_status = (ImageView)view.findViewById(R.id.iv_power_status);
        iv_model_status = (ImageView)view.findViewById(R.id.iv_model_status);
        iv_wind_speed_status = (ImageView)view.findViewById(R.id.iv_wind_speed_status);
        tv_temperature_number = (TextView)view.findViewById(R.id.tv_temperature_number);
        tv_temperature_fix = (TextView)view.findViewById(R.id.tv_temperature_fix);
        iv_btn_ac_time = (ImageView)view.findViewById(R.id.iv_btn_ac_time);

        iv_btn_ac_power = (ImageView)view.findViewById(R.id.iv_btn_ac_power);
        iv_btn_ac_power.setOnClickListener(this);
        iv_btn_ac_temperature_up = (ImageView)view.findViewById(R.id.iv_btn_ac_temperature_up);
        iv_btn_ac_temperature_up.setOnClickListener(this);
        iv_btn_ac_temperature_down = (ImageView)view.findViewById(R.id.iv_btn_ac_temperature_down);
        iv_btn_ac_temperature_down.setOnClickListener(this);
        iv_btn_ac_wind_speed_up = (ImageView)view.findViewById(R.id.iv_btn_ac_wind_speed_up);
        iv_btn_ac_wind_speed_up.setOnClickListener(this);
        iv_btn_ac_wind_speed_down = (ImageView)view.findViewById(R.id.iv_btn_ac_wind_speed_down);
        iv_btn_ac_wind_speed_down.setOnClickListener(this);

        iv_btn_ac_mode_auto = (ImageView)view.findViewById(R.id.iv_btn_ac_mode_auto);
        // Tags 0 to 4 are the mode values the shared branch of onClick parses and writes into the
        // control map. They must match the cases in changeStatusView: 0 auto, 1 cool, 2
        // dehumidify, 3 fan, 4 heat.
        iv_btn_ac_mode_auto.setTag(0);


        iv_btn_ac_mode_auto.setOnClickListener(this);

        iv_btn_ac_mode_cool = (ImageView)view.findViewById(R.id.iv_btn_ac_mode_cool);
        iv_btn_ac_mode_cool.setTag(1);
        iv_btn_ac_mode_cool.setOnClickListener(this);

        iv_btn_ac_mode_humidity = (ImageView)view.findViewById(R.id.iv_btn_ac_mode_humidity);
        iv_btn_ac_mode_humidity.setTag(2);
        iv_btn_ac_mode_humidity.setOnClickListener(this);

        iv_btn_ac_mode_wind = (ImageView)view.findViewById(R.id.iv_btn_ac_mode_wind);
        iv_btn_ac_mode_wind.setTag(3);
        iv_btn_ac_mode_wind.setOnClickListener(this);

        iv_btn_ac_mode_heat = (ImageView)view.findViewById(R.id.iv_btn_ac_mode_heat);
        iv_btn_ac_mode_heat.setTag(4);
        iv_btn_ac_mode_heat.setOnClickListener(this);

        mTvSideBarHint =(TextView) view.findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) view.findViewById(R.id.indexBar);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The view model decides the panel: configuration opens the area chooser, otherwise the
        // control panel is shown and initialised from the current module.
        if (detailViewModel.checkNeedConfig()){
            startConfigScheme();
        }else {
            conlayout_chose_area.setVisibility(View.GONE);
            conlayout_control.setVisibility(View.VISIBLE);
            initButtons();
        }
    }

    /**
     * 开始配置方案
     */
    private void startConfigScheme() {
        // Swaps panels before any data arrives, so the chooser is visible while getAc's wait
        // dialog runs.
        conlayout_chose_area.setVisibility(View.VISIBLE);
        conlayout_control.setVisibility(View.GONE);

        //处理数据
        detailViewModel.resetCurrentData();
        detailViewModel.setmSubAreaId(String.valueOf(1));

        tv_up_funaction.setVisibility(View.VISIBLE);
        tv_chose_this.setVisibility(View.VISIBLE);
        tv_next_funaction.setVisibility(View.VISIBLE);

        getAc();

    }

    public void getAc(){
        // Only onNext fills the list. onError just prints the trace, so a failed query shows no
        // message and leaves the chooser with whatever it held.
        waitDialog.setWaitText("获取列表中..");
        waitDialog.show();

        // doFinally closes the dialog whether the query completes, fails or is disposed.
        detailViewModel.queryIRCodeBrand().doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<BLIRCodeArea>>() {
            @Override
            public void onNext(@NonNull List<BLIRCodeArea> brands) {
                // setAreaData replaces the chooser content with the returned entries and refreshes
                // the adapter and index bar.
                setAreaData(brands);

            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel deviceModel) {
        //点击以后发送红外码
        if (deviceModel.isStudied()){
            waitDialog.setWaitText("操作中..");
            waitDialog.show();
            FamilyManager.getInstance().dnaControlSet("irda",detailViewModel.getIrCode(deviceModel)).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
                @Override
                public void onNext(@NonNull BLStdControlResult blStdControlResult) {
                    // The toast reflects the result's succeed flag; a thrown error is reported the
                    // same way in onError.
                    if (blStdControlResult.succeed()){
                        Toast.makeText(mActivity,"操作成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(@NonNull Throwable e) {
                    Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The five mode and two fan buttons share one branch further down,
        // which tells them apart by comparing the view reference and reading the tag.
        switch (v.getId()){
            case R.id.basics_back:
                checkBack();
                break;

            case R.id.iv_btn_ac_power://电源

                    //对空调状态进行改变
                    JhomeUtil.vSimple(mActivity,200);
                    // Power is the only control not gated by checkAcStatus, so it stays usable
                    // while the unit is off. The map must already hold "status", since the value
                    // is unboxed to int.
                    final int previousStatus = detailViewModel.getAcControlData().get("status");
                    // Toggles in place: 0 becomes 1 and any other value becomes 0. Example: status
                    // 0 is stored as 1 before the command is sent.
                    detailViewModel.putAcControlData("status",detailViewModel.getAcControlData().get("status")==0?1:0);
                    //记录按下的按键
                    detailViewModel.putAcControlData("irda_key",0);
                    // The command targets the first device of the current module and the module
                    // id, so the module must list at least one device. The whole control map is
                    // sent, not just the changed entry.
                    detailViewModel.doAcControl(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid(),FamilyManager.getInstance().getCurrentModuleInfo().getModuleId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            if (blStdControlResult.succeed()){

                                //变更图片状态
                                changeStatusView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Restores the snapshot taken before the optimistic write, so the map
                            // again matches what the device last accepted.
                            detailViewModel.putAcControlData("status",previousStatus);
                            Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


                break;


            case R.id.iv_btn_ac_temperature_up://温度+
                // Temperature, mode and fan changes require checkAcStatus to pass; otherwise only
                // the toast is shown and the map is left untouched.
                if (detailViewModel.checkAcStatus()){
                    JhomeUtil.vSimple(mActivity,200);
                    // Snapshot for the error path. The value is unboxed, so "temperature" must be
                    // present in the map.
                    final int previousUpTemperature = detailViewModel.getAcControlData().get("temperature");
                    //升温
                    detailViewModel.putAcControlData("temperature",detailViewModel.getAcTemperatureForMax());
                    //记录按下的按键
                    detailViewModel.putAcControlData("irda_key",4);

                    detailViewModel.doAcControl(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid(),FamilyManager.getInstance().getCurrentModuleInfo().getModuleId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            if (blStdControlResult.succeed()){

                                //变更图片状态
                                changeStatusView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rolls back to the snapshot so the next press starts from the last
                            // confirmed temperature.
                            detailViewModel.putAcControlData("temperature",previousUpTemperature);
                            Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }else {
                    Toast.makeText(mActivity, "请先打开空调", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_btn_ac_temperature_down://温度-
                if (detailViewModel.checkAcStatus()){
                    JhomeUtil.vSimple(mActivity,200);
                    // Same snapshot and rollback pattern as temperature up, using
                    // getAcTemperatureForMin and key 5.
                    final int previousDownTemperature = detailViewModel.getAcControlData().get("temperature");
                    //降温
                    detailViewModel.putAcControlData("temperature",detailViewModel.getAcTemperatureForMin());
                    //记录按下的按键
                    detailViewModel.putAcControlData("irda_key",5);

                    detailViewModel.doAcControl(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid(),FamilyManager.getInstance().getCurrentModuleInfo().getModuleId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            if (blStdControlResult.succeed()){

                                //变更图片状态
                                changeStatusView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            detailViewModel.putAcControlData("temperature",previousDownTemperature);
                            Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }else {
                    Toast.makeText(mActivity, "请先打开空调", Toast.LENGTH_SHORT).show();
                }
                break;

            // The five mode buttons and the two fan-speed buttons share one branch. The mode value
            // comes from the view tag, not from the view id.
            case R.id.iv_btn_ac_wind_speed_up://风速+
            case R.id.iv_btn_ac_wind_speed_down://风速-
            case R.id.iv_btn_ac_mode_auto://自动
            case R.id.iv_btn_ac_mode_cool://制冷
            case R.id.iv_btn_ac_mode_humidity://除湿
            case R.id.iv_btn_ac_mode_wind://送风
            case R.id.iv_btn_ac_mode_heat://制热

                if (detailViewModel.checkAcStatus()){
                    JhomeUtil.vSimple(mActivity,200);

                    // Picks which map entry this press changes, so the snapshot and the rollback
                    // cover only that entry.
                    final String changedKey = (v == iv_btn_ac_wind_speed_up || v == iv_btn_ac_wind_speed_down) ? "wind_speed" : "mode";
                    // Kept boxed: if the entry is missing, previousValue is null and the rollback
                    // in onError is skipped instead of failing on unboxing.
                    final Integer previousValue = detailViewModel.getAcControlData().get(changedKey);
                    // Fan buttons step wind_speed by one and record key 2. Mode buttons write
                    // their tag value, parsed from the tag's string form, and record key 1.
                    if (v == iv_btn_ac_wind_speed_up || v == iv_btn_ac_wind_speed_down) {
                        //风速 0 自动, 1 低, 2 中, 3 高; 按键 2
                        int speed = detailViewModel.getAcControlData().get("wind_speed") + (v == iv_btn_ac_wind_speed_up ? 1 : -1);
                        // Clamped to 0..3. At 3, pressing up gives 4 and min(3, 4) keeps 3; at 0,
                        // pressing down gives -1 and max(0, -1) keeps 0.
                        detailViewModel.putAcControlData("wind_speed", Math.max(0, Math.min(3, speed)));
                        detailViewModel.putAcControlData("irda_key", 2);
                    } else {
                    //根据按钮标签设置模式
                    detailViewModel.putAcControlData("mode",Integer.parseInt(String.valueOf(v.getTag())));
                    //记录按下的按键
                    detailViewModel.putAcControlData("irda_key",1);
                    }

                    detailViewModel.doAcControl(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid(),FamilyManager.getInstance().getCurrentModuleInfo().getModuleId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            if (blStdControlResult.succeed()){

                                //变更图片状态
                                changeStatusView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Restores only the entry this press changed, so other entries keep
                            // their values.
                            if (previousValue != null) detailViewModel.putAcControlData(changedKey, previousValue);
                            Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }else {
                    Toast.makeText(mActivity, "请先打开空调", Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.tv_up_funaction:
                // Index 0 is the first scheme, so stepping back stops there with a toast.
                if(detailViewModel.getCurrentSubjectIndex()==0){
                    Toast.makeText(mActivity,"没有上一套方案了",Toast.LENGTH_LONG).show();
                }else {
                    // The index is stored first because changeButtons loads the scheme the view
                    // model now points at.
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex()-1);
                    changeButtons();
                }
                break;
            case R.id.tv_chose_this:
                //保存当前方案
                waitDialog.setWaitText("正在保存方案");
                waitDialog.show();
                // Saves the module info as it stands in the view model. The dialog is dismissed in
                // doFinally, after the result has been handled on the main thread.
                detailViewModel.modifyModuleInfo().observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                }).subscribe(new DisposableObserver<BLModuleControlResult>() {
                    @Override
                    public void onNext(BLModuleControlResult blModuleControlResult) {
                        // A result that is not successful shows no toast; only a thrown error
                        // reports "保存失败".
                        if (blModuleControlResult.succeed()){
                            Toast.makeText(mActivity,"保存成功",Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity,"保存失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


                break;
            case R.id.tv_next_funaction:
                // Stops at the last ready scheme. Example: with 3 ready schemes and index 2, 2 + 1
                // == 3, so the index is not advanced.
                if(detailViewModel.getCurrentSubjectIndex()+1==detailViewModel.getReadyList().size()){
                    Toast.makeText(mActivity,"没有下一套方案了",Toast.LENGTH_LONG).show();
                }else {
                    // The new index takes effect before changeButtons queries the buttons for it.
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex()+1);
                    changeButtons();
                }
                break;
        }
    }

    /**
     * 更换组件状态
     */
    private void changeStatusView(){
        // Redraws the status area purely from the view model's map. It can be called again after
        // each accepted command because it only sets images, texts and visibility.
        Map<String,Integer> data = detailViewModel.getAcControlData();
        // The loop returns as soon as it meets a nonzero status, so entries visited after "status"
        // are skipped while those visited earlier have already been applied. Which entries these
        // are follows the map's iteration order.
        for (String key : data.keySet()) {
            switch (key){

                case "status"://电源
                    // A status of 0 shows the bg_ac_on image and reveals the mode, fan and
                    // temperature readouts.
                    if(data.get(key)==0){
                        iv_power_status.setImageResource(R.mipmap.bg_ac_on);

                        iv_model_status.setVisibility(View.VISIBLE);
                        iv_wind_speed_status.setVisibility(View.VISIBLE);
                        tv_temperature_number.setVisibility(View.VISIBLE);
                        tv_temperature_fix.setVisibility(View.VISIBLE);


                    }else {
                        // Any nonzero status shows the off image and hides the readouts with
                        // INVISIBLE, which keeps their layout space.
                        iv_power_status.setImageResource(R.mipmap.bg_ac_off);

                        iv_model_status.setVisibility(View.INVISIBLE);
                        iv_wind_speed_status.setVisibility(View.INVISIBLE);
                        tv_temperature_number.setVisibility(View.INVISIBLE);
                        tv_temperature_fix.setVisibility(View.INVISIBLE);

                        //关机时不再处理其余状态
                        return;
                    }

                    break;
                // The number is written as is, with no unit or range formatting.
                case "temperature"://温度
                    //温度数字
                    tv_temperature_number.setText(String.valueOf(data.get(key)));
                    break;
                case "mode"://目前模式
                    // A mode value outside 0..4 matches no case and leaves the previous icon in
                    // place.
                    switch (data.get(key)){
                        case 0: //自动
                            iv_model_status.setImageResource(R.mipmap.ac_mode_auto);
                            break;
                        case 1://制冷
                            iv_model_status.setImageResource(R.mipmap.ac_mode_cool);
                            break;
                        case 2://除湿
                            iv_model_status.setImageResource(R.mipmap.ac_mode_humidity);
                            break;
                        case 3://送风
                            iv_model_status.setImageResource(R.mipmap.ac_mode_wind);
                            break;
                        case 4://制热
                            iv_model_status.setImageResource(R.mipmap.ac_mode_heat);
                            break;
                    }

                    break;
                // The fan speed and wind direction entries do not change any view.
                case "wind_speed":

                    break;
                case "wind_direct":

                    break;

            }
        }

    }

    /**
     * 根据模块信息初始化控制界面
     */
    private void initButtons(){

        // The control map must be filled from the module before changeStatusView, since the redraw
        // reads it and unboxes "status".
        detailViewModel.initAcControlData(FamilyManager.getInstance().getCurrentModuleInfo().getModuleId());
        //刷新状态显示
        changeStatusView();

        // Further AC data comes from the module's extend field and is applied after the first
        // redraw.
        detailViewModel.initAcData(FamilyManager.getInstance().getCurrentModuleInfo().getExtend());


    }

    /**
     * 切换方案
     */
    private void changeButtons(){

        // A null observable means nothing is loaded; the dialog is not shown and the title is not
        // changed.
        Observable<List<DeviceControlDetailModel>> buttonsObservable = detailViewModel.queryButtonsByDownloadUrl();
        if (buttonsObservable!=null){

            waitDialog.setWaitText("正在更换方案..");
            waitDialog.show();
            // observeOn comes before doFinally here, so the dialog is dismissed after the result
            // has been delivered on the main thread.
            buttonsObservable.observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                @Override
                public void onNext(@NonNull List<DeviceControlDetailModel> deviceControlDetailModels) {
                    // Only the title uses the result. It shows a 1-based position: index 1 of 3
                    // ready schemes gives "选择方案 (2/3)". The null check covers a title already
                    // cleared by onDestroyView.
                    if (title != null) title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });}
    }

    /**
     *   检测返回
     */
    private void checkBack(){
        // Back walks up the chooser levels held in the view model: level 0 closes the activity,
        // and levels 1 and 2 reload the parent list and step down one level. Any other level does
        // nothing.
        switch (detailViewModel.getChoseLevel()){
            case 0:
                mActivity.finish();
                break;
            case 1:
                // Level 1 returns to the province list.
                setAreaData(detailViewModel.getProvinceList());
                detailViewModel.setChoseLevel(0);
                break;
            case 2:
                // Level 2 returns to the city list and clears the leaf flag.
                setAreaData(detailViewModel.getCityList());
                detailViewModel.setmIsLeaf(false);
                detailViewModel.setChoseLevel(1);
                break;

        }


    }


    @Override
    public void OnItemOnclick(int pos, BLIRCodeArea blirCodeArea) {
        // The clicked entry's area id is stored as the brand id, which the script download URL
        // query reads.
        detailViewModel.setmBrandID(blirCodeArea.getAreaId());
        waitDialog.setWaitText("加载中..");
        waitDialog.show();
        // concatMap runs the button query only after the URL query emits, and runs one such query
        // per emitted list in order. The list itself is ignored; the second call relies on state
        // the first left in the view model.
        detailViewModel.queryACIRCodeScriptDownloadUrl().concatMap(new Function<List<BLIRCodeArea>, ObservableSource<BLIrdaConProduct>>() {
            @Override
            public ObservableSource<BLIrdaConProduct> apply(@NonNull List<BLIRCodeArea> areas) throws Exception {
                return detailViewModel.queryButtonsByDownloadUrlForAc();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }).subscribe(new DisposableObserver<BLIrdaConProduct>() {
            @Override
            public void onNext(@NonNull BLIrdaConProduct blIrdaConProduct) {
                //更换界面状态

                conlayout_chose_area.setVisibility(View.GONE);
                // The chooser is replaced by the control panel, but its button block is hidden.
                conlayout_control.setVisibility(View.VISIBLE);
                conlayout_control_buttons.setVisibility(View.GONE);

                // Saving is a separate subscription started from inside onNext. It runs without
                // the wait dialog, since its doFinally is empty.
                detailViewModel.modifyModuleInfo().observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }).subscribe(new DisposableObserver<BLModuleControlResult>() {
                    @Override
                    public void onNext(BLModuleControlResult blModuleControlResult) {
                        if (blModuleControlResult.succeed()){
                            Toast.makeText(mActivity,"保存成功",Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity,"保存失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

                // Logs the loaded product name.
                LogUtil.d(TAG,blIrdaConProduct.name);

            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                // Failure of either query lands here, so the chooser stays visible for another
                // choice.
                Toast.makeText(mActivity,"加载失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 初始化设置区域数据.
     * @param list
     */
    private void setAreaData(List<BLIRCodeArea> list) {
        // Refilled in place, so the adapter, title decoration and index bar all see the new
        // entries through the list they already hold.
        chooseAreaData.clear();
        chooseAreaData.addAll(list);
        // The index bar is re-pointed at the same list and layout manager each time the data
        // changes.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setmLayoutManager(mLinearLayoutManager)//设置RecyclerView的LayoutManager
                .setmSourceDatas(chooseAreaData);//设置数据
        // A full refresh, because the whole content was replaced.
        mChoseAreaListAdapter.notifyDataSetChanged();
    }

    /**
     * Static so other code can change the title without a reference to this fragment. It posts to
     * the UI thread through mActivity, so it can be called from any thread, and does nothing if
     * title has been cleared.
     */
    public static void setTitle(final String name){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (title != null) title.setText(name);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only if it is still this instance's title view. A newer
        // instance that has already stored its own title keeps it.
        if (getView() != null && title != null && getView().findViewById(R.id.title) == title) {
            title = null;
        }
        super.onDestroyView();
    }
}
