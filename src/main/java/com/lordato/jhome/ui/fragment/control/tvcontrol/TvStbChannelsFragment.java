/*
 * Shows a set-top box's channels as a three-column button grid, lets the user add a channel by
 * name and number, and plays a channel by sending the IR code of each of its digits in turn. All
 * data goes through the DeviceControlDetailViewModel scoped to the host activity, so the list and
 * learned codes are shared with it. The screen toggles between the list container and an entry
 * form, and isSaveChannel records which one the save button serves. Saving first writes the module
 * through modifyModuleInfo, then on success refreshes the list and sends the extend string to
 * saveDataToPhp.
 */
package com.lordato.jhome.ui.fragment.control.tvcontrol;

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
import com.lordato.jhome.util.JhomeUtil;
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
    private DeviceControlDetailViewModel detailViewModel;
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    private TextView title;
    private ConstraintLayout tv_stb_channels_container;
    private ConstraintLayout tv_stb_channel_name_container;
    private Button btn_add_channel;
    private RecyclerView tv_stb_rlv_channels;
    private TvStbChannelsAdapter tvStbChannelsAdapter;
    private EditText ev_channel_name;
    private EditText ev_channel_number;
    private TextView tv_btn_tv_stb_save_channel;

    /**
     * True only while the entry form opened by btn_add_channel is up. It is cleared by back or
     * after the refresh that follows a save, and it decides whether the save button saves or only
     * shows a toast.
     */
    boolean isSaveChannel = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which builds the adapter from this view model; the cast fails
        // with ClassCastException if the host is any other activity.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_tv_stb_channels, container, false);
        pr_titlebar = view.findViewById(R.id.include3);
        basics_back = view.findViewById(R.id.basics_back);
        title = view.findViewById(R.id.title);
        /**
         * set Titlebar
         */
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText("频道列表");

        tv_stb_channels_container = view.findViewById(R.id.tv_stb_channels_container);
        tv_stb_channel_name_container = view.findViewById(R.id.tv_stb_channel_name_container);
        btn_add_channel = view.findViewById(R.id.btn_add_channel);
        btn_add_channel.setOnClickListener(this);
        tv_stb_rlv_channels = view.findViewById(R.id.tv_stb_rlv_channels);
        // Three columns of channel buttons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        tv_stb_rlv_channels.setLayoutManager(gridLayoutManager);
        // The adapter gets the list that getmChannelBtns returns now; later changes show only
        // after notifyDataSetChanged, as in initData and the refresh observer below.
        tvStbChannelsAdapter = new TvStbChannelsAdapter(mActivity,detailViewModel.getmChannelBtns());
        tvStbChannelsAdapter.setButtonClickInterface(this);
        tv_stb_rlv_channels.setAdapter(tvStbChannelsAdapter);
        /**
         * 保存频道相关控件
         */
        tv_btn_tv_stb_save_channel= view.findViewById(R.id.tv_btn_tv_stb_save_channel);
        // The label is switched to 保存 when the form opens and back to 编辑 after a successful
        // refresh.
        tv_btn_tv_stb_save_channel.setText("编辑");
        tv_btn_tv_stb_save_channel.setOnClickListener(this);
        ev_channel_name = view.findViewById(R.id. ev_channel_name);
        ev_channel_number = view.findViewById(R.id.ev_channel_number);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
        // Redraws the grid from the view model's current data before the base class's initData
        // runs.
        tvStbChannelsAdapter.notifyDataSetChanged();
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                // A hidden list means the entry form is up, so back closes the form and drops add
                // mode; otherwise the click is handed to the activity, when it is a click
                // listener, to leave the screen.
                if (tv_stb_channels_container.getVisibility() != View.VISIBLE) {
                    tv_stb_channels_container.setVisibility(View.VISIBLE);
                    tv_stb_channel_name_container.setVisibility(View.GONE);
                    tv_btn_tv_stb_save_channel.setVisibility(View.GONE);
                    isSaveChannel=false;
                } else {
                    if (mActivity instanceof View.OnClickListener) {
                        ((View.OnClickListener) mActivity).onClick(v);
                    }
                }
                break;
            case R.id.btn_add_channel:
                // Opens the entry form and arms the save button: setting isSaveChannel is what
                // makes the next save tap create a channel.
                tv_stb_channels_container.setVisibility(View.GONE);
                tv_stb_channel_name_container.setVisibility(View.VISIBLE);
                tv_btn_tv_stb_save_channel.setVisibility(View.VISIBLE);
                tv_btn_tv_stb_save_channel.setText("保存");
                isSaveChannel=true;
                break;
            case R.id.tv_btn_tv_stb_save_channel:
                // The wait dialog is shown before any check and cannot be cancelled, so every
                // early return below has to dismiss it or it would stay up and block the screen.
                waitDialog.setCancelable(false);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.setWaitText("保存中...");
                waitDialog.show();
                if(isSaveChannel){
                    if (TextUtils.isEmpty(ev_channel_name.getText())){
                        Toast.makeText(mActivity, "请正确输入频道名称", Toast.LENGTH_SHORT).show();
                        waitDialog.dismiss();
                        return;
                    }
                    if (TextUtils.isEmpty(ev_channel_number.getText())){
                        Toast.makeText(mActivity, "请正确输入频道号码", Toast.LENGTH_SHORT).show();
                        waitDialog.dismiss();
                        return;
                    }
                    if (!checkCodeCanBeUse(ev_channel_number.getText().toString())){
                        // A digit without a learned code stops the save; the form stays open with
                        // its save button hidden, and back returns to the list.
                        tv_btn_tv_stb_save_channel.setVisibility(View.GONE);
                        waitDialog.dismiss();
                        return;
                    }
                    // 添加频道：发送到博联，成功后同步到本地服务器

                    DeviceControlDetailModel dd = detailViewModel.getNewDeviceControlDetailModel();
                    // The new channel's module stores the name twice, as button name and module
                    // name, and keeps the channel number as its extend string; type 3 is set on it
                    // before it is sent.
                    dd.setButtonName(ev_channel_name.getText().toString());
                    ModuleContentDataModel moduleContentDataModel = dd.getModuleContentDataModel();
                    moduleContentDataModel.setName(ev_channel_name.getText().toString());
                    moduleContentDataModel.setExtend(ev_channel_number.getText().toString());
                    moduleContentDataModel.setType(3);
                    // Errors from either step, including the two thrown in concatMap, reach the
                    // onError below, and the wait dialog is closed in doFinally on both paths.
                    detailViewModel.modifyModuleInfo(dd)
                            .doOnNext(new Consumer<BLModuleControlResult>() {
                                @Override
                                public void accept(BLModuleControlResult blModuleControlResult) throws Exception {
                                    // On success a separate refresh subscription is started from
                                    // inside doOnNext; it is not tied to this chain, so its
                                    // outcome does not depend on the saveDataToPhp step.
                                    if (blModuleControlResult.succeed()){
                                        /* 更新本地显示，给adapter提供数据 */
                                        detailViewModel.RefreshFromDataSource().observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                                            @Override
                                            public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Toast.makeText(mActivity, "频道列表刷新失败", Toast.LENGTH_SHORT).show();
                                                // A failed refresh still calls onComplete by hand,
                                                // so the form closes and the grid is redrawn from
                                                // whatever data it already holds.
                                                onComplete();
                                            }

                                            @Override
                                            public void onComplete() {
                                                // The form is closed only if it is still showing, so
                                                // a back press made during the save is not undone.
                                                if (tv_stb_channels_container.getVisibility() != View.VISIBLE) {
                                                    tv_stb_channels_container.setVisibility(View.VISIBLE);
                                                    tv_stb_channel_name_container.setVisibility(View.GONE);
                                                    isSaveChannel=false;
                                                    tv_btn_tv_stb_save_channel.setText("编辑");
                                                    tv_btn_tv_stb_save_channel.setVisibility(View.GONE);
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
                                    if (blModuleControlResult.succeed()){
                                        // Builds the extend payload with argument 1 from the view
                                        // model's state; an empty result aborts before
                                        // saveDataToPhp is called.
                                        String extend = detailViewModel.getUpdateExtendString(1);
                                        if (TextUtils.isEmpty(extend))
                                            throw new Exception("extend 不正确");
                                        return detailViewModel.saveDataToPhp(extend);
                                    }else
                                        throw new Exception("保存到博联失败"+blModuleControlResult.getMsg());

                                }
                            })
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Runs once the chain ends by completion, error or disposal,
                                    // and dismisses the dialog only if it is still up.
                                    if (waitDialog!=null&&waitDialog.isShowing()){
                                        waitDialog.dismiss();
                                    }
                                }
                            })
                            .subscribe(new DisposableObserver<AddOrUpdateDeviceSubject>() {

                                @Override
                                public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                                    LogUtil.d(TAG,"保存到本地数据库成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.d(TAG,"保存过程中出现错误");
                                    // Errors are matched by exact message text. "该频道已存在" gets
                                    // its own message; all others get a general failure message.
                                    if ("该频道已存在".equals(e.getMessage())){
                                        Toast.makeText(mActivity, "该频道已存在", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }else {
                    // Outside add mode the button only shows a notice and closes the dialog it
                    // just opened.
                    Toast.makeText(mActivity, "功能正在开发中,敬请期待哦", Toast.LENGTH_SHORT).show();
                    waitDialog.dismiss();
                    return;


                }
                break;
            default:
                break;
        }
    }
    /**
     * Checks every character of the number against the learned codes and collects the missing ones
     * into one toast. Example: for 105 with only 1 learned, the message is 请先学习数字键 "0" "5" and the
     * result is false. A repeated missing digit is listed each time, and an empty number returns
     * true.
     */
    private boolean checkCodeCanBeUse(String channelNumber){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("请先学习数字键");
        boolean isReady=true;
        for(char c:channelNumber.toCharArray()){
            if (TextUtils.isEmpty(detailViewModel.getIrCodeByFunaction(String.valueOf(c)))){
                stringBuilder.append(" \"").append(c).append("\"");
                if (isReady)isReady=false;
            }
        }
        if (!isReady)Toast.makeText(mActivity, stringBuilder.toString(), Toast.LENGTH_SHORT).show();
        return isReady;
    }

    @Override
    public void OnButtonClick(int pos, final DeviceControlDetailModel dd) {
        LogUtil.d(TAG,   "按钮 " + dd.getButtonName() + "被点击" + String.format("\n 按钮%s学习", dd.isStudied() ? "已" : "未"));
        // The chain starts from the channel's extend string, emitted on an io thread because of
        // subscribeOn; a null extend ends in onError, since RxJava does not allow null items.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(dd.getModuleContentDataModel().getExtend());
                emitter.onComplete();
            }
        })
                .concatMap(new Function<String, ObservableSource<BLStdControlResult>>() {
                    @Override
                    public ObservableSource<BLStdControlResult> apply(String s) throws Exception {
                        ArrayList<String> valList = new ArrayList<>();
                        // Adds one IR code per character, in order: channel 105 gives the codes
                        // for 1, 0 and 5. An unlearned digit adds whatever getIrCodeByFunaction
                        // returns for it.
                        for(char c:s.toCharArray()){
                            String num = String.valueOf(c);
                            valList.add(detailViewModel.getIrCodeByFunaction(num));
                        }
                        ArrayList<String> paramList = new ArrayList<>();
                        paramList.add("irda");
                        // All codes go in one dnaControlSet call with the single parameter irda,
                        // aimed at the first device of the current module; an empty device list
                        // makes get(0) throw, which also ends in onError.
                        return FamilyManager.getInstance().dnaControlSet(paramList,valList, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                // A result that did not succeed is dropped without any message; only success gives
                // the toast and the JhomeUtil.vSimple call with 200.
                if (blStdControlResult.succeed()){
                    Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                    JhomeUtil.vSimple(mActivity,200);
                    LogUtil.d(TAG,String.valueOf(System.currentTimeMillis()));
                    LogUtil.d(TAG,"操作成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error, from a null extend to a failed control call, is shown to the user as
                // its raw message.
                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                LogUtil.d(TAG,"操作失败");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    protected void triggerShow() {
        // Only writes a log line when the fragment is shown.
        LogUtil.d(TAG,"重新加载按钮数据");
    }
}
