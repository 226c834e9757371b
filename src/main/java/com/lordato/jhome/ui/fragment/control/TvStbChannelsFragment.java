/*
 * Shows a TV set-top-box channel grid built from the shared view model's channel list, lets the
 * user add a channel by name and number, and plays a channel by sending the learned IR code of
 * each digit to the device. The fragment switches between two containers, the channel grid and the
 * name/number form, and isSaveChannel and the header text button's label follow whichever one is
 * showing. Saving runs a chain: modifyModuleInfo first, then on success a refresh of the view
 * model's data and an upload through saveDataToPhp. The wait dialog is dismissed when that chain
 * ends. onCreate must obtain the view model before initView builds the adapter from its channel
 * list.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.adapter.devices.TvStbChannelsAdapter;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TvStbChannelsFragment extends BaseFragment implements View.OnClickListener, TvStbChannelsAdapter.ButtonClickInterface {

    private static final String TAG = "TvStbChannelsFragment";
    private RecyclerView tv_stb_rlv_channels;
    /**
     * Activity-scoped view model that supplies the channel list, the IR code for each digit and
     * the observables used to save and refresh channels.
     */
    private DeviceControlDetailViewModel detailViewModel;
    /**
     * Renders the view model's channel list; it is redrawn by notifyDataSetChanged after that list
     * is reloaded.
     */
    private TvStbChannelsAdapter tvStbChannelsAdapter;
    /**
     * The channel grid and the add-channel form below are toggled together so that only one of
     * them is visible at a time.
     */
    private ConstraintLayout tv_stb_channels_container;
    private ConstraintLayout tv_stb_channel_name_container;
    private Button btn_add_channel;
    private EditText ev_channel_name;
    private EditText ev_channel_number;

    private TextView tv_btn_tv_stb_save_channel;
    /**
     * True only while the add-channel form is showing; it decides whether the header button saves
     * or just shows a toast.
     */
    boolean isSaveChannel = false;
    private ImageView basics_back;
    private TextView title;
    private RelativeLayout pr_titlebar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to DeviceControlDetailActivity, and scoping the provider to
        // that activity returns the same view model instance the activity receives for this class.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity)
                .get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_tv_stb_channels, container, false);
        pr_titlebar = (RelativeLayout) view.findViewById(R.id.include3);
        basics_back = (ImageView) view.findViewById(R.id.basics_back);
        title = (TextView) view.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        // Back clicks go through onClick, which either closes the form or hands the click to the
        // activity.
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText("频道列表");
        tv_stb_channels_container = (ConstraintLayout) view.findViewById(R.id.tv_stb_channels_container);
        tv_stb_channel_name_container = (ConstraintLayout) view.findViewById(R.id.tv_stb_channel_name_container);
        btn_add_channel = (Button) view.findViewById(R.id.btn_add_channel);
        btn_add_channel.setOnClickListener(this);
        tv_stb_rlv_channels = (RecyclerView) view.findViewById(R.id.tv_stb_rlv_channels);
        // Three channel buttons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        tv_stb_rlv_channels.setLayoutManager(gridLayoutManager);
        tvStbChannelsAdapter = new TvStbChannelsAdapter(mActivity, detailViewModel.getmChannelBtns());
        // Taps on channel buttons come back to OnButtonClick.
        tvStbChannelsAdapter.setButtonClickInterface(this);
        tv_stb_rlv_channels.setAdapter(tvStbChannelsAdapter);
        tv_btn_tv_stb_save_channel = (TextView) view.findViewById(R.id.tv_btn_tv_stb_save_channel);
        // The header button starts with its grid-mode label, matching isSaveChannel being false.
        tv_btn_tv_stb_save_channel.setText("编辑");
        tv_btn_tv_stb_save_channel.setOnClickListener(this);
        ev_channel_name = (EditText) view.findViewById(R.id.ev_channel_name);
        ev_channel_number = (EditText) view.findViewById(R.id.ev_channel_number);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
        // Redraws the grid from the view model's current list before the base class runs its own
        // data setup.
        tvStbChannelsAdapter.notifyDataSetChanged();
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                // When the form is showing, back only returns to the grid and resets the header
                // state. Only when the grid is already visible is the click passed on, and only if
                // the activity implements OnClickListener.
                if (tv_stb_channels_container.getVisibility() != View.VISIBLE) {
                    tv_stb_channels_container.setVisibility(View.VISIBLE);
                    tv_stb_channel_name_container.setVisibility(View.GONE);
                    isSaveChannel = false;
                    tv_btn_tv_stb_save_channel.setText("编辑");
                }else if(mActivity instanceof View.OnClickListener){
                    ((View.OnClickListener) mActivity).onClick(v);
                }
                break;
            case R.id.btn_add_channel:
                // Opens the form and arms the header button to save.
                tv_stb_channels_container.setVisibility(View.GONE);
                tv_stb_channel_name_container.setVisibility(View.VISIBLE);
                tv_btn_tv_stb_save_channel.setText("保存");
                isSaveChannel = true;
                break;
            case R.id.tv_btn_tv_stb_save_channel:
                // The dialog is shown before any validation, so each early exit below dismisses it
                // itself, while the reactive path dismisses it in doFinally.
                waitDialog.setCancelable(false);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.setWaitText("保存中...");
                waitDialog.show();
                // In grid mode the header button does nothing but show a toast.
                if (isSaveChannel) {

                    if (TextUtils.isEmpty(ev_channel_name.getText())) {
                        Toast.makeText(mActivity, "请正确输入频道名称", Toast.LENGTH_SHORT).show();
                        waitDialog.dismiss();
                    } else if (TextUtils.isEmpty(ev_channel_number.getText())) {
                        Toast.makeText(mActivity, "请正确输入频道号码", Toast.LENGTH_SHORT).show();
                        waitDialog.dismiss();
                    } else if (checkCodeCanBeUse(ev_channel_number.getText().toString())) {
                        // Extend holds the channel number as typed; OnButtonClick later splits it
                        // character by character into IR sends.
                        DeviceControlDetailModel dd = detailViewModel.getNewDeviceControlDetailModel();
                        dd.setButtonName(ev_channel_name.getText().toString());
                        ModuleContentDataModel moduleContentDataModel = dd.getModuleContentDataModel();
                        moduleContentDataModel.setName(ev_channel_name.getText().toString());
                        moduleContentDataModel.setExtend(ev_channel_number.getText().toString());
                        moduleContentDataModel.setType(3);
                        
                        detailViewModel.modifyModuleInfo(dd)
                                .doOnNext(new Consumer<BLModuleControlResult>() {
                                    @Override
                                    public void accept(BLModuleControlResult blModuleControlResult) throws Exception {
                                        if (blModuleControlResult.succeed()){
                                        detailViewModel.RefreshFromDataSource()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                                            @Override
                                            public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                if (tv_stb_channels_container.getVisibility() != View.VISIBLE) {
                                                    tv_stb_channels_container.setVisibility(View.VISIBLE);
                                                    tv_stb_channel_name_container.setVisibility(View.GONE);
                                                    isSaveChannel = false;
                                                    tv_btn_tv_stb_save_channel.setText("编辑");
                                                }
                                                tvStbChannelsAdapter.notifyDataSetChanged();
                                            }
                                        });
                                        }
                                    }
                                })
                                .concatMap(new Function<BLModuleControlResult, ObservableSource<AddOrUpdateDeviceSubject>>() {
                                    @Override
                                    public ObservableSource<AddOrUpdateDeviceSubject> apply(BLModuleControlResult blModuleControlResult) throws Exception {
                                        // Turning a failed result into an exception skips the
                                        // upload and sends the chain to onError and doFinally.
                                        if (!blModuleControlResult.succeed()) {
                                            throw new Exception("保存到博联失败"+blModuleControlResult.getMsg());
                                        }
                                        // The upload payload comes from getUpdateExtendString(1);
                                        // an empty result aborts the chain before saveDataToPhp is
                                        // called.
                                        String extend = detailViewModel.getUpdateExtendString(1);
                                        if (TextUtils.isEmpty(extend)) {
                                            throw new Exception("extend 不正确");
                                        }
                                        return detailViewModel.saveDataToPhp(extend);


                                    }
                                })
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        if (waitDialog != null && waitDialog.isShowing())
                                            waitDialog.dismiss();
                                    }
                                })
                                .subscribe(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                                    @Override
                                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                                        LogUtil.d(TAG, "保存到本地数据库成功");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.d(TAG, "保存过程中出现错误");
                                        // Only an error whose message equals this exact text
                                        // produces a toast; every other error is only logged.
                                        if ("该频道已存在".equals(e.getMessage())) {
                                            Toast.makeText(mActivity, "该频道已存在", Toast.LENGTH_SHORT).show();
                                        }
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        waitDialog.dismiss();
                    }
                } else {
                    Toast.makeText(mActivity, "功能正在开发中,敬请期待哦", Toast.LENGTH_SHORT).show();
                    waitDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a learned IR code for each character of the number and adds every character without
     * one to the message. Example: for "105" with only "1" and "0" learned, the toast lists "5"
     * and the method returns false. An empty string skips the loop and returns true. A repeated
     * missing digit, such as the two in "55", is listed once per occurrence.
     */
    private boolean checkCodeCanBeUse(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("请先学习数字键");
        boolean isReady = true;
        for (char ch : string.toCharArray()) {
            if (TextUtils.isEmpty(detailViewModel.getIrCodeByFunaction(String.valueOf(ch)))) {
                stringBuilder.append(" \"").append(ch).append("\"");
                // The flag only ever goes from true to false; the scan continues so that every
                // missing digit lands in the message.
                if (isReady){
                    isReady = false;
                }
            }
        }
        if (!isReady){
            Toast.makeText(mActivity, stringBuilder.toString(), Toast.LENGTH_SHORT).show();
        }
        return isReady;
    }

    @Override
    public void OnButtonClick(int pos, final DeviceControlDetailModel dd) {
        LogUtil.d(TAG, "按钮 " + dd.getButtonName() + "被点击" + String.format("\n 按钮%s学习", dd.isStudied() ? "已" : "未"));

        // Send the learned IR code of each digit of the channel number in turn
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                for (char ch : dd.getModuleContentDataModel().getExtend().toCharArray()) {
                    emitter.onNext(String.valueOf(ch));
                    LogUtil.d(TAG, "数字键 : " + ch);
                }
                emitter.onComplete();
            }
        }).concatMap(new Function<String, ObservableSource<BLStdControlResult>>() {
            @Override
            public ObservableSource<BLStdControlResult> apply(String s) throws Exception {
                // Each send pairs the single parameter "irda" with the learned code for the
                // current digit.
                ArrayList<String> paramList = new ArrayList<>();
                paramList.add("irda");
                ArrayList<String> valList = new ArrayList<>();
                valList.add(detailViewModel.getIrCodeByFunaction(s));
                // The target device is the first entry in the current module's device list.
                return FamilyManager.getInstance().dnaControlSet(
                        paramList, valList,
                        FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid()
                );
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BLStdControlResult>() {
                    @Override
                    public void onNext(BLStdControlResult blStdControlResult) {
                        // A result that did not succeed is neither logged nor reported; only
                        // thrown errors reach onError.
                        if (blStdControlResult.succeed()) {
                            LogUtil.d(TAG, String.valueOf(System.currentTimeMillis()));
                            LogUtil.d(TAG, "操作成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "操作失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void triggerShow() {
        LogUtil.d(TAG, "重新加载按钮数据");
    }
}
