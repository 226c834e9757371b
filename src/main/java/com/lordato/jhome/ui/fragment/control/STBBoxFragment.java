/*
 * Drives a set-top-box remote screen that has two modes: a chooser that walks down area, sub-area
 * and provider lists to pick an IR code scheme, and a control panel of function buttons. initView
 * tags each button image with a function key and registers its studied and unstudied icons in the
 * shared view model under that key. initData then either starts the chooser or loads the stored
 * buttons. Every button list that arrives is keyed by button name, stored in the view model and
 * applied to the icons by refreshBtnUi. A click on a key sends its IR code, hands it to a scene
 * and finishes the activity, or opens the study screen.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.api.model.scenes.ScenesActionHelper;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.adapter.devices.ChoseAreaListAdapter;
import com.lordato.jhome.ui.adapter.devices.DeviceControlListAdapter;
import com.lordato.jhome.ui.components.TopRightMenuView;
import com.lordato.jhome.ui.components.TvStbControlMediaDialog;
import com.lordato.jhome.ui.components.TvStbControlNumberDialog;
import com.lordato.jhome.ui.components.model.TRMenuItem;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.control.model.BrodlinkFunactionHelper;
import com.lordato.jhome.ui.fragment.control.model.BtnCotrolModel;
import com.lordato.jhome.util.DisplayHelper;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Tv TvBox控制界面管理
 */
public class STBBoxFragment extends BaseFragment implements DeviceControlListAdapter.ButtonClickInterface, View.OnClickListener, ChoseAreaListAdapter.ItemOnclick {

    private static final String TAG = "STBBoxFragment";
    /**
     * Static and assigned in onCreate from the hosting activity's ViewModelProviders, so it holds
     * the model of the most recently created instance. setTitle and the dialogs work against this
     * same object.
     */
    public  static DeviceControlDetailViewModel detailViewModel;//ViewModel 保存界面数据
    /**
     * Button name to model, rebuilt from every button list the view model emits. It keeps the list
     * order because it is a LinkedHashMap.
     */
    private LinkedHashMap<String, DeviceControlDetailModel> mCurrentDeviceControlData = new LinkedHashMap<>();
    private RecyclerView rlv_choseother;//区域选择列表
    private ChoseAreaListAdapter mChoseAreaListAdapter;//区域选择列表适配器
    /**
     * The same list object is handed to mChoseAreaListAdapter, so the code only clears and refills
     * it and then calls notifyDataSetChanged. Reassigning it would leave the adapter pointing at
     * the old list.
     */
    List<BLIRCodeArea> choseAreaData = new ArrayList<>();//初始设置页面的数据集
    private ConstraintLayout conlayout_chose_area;//初始设置
    private TextView no_brand;
    private TextView tv_up_funaction;
    private TextView tv_chose_this;
    private TextView tv_next_funaction;
    private ConstraintLayout conlayout_control;
    /**
     * Static so the static setTitle can reach it. It always refers to the title view from the
     * latest initView, and it is null before the first one.
     */
    private static TextView title;
    private ImageView iv_stb_more;
    private ImageView iv_btn_signal_src;
    private ImageView iv_btn_mute;
    private ImageView iv_btn_power;
    private ImageView iv_btn_vol_plus;
    private ImageView iv_btn_back;
    private ImageView iv_btn_channel_up;
    private ImageView iv_btn_vol_decline;
    private ImageView iv_btn_number;
    private ImageView iv_btn_channel_down;
    private ImageView iv_btn_menu;
    private ImageView iv_btn_exit;
    private ImageView iv_btn_index;
    private ImageView iv_btn_custom;
    private ImageView iv_btn_media;
    private ImageView iv_btn_channels;
    private ImageView iv_btn_up;
    private ImageView iv_btn_left;
    private ImageView iv_btn_right;
    private ImageView iv_btn_down;
    private ImageView iv_btn_ok;
    /**
     * Created anew on every number-button click. refreshBtnUi closes it when it is showing.
     */
    TvStbControlNumberDialog tvStbControlNumberDialog;
    /**
     * Created once on the first media-button click and reused afterwards. Its listener is replaced
     * on every open.
     */
    TvStbControlMediaDialog tvStbControlMediaDialog;
    /**
     * Every function ImageView registered in initView, in registration order. refreshBtnUi walks
     * this list and reads each view's tag as its function key.
     */
    private List<ImageView> btnList = new ArrayList<>();//保存所有图片View
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be DeviceControlDetailActivity, otherwise it throws
        // ClassCastException. This must run before initView, which reads detailViewModel
        // immediately.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container (false), as Fragment.onCreateView expects;
        // the fragment manager attaches the returned root.
        View root = inflater.inflate(R.layout.fragment_control_stb, container, false);
        pr_titlebar =root.findViewById(R.id.include3);
        basics_back = root.findViewById(R.id.basics_back);
        title =  root.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        // The device name is the default title. checkBack restores it when leaving the control
        // panel, and changeButtons and OnItemOnclick replace it with a scheme counter.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        no_brand = root.findViewById(R.id.no_brand);
        // The brand-related views are hidden on this screen.
        no_brand.setVisibility(View.GONE);
        View indexBar = root.findViewById(R.id.indexBar);
        indexBar.setVisibility(View.GONE);

        tv_up_funaction = root.findViewById(R.id.tv_up_funaction);
        tv_chose_this = root.findViewById(R.id.tv_chose_this);
        tv_next_funaction = root.findViewById(R.id.tv_next_funaction);

        //布局
        conlayout_chose_area = root.findViewById(R.id.conlayout_chose_area);
        conlayout_control = root.findViewById(R.id.conlayout_control_buttons);

        //区域适配器
        rlv_choseother = root.findViewById(R.id.rlv_choseother);
        // A one-column grid, so the area list lays out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1);
        rlv_choseother.setLayoutManager(layoutManager);
        mChoseAreaListAdapter = new ChoseAreaListAdapter(mActivity, choseAreaData);
        // Row clicks in the area list come back to OnItemOnclick with the clicked BLIRCodeArea.
        mChoseAreaListAdapter.setItemOnclickInterface(this);
        rlv_choseother.setAdapter(mChoseAreaListAdapter);

        //三角
        iv_stb_more = root.findViewById(R.id.iv_stb_more);
        iv_stb_more.setOnClickListener(this);
        //各个功能
        //信号源
        iv_btn_signal_src = root.findViewById(R.id.iv_btn_signal_src);
        iv_btn_signal_src.setOnClickListener(this);
        // The tag is the function key. The default branch of onClick, refreshBtnUi and
        // controlBtnOnClick all look buttons up by it, so the tag and the putMapBtnRes key must
        // match exactly.
        iv_btn_signal_src.setTag("tv_av");
        btnList.add(iv_btn_signal_src);
        // Registers the studied icon, then the unstudied icon. The null third argument is the
        // control data, which refreshBtnUi fills in once a matching button model arrives.
        detailViewModel.putMapBtnRes("tv_av",new BtnCotrolModel(R.mipmap.btn_tv_stb_tv_av_std,R.mipmap.btn_tv_stb_tv_av_unstd,null));
        //静音
        iv_btn_mute = root.findViewById(R.id.iv_btn_mute);
        iv_btn_mute.setOnClickListener(this);
        iv_btn_mute.setTag("mute");
        btnList.add(iv_btn_mute);
        detailViewModel.putMapBtnRes("mute",new BtnCotrolModel(R.mipmap.btn_tv_stb_mute_std,R.mipmap.btn_tv_stb_mute_unstd,null));
        //电源
        iv_btn_power = root.findViewById(R.id.iv_btn_power);
        iv_btn_power.setOnClickListener(this);
        iv_btn_power.setTag("power");
        btnList.add(iv_btn_power);
        detailViewModel.putMapBtnRes("power",new BtnCotrolModel(R.mipmap.btn_tv_stb_power_std,R.mipmap.btn_tv_stb_power_unstd,null));
        //音量+
        iv_btn_vol_plus = root.findViewById(R.id.iv_btn_vol_plus);
        iv_btn_vol_plus.setOnClickListener(this);
        iv_btn_vol_plus.setTag("volume_up");
        btnList.add(iv_btn_vol_plus);
        detailViewModel.putMapBtnRes("volume_up",new BtnCotrolModel(R.mipmap.btn_tv_stb_volume_up_std,R.mipmap.btn_tv_stb_volume_up_unstd,null));
        //返回
        iv_btn_back = root.findViewById(R.id.iv_btn_back);
        iv_btn_back.setOnClickListener(this);
        iv_btn_back.setTag("back");
        btnList.add(iv_btn_back);
        detailViewModel.putMapBtnRes("back",new BtnCotrolModel(R.mipmap.btn_tv_stb_back_std,R.mipmap.btn_tv_stb_back_unstd,null));
        //频道
        iv_btn_channel_up = root.findViewById(R.id.iv_btn_channel_up);
        iv_btn_channel_up.setOnClickListener(this);
        iv_btn_channel_up.setTag("channel_up");
        btnList.add(iv_btn_channel_up);
        detailViewModel.putMapBtnRes("channel_up",new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_up_std,R.mipmap.btn_tv_stb_channel_up_unstd,null));
        //音量-
        iv_btn_vol_decline = root.findViewById(R.id.iv_btn_vol_decline);
        iv_btn_vol_decline.setOnClickListener(this);
        iv_btn_vol_decline.setTag("volume_down");
        btnList.add(iv_btn_vol_decline);
        detailViewModel.putMapBtnRes("volume_down",new BtnCotrolModel(R.mipmap.btn_tv_stb_volume_down_std,R.mipmap.btn_tv_stb_volume_down_unstd,null));
        //数字
        iv_btn_number = root.findViewById(R.id.iv_btn_number);
        iv_btn_number.setOnClickListener(this);
        // onClick handles this view by its id, so this tag is read only by refreshBtnUi. There the
        // number icon is computed from the twelve number-dialog keys instead of a single function.
        iv_btn_number.setTag("数字");
        btnList.add(iv_btn_number);
        detailViewModel.putMapBtnRes("数字",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_std,R.mipmap.btn_tv_stb_number_unstd,null));
        //频道-
        iv_btn_channel_down = root.findViewById(R.id.iv_btn_channel_down);
        iv_btn_channel_down.setOnClickListener(this);
        iv_btn_channel_down.setTag("channel_down");
        btnList.add(iv_btn_channel_down);
        detailViewModel.putMapBtnRes("channel_down",new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_down_std,R.mipmap.btn_tv_stb_channel_down_unstd,null));
        //菜单
        iv_btn_menu =  root.findViewById(R.id.iv_btn_menu);
        iv_btn_menu.setOnClickListener(this);
        iv_btn_menu.setTag("menu");
        btnList.add(iv_btn_menu);
        // Icon ids of -1 tell refreshBtnUi to leave this image as it is and only recolor the
        // TextView given as the fourth argument, based on whether the key is studied.
        detailViewModel.putMapBtnRes("menu",new BtnCotrolModel(-1,-1,null, (TextView) root.findViewById(R.id.tv_btn_index)));
        //退出
        iv_btn_exit =  root.findViewById(R.id.iv_btn_exit);
        iv_btn_exit.setOnClickListener(this);
        iv_btn_exit.setTag("exit");
        btnList.add(iv_btn_exit);
        detailViewModel.putMapBtnRes("exit",new BtnCotrolModel(-1,-1,null, (TextView) root.findViewById(R.id.tv_btn_exit)));
        //主页
        iv_btn_index =  root.findViewById(R.id.iv_btn_index);
        iv_btn_index.setOnClickListener(this);
        iv_btn_index.setTag("home");
        btnList.add(iv_btn_index);
        detailViewModel.putMapBtnRes("home",new BtnCotrolModel(-1,-1,null, (TextView) root.findViewById(R.id.tv_btn_home)));
        //自定义
        iv_btn_custom =  root.findViewById(R.id.iv_btn_custom);
        iv_btn_custom.setOnClickListener(this);
        iv_btn_custom.setTag("自定义");
        btnList.add(iv_btn_custom);
        // onClick routes this button by id to a separate page. refreshBtnUi colors its label from
        // the view model's custom button list, not from a studied flag.
        detailViewModel.putMapBtnRes("自定义",new BtnCotrolModel(-1,-1,null, (TextView) root.findViewById(R.id.tv_btn_custom)));
        //多媒体
        iv_btn_media =  root.findViewById(R.id.iv_btn_media);
        iv_btn_media.setOnClickListener(this);
        iv_btn_media.setTag("多媒体");
        btnList.add(iv_btn_media);
        // The label color depends on whether any of the seven media keys is studied. Clicking
        // opens TvStbControlMediaDialog instead of sending a code.
        detailViewModel.putMapBtnRes("多媒体",new BtnCotrolModel(-1,-1,null, (TextView) root.findViewById(R.id.tv_btn_media)));
        //频道列表
        iv_btn_channels =  root.findViewById(R.id.iv_btn_channels);
        iv_btn_channels.setOnClickListener(this);
        iv_btn_channels.setTag("频道列表");
        btnList.add(iv_btn_channels);
        // onClick routes this button by id to the channels page. The label color depends on
        // whether the view model's channel button list is empty.
        detailViewModel.putMapBtnRes("频道列表",new BtnCotrolModel(-1,-1,null, (TextView) root.findViewById(R.id.tv_btn_channels)));
        //上
        iv_btn_up =  root.findViewById(R.id.iv_btn_up);
        iv_btn_up.setOnClickListener(this);
        iv_btn_up.setTag("up");
        btnList.add(iv_btn_up);
        // The up key shares the channel_up icon pair. The down key below shares the channel_down
        // pair in the same way.
        detailViewModel.putMapBtnRes("up",new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_up_std,R.mipmap.btn_tv_stb_channel_up_unstd,null));
        //左
        iv_btn_left =  root.findViewById(R.id.iv_btn_left);
        iv_btn_left.setOnClickListener(this);
        iv_btn_left.setTag("left");
        btnList.add(iv_btn_left);
        detailViewModel.putMapBtnRes("left",new BtnCotrolModel(R.mipmap.btn_tv_stb_left_std,R.mipmap.btn_tv_stb_left_unstd,null));
        //右
        iv_btn_right =  root.findViewById(R.id.iv_btn_right);
        iv_btn_right.setOnClickListener(this);
        iv_btn_right.setTag("right");
        btnList.add(iv_btn_right);
        detailViewModel.putMapBtnRes("right",new BtnCotrolModel(R.mipmap.btn_tv_stb_right_std,R.mipmap.btn_tv_stb_right_unstd,null));
        //下
        iv_btn_down =  root.findViewById(R.id.iv_btn_down);
        iv_btn_down.setOnClickListener(this);
        iv_btn_down.setTag("down");
        btnList.add(iv_btn_down);
        detailViewModel.putMapBtnRes("down",new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_down_std,R.mipmap.btn_tv_stb_channel_down_unstd,null));
        //确定
        iv_btn_ok =  root.findViewById(R.id.iv_btn_ok);
        iv_btn_ok.setOnClickListener(this);
        iv_btn_ok.setTag("ok");
        btnList.add(iv_btn_ok);
        detailViewModel.putMapBtnRes("ok",new BtnCotrolModel(R.mipmap.btn_tv_stb_ok_std,R.mipmap.btn_tv_stb_ok_unstd,null));

        // Must run after the view model exists. It adds icon pairs for the keys of the number and
        // media dialogs, which have no view in this layout.
        bindRes();//绑定按钮的已学习图与未学习图 与指定key的值
        return root;
    }



    /**
     * 初始化按钮数据,或者进入初始设置
     */
    @Override
    public void initData() {
        // checkNeedConfig chooses between the scheme chooser and the saved control panel. The two
        // paths show opposite layouts.
        super.initData();
        if (detailViewModel.checkNeedConfig()) {//从来没配置过
            startConfigScheme();
        } else {
            conlayout_chose_area.setVisibility(View.GONE);
            // mutate() gives this view its own copy of the background drawable, so the alpha
            // change does not affect other views that share the same drawable resource. The
            // chooser stays fully opaque (255), and the panel background becomes fully transparent
            // (0).
            conlayout_chose_area.getBackground().mutate().setAlpha(255);
            conlayout_control.setVisibility(View.VISIBLE);
            conlayout_control.getBackground().mutate().setAlpha(0);
            //初始化控制面板按键
            initButtons();
        }
    }

    private void initBlControlPanelView() {


    }

    /**
     * 初次使用
     * 更新三个区域数据 , 按键
     * 绑定保存数据点击事件
     */
    private void startConfigScheme() {
        // These three listeners are set only here, so the previous, choose and next buttons
        // respond only after the chooser has been entered.
        tv_up_funaction.setOnClickListener(this);
        tv_chose_this.setOnClickListener(this);
        tv_next_funaction.setOnClickListener(this);
        //展示页面
        conlayout_chose_area.setVisibility(View.VISIBLE);
        conlayout_chose_area.getBackground().mutate().setAlpha(255);
        conlayout_control.setVisibility(View.GONE);
        conlayout_control.getBackground().mutate().setAlpha(0);

        //更新数据
        detailViewModel.resetCurrentData();
        detailViewModel.setmSubAreaId(String.valueOf(1));

        //刷新按钮
        tv_up_funaction.setVisibility(View.VISIBLE);
        tv_chose_this.setVisibility(View.VISIBLE);
        tv_next_funaction.setVisibility(View.VISIBLE);

        // Fills the chooser with the children of the sub-area that was just set.
        loadAreaList();
    }

    public void loadAreaList() {
        // The wait dialog is shown before subscribing and dismissed in doFinally, whether the
        // query completes or fails.
        waitDialog.setWaitText("获取列表中..");
        waitDialog.show();

        detailViewModel.queryIRCodeSubArea()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<BLIRCodeArea>>() {
                    @Override
                    public void onNext(List<BLIRCodeArea> blIRCodeAreas) {
                        // Each emission replaces the whole list instead of appending. After an
                        // error the list keeps its previous rows.
                        choseAreaData.clear();
                        choseAreaData.addAll(blIRCodeAreas);
                        mChoseAreaListAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "地区 " + detailViewModel.getmSubAreaId() + "获取完成");
                    }
                });
    }



    /**
     * 按钮点击事件
     *
     * @param pos
     */
    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel deviceModel) {
        // Called by DeviceControlListAdapter. Only studied buttons carry an IR code. In
        // scene-picking mode (isOnlyNeedControlData) the code is not sent: it becomes a scene
        // action named module name plus button name, with the single parameter "irda", and the
        // activity closes.
        if(deviceModel.isStudied()){
            if(detailViewModel.isOnlyNeedControlData()){
                ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(deviceModel.getModuleContentDataModel().getName() + deviceModel.getButtonName(),new ArrayList<String>(){{add("irda");}},new ArrayList<String>(){{add(detailViewModel.getIrCode(deviceModel));}}));
                mActivity.finish();
            }else {
                waitDialog.setWaitText("操作中..");
                waitDialog.show();
                // Sends the IR code for this model through the "irda" parameter. Both a failed
                // result and an error end in the same failure toast.
                FamilyManager.getInstance().dnaControlSet("irda",detailViewModel.getIrCode(deviceModel))
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if(waitDialog.isShowing()){
                                    waitDialog.dismiss();
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<BLStdControlResult>() {
                            @Override
                            public void onNext(BLStdControlResult blStdControlResult) {
                                if(blStdControlResult.succeed()){
                                    Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }else {
            // An unstudied button gives feedback only in scene-picking mode. Otherwise the click
            // does nothing.
            if(detailViewModel.isOnlyNeedControlData()){
                Toast.makeText(mActivity, "此按键未学习,无法选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are dispatched by id first. Any view without its own case falls to default and is
        // handled by its tag.
        switch (v.getId()) {
            case R.id.tv_up_funaction://上一个点击事件
                // getCurrentSubjectIndex is zero-based, so index 0 is the first scheme and has
                // nothing before it.
                if (detailViewModel.getCurrentSubjectIndex() == 0) {
                    Toast.makeText(mActivity, "没有上一套方案了", Toast.LENGTH_LONG).show();
                } else {
                    //处理
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() - 1);
                    changeButtons();

                }

                break;
            case R.id.tv_chose_this://确定点击事件
                waitDialog.setWaitText("正在保存方案");
                waitDialog.show();
                // Saves the currently chosen scheme as the device's module info. On success the
                // choose level drops to 0, so the next back press closes the activity. A result
                // that is not successful shows nothing and keeps the level.
                detailViewModel.modifyModuleInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        })
                        .subscribe(new DisposableObserver<BLModuleControlResult>() {
                            @Override
                            public void onNext(BLModuleControlResult blModuleControlResult) {
                                if (blModuleControlResult.succeed()) {
                                    Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                                    detailViewModel.setChoseLevel(0);
                                }


                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
            case R.id.tv_next_funaction://下一个点击事件
                // The next scheme exists only while index + 1 is below the number of ready
                // schemes. For example, with 4 schemes and index 3, 3 + 1 == 4, so the toast
                // appears.
                if ((detailViewModel.getCurrentSubjectIndex() + 1) == detailViewModel.getReadyList().size()) {
                    Toast.makeText(mActivity, "没有下一套方案了", Toast.LENGTH_LONG).show();
                } else {
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() + 1);
                    changeButtons();
                }
                break;
            case R.id.basics_back:
                // The title-bar back arrow and the hardware back key both go through checkBack.
                checkBack();
                break;

            //下面是功能按钮
            case R.id.iv_stb_more:
                TopRightMenuView topRightMenuView = new TopRightMenuView(mActivity);
                List<TRMenuItem> menus = detailViewModel.getListTopRightBtns();
                // The menu list must have at least two entries, or remove(1) throws
                // IndexOutOfBoundsException. The entry at index 1 is dropped before the menu is
                // shown.
                menus.remove(1);
                topRightMenuView
                        .setAsDropDown(iv_stb_more)
                        .addMenuList(menus)
                        .setOnMenuItemClickListener(new TopRightMenuView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {//下级消息
                                // Menu entries are matched by their display text, so a renamed
                                // entry falls into default.
                                TRMenuItem trMenuItem = menus.get(position);
                                switch (trMenuItem.getText()) {
                                    case "学习":
                                        if (mActivity instanceof DeviceControlDetailActivity) {
                                            LogUtil.d(TAG, "展示学习页面");
                                            ((DeviceControlDetailActivity) mActivity).showStudyPage("STBBox");
                                        }
                                        break;
                                    case "备份遥控器":
                                        Toast.makeText(mActivity,"备份遥控器页面",Toast.LENGTH_SHORT).show();
                                        break;
                                    case "属性":
                                        Intent intent = new Intent(mActivity,DeviceDetailInfoActivity.class);
                                        intent.putExtra("OPERATION_DEVICE",detailViewModel.getmOperationDevice());
                                        mActivity.startActivity(intent);
                                        break;
                                    default:
                                        Toast.makeText(mActivity,"默认页面",Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        })
                        .showAsDropDown(iv_stb_more, -DisplayHelper.dp2px(mActivity, 10), -DisplayHelper.dp2px(mActivity, 10));
                break;
            case R.id.iv_btn_channels:
                if (mActivity instanceof DeviceControlDetailActivity) {
                    ((DeviceControlDetailActivity) mActivity).showTvStbChannelsPage();
                }
                break;
            case R.id.iv_btn_custom:
                if (mActivity instanceof DeviceControlDetailActivity) {
                    ((DeviceControlDetailActivity) mActivity).showTvStbCustomBtnsPage();
                }
                break;
            case R.id.iv_btn_number:
                // Every key pressed in the number dialog goes through controlBtnOnClick, the same
                // path as the panel buttons.
                tvStbControlNumberDialog = new TvStbControlNumberDialog(mActivity, detailViewModel);
                tvStbControlNumberDialog.setOnClickListener(new TvStbControlNumberDialog.OnControlListener() {
                    @Override
                    public void onControlClick(String functionKey) {
                        controlBtnOnClick(functionKey);
                    }
                });
                tvStbControlNumberDialog.show();
                break;
            case R.id.iv_btn_media:
                // The null check keeps one media dialog per fragment, so it is built only on the
                // first click.
                if (tvStbControlMediaDialog == null) {
                    tvStbControlMediaDialog = new TvStbControlMediaDialog(mActivity,detailViewModel);
                }
                tvStbControlMediaDialog.setOnClickListener(new TvStbControlMediaDialog.OnControlListener() {
                    @Override
                    public void onControlClick(String functionKey) {
                        controlBtnOnClick(functionKey);
                    }
                });
                tvStbControlMediaDialog.show();
                break;
            default:
                // Every view that reaches this point must carry a tag, or getTag().toString()
                // throws NullPointerException. An empty tag is ignored.
                if (!TextUtils.isEmpty(v.getTag().toString())) {
                    LogUtil.d(TAG, "按钮控制key为 " + v.getTag().toString());
                    controlBtnOnClick(v.getTag().toString());
                }
                break;
        }

    }

    /**
     * 切换方案后更新按键
     */
    private void changeButtons() {
        // A null Observable means there is no button query to run. In that case no dialog is shown
        // and nothing changes.
        Observable<List<DeviceControlDetailModel>> buttonsObservable = detailViewModel.queryButtonsByDownloadUrl();
        if (buttonsObservable != null) {
            waitDialog.setWaitText("正在更换方案..");
            waitDialog.show();
            buttonsObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    })
                    .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                        @Override
                        public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                            // Shows the scheme position as one-based over the total. For example,
                            // index 2 of 5 ready schemes reads "(3/5)".
                            title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
                            mCurrentDeviceControlData.clear();
                            // The map, the view model list and the icons are updated in this
                            // order, because refreshBtnUi reads the view model's list.
                            mCurrentDeviceControlData.putAll(getDeviceControlDetailModels(deviceControlDetailModels));
                            detailViewModel.setmDevicesButtonsData(deviceControlDetailModels);
                            refreshBtnUi();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 回退操作
     */
    private void checkBack() {
        //0,1,2,3回退
        switch (detailViewModel.getChoseLevel()) {
            case 0:
                mActivity.finish();
                break;
            case 1:
                //展示省份
                choseAreaData.clear();
                // From the city level back to the province list, with the level reset to 0.
                choseAreaData.addAll(detailViewModel.getProvinceList());
                mChoseAreaListAdapter.notifyDataSetChanged();
                //恢复选择等级
                detailViewModel.setChoseLevel(0);
                break;
            case 2:
                //展示城市
                choseAreaData.clear();
                choseAreaData.addAll(detailViewModel.getCityList());
                mChoseAreaListAdapter.notifyDataSetChanged();
                //恢复选择的等级和是否叶子节点的标记
                detailViewModel.setmIsLeaf(false);
                detailViewModel.setChoseLevel(1);
                break;
            case 3:
                //展示区域列表
                conlayout_chose_area.setVisibility(View.VISIBLE);
                conlayout_control.setVisibility(View.GONE);
                detailViewModel.setChoseLevel(2);
                title.setText(detailViewModel.getmOperationDevice().getEq_name());
                break;
            default:
                // Any other level leaves the screen as it is. The back key is still consumed by
                // the key listener.
                break;
        }
    }

    /**
     * 初始化按键
     */
    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();

        // Emits one empty list, which concatMap hands to getControlButtons to build the saved
        // buttons.
        Observable.create((ObservableOnSubscribe<List<DeviceControlDetailModel>>) emitter -> {
            List<DeviceControlDetailModel> defaultButtons = new ArrayList<>();
            emitter.onNext(defaultButtons);
            emitter.onComplete();
        })
                .concatMap(new Function<List<DeviceControlDetailModel>, ObservableSource<List<DeviceControlDetailModel>>>() {
                    @Override
                    public ObservableSource<List<DeviceControlDetailModel>> apply(List<DeviceControlDetailModel> deviceControlDetailModels) throws Exception {
                        return detailViewModel.getControlButtons(deviceControlDetailModels);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                    @Override
                    public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                        // Each emitted list replaces the map and the view model data. The icons
                        // are updated only in onComplete.
                        mCurrentDeviceControlData.clear();
                        mCurrentDeviceControlData.putAll(getDeviceControlDetailModels(deviceControlDetailModels));
                        detailViewModel.setmDevicesButtonsData(deviceControlDetailModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG + "初始化按钮", "错误 : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // refreshBtnUi runs only when the stream completes. After an error,
                        // onComplete is not called and the icons keep their layout defaults.
                        refreshBtnUi();
                    }
                });

    }

    /**
     * 地区选择
     *
     * @param pos           ignor
     * @param blirCodeArea 区域集合
     */
    @Override
    public void OnItemOnclick(int pos, BLIRCodeArea blirCodeArea) {
        // While the leaf flag is false, a row is an area to step into. Once it is true, rows are
        // providers and the else branch handles them.
        if (!detailViewModel.getmIsLeaf()) {
            //更新区域id 与是否是叶子节点的标记
            detailViewModel.setmSubAreaId(blirCodeArea.getAreaId());
            // The clicked area's id and leaf flag become the new state before any query, because
            // both queries below read them from the view model.
            detailViewModel.setmIsLeaf(blirCodeArea.isleaf());
            //判断是否是叶子节点,请求数据
            if (detailViewModel.getmIsLeaf()) {
                LogUtil.d(TAG,blirCodeArea.getAreaName() + " 是最后一个");
                // A leaf area lists its providers in place of sub-areas. After this the leaf flag
                // is true, so the next click picks a provider.
                detailViewModel.querySTBSubAreaProvider()
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<List<BLIRCodeArea>>() {
                            @Override
                            public void onNext(List<BLIRCodeArea> blIRCodeAreas) {
                                choseAreaData.clear();
                                choseAreaData.addAll(blIRCodeAreas);
                                mChoseAreaListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                LogUtil.d(TAG, "地区 " + detailViewModel.getmSubAreaId() + "获取完成");
                            }
                        });
            } else {
                //不是叶子节点
                loadAreaList();
            }
        } else {//是最后一个
            // The provider id is stored first, because querySTBIRCodeScriptDownloadUrl depends on
            // it.
            detailViewModel.setmProviderId(blirCodeArea.getAreaId());
            waitDialog.setWaitText("加载中..");
            waitDialog.show();

            Observable<List<BLIRCodeArea>> listObservable = detailViewModel.querySTBIRCodeScriptDownloadUrl();

            listObservable.concatMap(new Function<List<BLIRCodeArea>, ObservableSource<List<DeviceControlDetailModel>>>() {
                @Override
                public ObservableSource<List<DeviceControlDetailModel>> apply(List<BLIRCodeArea> blIRCodeAreas) throws Exception {
                    // Entering the control panel always starts at the first scheme. Choose level 3
                    // makes back return to this list.
                    detailViewModel.setCurrentSubjectIndex(0);//从零开始
                    detailViewModel.setChoseLevel(3);
                    // Only the button list of the first scheme is loaded here. Later schemes load
                    // through changeButtons when next or previous is pressed.
                    return detailViewModel.queryButtonsByDownloadUrl();
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    })
                    .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                        @Override
                        public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {

                            // The control panel replaces the chooser only when buttons arrive. If
                            // an error occurs, the list stays visible.
                            conlayout_chose_area.setVisibility(View.GONE);
                            conlayout_control.setVisibility(View.VISIBLE);
                            //依次更新数据 mCurrentDeviceControlData deviceControlDetailViewModel.set mDevicesButtonsData
                            mCurrentDeviceControlData.clear();
                            mCurrentDeviceControlData.putAll(getDeviceControlDetailModels(deviceControlDetailModels));
                            detailViewModel.setmDevicesButtonsData(deviceControlDetailModels);
                            // The index was just set to 0, so this reads "(1/n)", where n is the
                            // number of ready schemes.
                            title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");

                            refreshBtnUi();

                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        }
    }

    /**
     * 把list 转换成对应的 map
     *
     * @param deviceControlDetailModels
     * @return
     */
    private LinkedHashMap<String, DeviceControlDetailModel> getDeviceControlDetailModels(List<DeviceControlDetailModel> deviceControlDetailModels) {
        // Keys the models by button name. A repeated name keeps its first position in the map, but
        // a later model replaces the value. For example, [A, B, A'] gives {A: A', B: B}.
        LinkedHashMap<String, DeviceControlDetailModel> data = new LinkedHashMap<>();
        for (int i = 0, j = deviceControlDetailModels.size(); i < j; i++) {
            DeviceControlDetailModel model = deviceControlDetailModels.get(i);
            data.put(model.getButtonName(), model);
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that the root view regains focus and the key listener is in
        // place after returning from another screen.
        listenerOnBackKey();
    }

    /**
     * 监听返回键
     */
    private void listenerOnBackKey() {
        // The view must be focusable in touch mode and hold focus, or it receives no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of the back key runs checkBack. Returning true consumes it,
                // so the activity's default back handling does not run on that event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        checkBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 更新按钮 与 弹窗
     */
    private void refreshBtnUi() {
        // Each registered view is updated according to its tag. The aggregate buttons (number,
        // channels, custom, media) are computed from several sources, and every other key is
        // matched against the view model's button list by function.
        for(ImageView v : btnList){
            switch (v.getTag().toString()){
                case "数字":
                    List<String> numberConditionList = new ArrayList<String>(){{
                        add("0");
                        add("1");
                        add("2");
                        add("3");
                        add("4");
                        add("5");
                        add("6");
                        add("7");
                        add("8");
                        add("9");
                        add("dot");//小数点
                        add("playback");//回看
                    }};
                    // The number icon shows as studied when at least one of its twelve keys is
                    // studied. For example, if only "5" is studied, the studied icon is used.
                    v.setImageResource(
                            btnsIsStuied(numberConditionList)?detailViewModel.getBtnCotrolModel(v.getTag().toString()).getStdId():detailViewModel.getBtnCotrolModel(v.getTag().toString()).getUnStdId()
                    );
                    break;
                case "频道列表":
                    // Dark text when the view model's channel list has at least one entry, gray
                    // when it is empty.
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(detailViewModel.getmChannelBtns().size()>0?mActivity.getResources().getColor(R.color.black_3):mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "自定义":
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(detailViewModel.getmCustomBtns().size()>0?mActivity.getResources().getColor(R.color.black_3):mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "多媒体":
                    List<String> mediaConditionList = new ArrayList<String>(){{
                        add("fast_backward");
                        add("play");
                        add("fast_forward");
                        add("previous");
                        add("pause");
                        add("next");
                        add("stop");
                    }};
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(btnsIsStuied(mediaConditionList)?mActivity.getResources().getColor(R.color.black_3):mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                default:
                    // Finds the first model whose function equals the tag. A key with no matching
                    // model keeps its previous icon and control data.
                    for(DeviceControlDetailModel deviceModel : detailViewModel.getmDevicesButtonsData()){
                        if(TextUtils.equals(v.getTag().toString(),deviceModel.getModuleContentDataModel().getFunction())){
                            BtnCotrolModel btnCotrolModel = detailViewModel.getBtnCotrolModel(v.getTag().toString());
                            // Attaches the model to the key's BtnCotrolModel, which is where
                            // controlBtnOnClick later reads its IR code from.
                            btnCotrolModel.setControlData(deviceModel);
                            detailViewModel.putMapBtnRes(v.getTag().toString(),btnCotrolModel);
                            if(deviceModel.isStudied()){//已学习
                                if(btnCotrolModel.getTv_content()!=null){
                                    btnCotrolModel.getTv_content().setTextColor(mActivity.getResources().getColor(R.color.black_3));
                                }
                                // -1 means the key has no icon of its own. Only its label color
                                // changes, as for menu, exit and home.
                                if(btnCotrolModel.getStdId()!= -1)
                                v.setImageResource(btnCotrolModel.getStdId());
                            }else {
                                if(btnCotrolModel.getTv_content()!=null){
                                    btnCotrolModel.getTv_content().setTextColor(mActivity.getResources().getColor(R.color.gray_7c));
                                }
                                if(btnCotrolModel.getUnStdId()!= -1)
                                v.setImageResource(btnCotrolModel.getUnStdId());
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        //更新窗口
        if(tvStbControlNumberDialog!=null && tvStbControlNumberDialog.isShowing()){
            tvStbControlNumberDialog.dismiss();
        }
        if(tvStbControlMediaDialog!=null && tvStbControlMediaDialog.isShowing()){
            tvStbControlMediaDialog.dismiss();
        }

    }

    /**
     * 图标数据绑定
     */
    private void bindRes(){
        // These keys have no view in btnList, so refreshBtnUi never attaches control data to them.
        // Their names are the same as the entries in its number and media condition lists.
        detailViewModel.putMapBtnRes("1",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_1_std,R.mipmap.btn_tv_stb_number_1_unstd,null));
        detailViewModel.putMapBtnRes("2",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_2_std,R.mipmap.btn_tv_stb_number_2_unstd,null));
        detailViewModel.putMapBtnRes("3",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_3_std,R.mipmap.btn_tv_stb_number_3_unstd,null));
        detailViewModel.putMapBtnRes("4",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_4_std,R.mipmap.btn_tv_stb_number_4_unstd,null));
        detailViewModel.putMapBtnRes("5",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_5_std,R.mipmap.btn_tv_stb_number_5_unstd,null));
        detailViewModel.putMapBtnRes("6",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_6_std,R.mipmap.btn_tv_stb_number_6_unstd,null));
        detailViewModel.putMapBtnRes("7",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_7_std,R.mipmap.btn_tv_stb_number_7_unstd,null));
        detailViewModel.putMapBtnRes("8",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_8_std,R.mipmap.btn_tv_stb_number_8_unstd,null));
        detailViewModel.putMapBtnRes("9",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_9_std,R.mipmap.btn_tv_stb_number_9_unstd,null));
        detailViewModel.putMapBtnRes("0",new BtnCotrolModel(R.mipmap.btn_tv_stb_number_0_std,R.mipmap.btn_tv_stb_number_0_unstd,null));
        detailViewModel.putMapBtnRes("playback",new BtnCotrolModel(R.mipmap.btn_tv_stb_playback_std,R.mipmap.btn_tv_stb_playback_unstd,null));
        detailViewModel.putMapBtnRes("dot",new BtnCotrolModel(R.mipmap.btn_tv_stb_dot_std,R.mipmap.btn_tv_stb_dot_unstd,null));
        detailViewModel.putMapBtnRes("fast_backward",new BtnCotrolModel(R.mipmap.btn_tv_stb_fast_backward_std,R.mipmap.btn_tv_stb_fast_backward_unstd,null));
        detailViewModel.putMapBtnRes("play",new BtnCotrolModel(R.mipmap.btn_tv_stb_play_std,R.mipmap.btn_tv_stb_play_unstd,null));
        detailViewModel.putMapBtnRes("fast_forward",new BtnCotrolModel(R.mipmap.btn_tv_stb_fast_forward_std,R.mipmap.btn_tv_stb_fast_forward_unstd,null));
        detailViewModel.putMapBtnRes("previous",new BtnCotrolModel(R.mipmap.btn_tv_stb_previous_std,R.mipmap.btn_tv_stb_previous_unstd,null));
        detailViewModel.putMapBtnRes("pause",new BtnCotrolModel(R.mipmap.btn_tv_stb_pause_std,R.mipmap.btn_tv_stb_pause_unstd,null));
        detailViewModel.putMapBtnRes("next",new BtnCotrolModel(R.mipmap.btn_tv_stb_next_std,R.mipmap.btn_tv_stb_next_unstd,null));
        detailViewModel.putMapBtnRes("stop",new BtnCotrolModel(R.mipmap.btn_tv_stb_stop_std,R.mipmap.btn_tv_stb_stop_unstd,null));
    }

    /**
     * 判断当前 DeviceControlDetailModel 里的是否有已学习的 map key
     */

    private boolean btnsIsStuied(List<String> conditionList){
        // Returns true on the first model whose function is in the list and is studied. An empty
        // button list, or a list with no such model, returns false.
        for(DeviceControlDetailModel deviceModel : detailViewModel.getmDevicesButtonsData()){
            if(conditionList.contains(deviceModel.getModuleContentDataModel().getFunction())){
                if(deviceModel.isStudied()){
                   return true;
                }
            }
        }
       return false;
    }

    /*按钮点击事件*/
    public void controlBtnOnClick(String key){
        // Null when the key was never registered or no model has been attached to it. Both cases
        // lead to the study screen below.
        DeviceControlDetailModel controlDetailModel = detailViewModel.getBtnCotrolModel(key)==null?null:detailViewModel.getBtnCotrolModel(key).getControlData();
        if(controlDetailModel!=null && controlDetailModel.isStudied()){
            if(detailViewModel.isOnlyNeedControlData()){
                // In scene-picking mode the scene is named device name, a space, then the display
                // name. For example, key "mute" on a device named Box gives "Box 静音". The activity
                // then closes.
                String funName = getDisplayName(controlDetailModel.getButtonName());
                DeviceControlDetailModel model = controlDetailModel;
                ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(detailViewModel.getmOperationDevice().getEq_name() +" "+funName,new ArrayList<String>(){{add("irda");}},new ArrayList<String>(){{add(detailViewModel.getIrCode(model));}}));
                mActivity.finish();
            }else {
            // Only the first entry of the model's code list is logged and sent. The list must not
            // be empty, or get(0) throws.
            LogUtil.d(TAG,"将要发射的红外码为 :" + BrodlinkFunactionHelper.getResBtnName(mActivity,"btn_tv_stb_%s",key) + " "+ controlDetailModel.getModuleContentDataModel().getCodeList().get(0).getCode());
            final DeviceControlDetailModel model = controlDetailModel;
            FamilyManager.getInstance()
                    .dnaControlSet(new ArrayList<String>() {{add("irda");}},
                            new ArrayList<Object>() {
                                {
                                    // The code goes to the did of the first device in the current
                                    // module. The module must have at least one device.
                                    add(model.getModuleContentDataModel().getCodeList().get(0).getCode());
                                }
                            },FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            if (blStdControlResult.succeed()) {
                                Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                                LogUtil.d(TAG,blStdControlResult.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                // Called with 200 right after subscribing, without waiting for the control result.
                JhomeUtil.vSimple(mActivity,200);
            }
        }else {
            // The study screen receives the function model, the device, the icon ids and a label
            // built from the "btn_tv_stb_%s" pattern and this key. If no model exists, a new one
            // is created with getDisplayName as its name.
            Intent intent = new Intent(mActivity, DeviceStudyAndSaveActivity.class);
            ModuleContentDataModel moduleContentDataModel;
            if(controlDetailModel!=null){
                moduleContentDataModel = controlDetailModel.getModuleContentDataModel();
            }else {
                moduleContentDataModel = new ModuleContentDataModel();
                moduleContentDataModel.setFunction(key);
                moduleContentDataModel.setName(getDisplayName(key));
            }
            intent.putExtra("DeviceStudyAndSaveActivity",moduleContentDataModel);
            intent.putExtra("LocalDeviceModel", detailViewModel.getmOperationDevice());
            // Studied icon id first, then unstudied, both resolved from the "btn_tv_stb_%s"
            // pattern with this key.
            ArrayList<Integer> btnRes = new ArrayList<>();
            btnRes.add(BrodlinkFunactionHelper.getResStdId(mActivity,"btn_tv_stb_%s",key));
            btnRes.add(BrodlinkFunactionHelper.getResUnStdId(mActivity,"btn_tv_stb_%s",key));
            intent.putIntegerArrayListExtra("btnRes",btnRes);
            intent.putExtra("btnString",BrodlinkFunactionHelper.getResBtnName(mActivity,"btn_tv_stb_%s",key));

            mActivity.startActivity(intent);
        }
    }

    /**
     * Maps a function key to its button label. Digits map to themselves and "dot" maps to ".". Any
     * unlisted key, such as "数字", is returned unchanged.
     */
    private String getDisplayName(String key){
        String name = "";
        switch (key){
            case "tv_av":
                name = "信号源";
                break;
            case "mute":
                name = "静音";
                break;
            case "power":
                name = "电源";
                break;
            case "volume_up":
                name = "音量+";
                break;
            case "back":
                name = "返回";
                break;
            case "channel_up":
                name = "频道+";
                break;
            case "volume_down":
                name = "音量-";
                break;
            case "channel_down":
                name = "频道-";
                break;
            case "menu":
                name = "菜单";
                break;
            case "exit":
                name = "退出";
                break;
            case "home":
                name = "主页";
                break;
            case "up":
                name = "上";
                break;
            case "left":
                name = "左";
                break;
            case "right":
                name = "右";
                break;
            case "down":
                name = "下";
                break;
            case "ok":
                name = "确定";
                break;
            case "0":
                name = "0";
                break;
            case "1":
                name = "1";
                break;
            case "2":
                name = "2";
                break;
            case "3":
                name = "3";
                break;
            case "4":
                name = "4";
                break;
            case "5":
                name = "5";
                break;
            case "6":
                name = "6";
                break;
            case "7":
                name = "7";
                break;
            case "8":
                name = "8";
                break;
            case "9":
                name = "9";
                break;
            case "dot":
                name = ".";
                break;
            case "playback":
                name = "回看";
                break;
            case "fast_backward":
                name = "快退";
                break;
            case "play":
                name = "播放";
                break;
            case "fast_forward":
                name = "快进";
                break;
            case "previous":
                name = "上页";
                break;
            case "pause":
                name = "暂停";
                break;
            case "next":
                name = "下页";
                break;
            case "stop":
                name = "停止";
                break;

            default:
                name = key;
                break;
        }
        return name;
    }


    /**
     * Static, so it acts on whichever title and mActivity were set most recently. The update runs
     * on the UI thread. The null check covers calls made before any initView.
     */
    public static void setTitle(String name){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (title != null) title.setText(name);
            }
        });

    }


}
