/*
 * Drives an infrared TV remote screen inside DeviceControlDetailActivity, sharing that activity's
 * DeviceControlDetailViewModel for device, button and scheme state. When the view model reports
 * that the remote still needs configuring, the fragment shows a brand list. Picking a brand loads
 * the first matching code scheme, the user can step through schemes and save one, and back climbs
 * the area levels. Otherwise it loads the stored button data and shows each tagged key as learned
 * or unlearned. A click on a learned key sends its first IR code through FamilyManager, an
 * unlearned one opens DeviceStudyAndSaveActivity, and onResume reloads the buttons so newly
 * learned keys show up.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.api.model.scenes.ScenesActionHelper;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.adapter.devices.ChoseAreaListAdapter;
import com.lordato.jhome.ui.adapter.devices.DeviceControlListAdapter;
import com.lordato.jhome.ui.components.TvStbControlMediaDialog;
import com.lordato.jhome.ui.components.TvStbControlNumberDialog;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.control.model.BrodlinkFunactionHelper;
import com.lordato.jhome.ui.fragment.control.model.BtnCotrolModel;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * tv 控制主界面
 *
 */
public class TVFragment extends BaseFragment implements DeviceControlListAdapter.ButtonClickInterface, View.OnClickListener, ChoseAreaListAdapter.ItemOnclick {

    /**
     * Holds the brand list and scheme navigation during configuration, while conlayout_control
     * holds the remote keys; every place that shows one of the two hides the other in the same
     * step.
     */
    private ConstraintLayout conlayout_chose_area;
    private ConstraintLayout conlayout_control;
    List<DeviceControlDetailModel> mCustomBtns = new ArrayList<>();
    List<DeviceControlDetailModel> mChannelBtns = new ArrayList<>();
    private static final String TAG = "TVFragment";

    private ImageView basics_back;
    private TextView title, tv_up_funaction, tv_chose_this, tv_next_funaction;
    private ImageView iv_btn_signal_src;
    private ImageView iv_btn_mute;
    private ImageView iv_btn_power;
    private ImageView iv_btn_vol_plus;

    private RelativeLayout pr_titlebar;
    private ImageView iv_btn_back;
    private ImageView iv_btn_channel_up;

    private ImageView iv_btn_vol_decline;
    private ImageView iv_btn_number;
    private ImageView iv_btn_channel_down;

    private ImageView iv_btn_menu;
    private ImageView iv_btn_index;
    private ImageView iv_btn_exit;

    private ImageView iv_btn_custom;
    private ImageView iv_btn_media;
    private ImageView iv_btn_channels;

    private ImageView iv_btn_up;
    private ImageView iv_btn_left;
    private ImageView iv_btn_ok;
    private ImageView iv_btn_right;
    private ImageView iv_btn_down;

    private RecyclerView rlv_choseother;
    /**
     * Backing list handed to mChoseAreaListAdapter; it is refilled in place with clear and addAll,
     * followed by notifyDataSetChanged, for brands in loadBrandList and for province or city
     * levels in checkBack.
     */
    List<BLIRCodeArea> choseAreaData = new ArrayList<>();
    private ChoseAreaListAdapter mChoseAreaListAdapter;
    /**
     * Taken from the host activity's ViewModelProvider in onCreate, so the button map, scheme
     * index and device data are shared with the activity and with the number and media dialogs
     * that receive it.
     */
    private DeviceControlDetailViewModel detailViewModel;

    /**
     * Time of the last accepted click in onClick; dropped clicks leave it unchanged.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between two accepted clicks, compared against differences of
     * System.currentTimeMillis.
     */
    private static final int MIN_DELAY_TIME = 1000;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be DeviceControlDetailActivity, and any other host throws
        // ClassCastException here; scoping to the activity gives every fragment and dialog of that
        // activity the same ViewModel instance.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);

    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_control_stb, container, false);

        pr_titlebar = view.findViewById(R.id.include3);
        basics_back = view.findViewById(R.id.basics_back);
        title = view.findViewById(R.id.title);
        // The title bar's back arrow goes through onClick to checkBack, so it climbs the area
        // levels before it leaves the activity.
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        // The title starts as the device name; changeButtons and OnItemOnclick replace it with a
        // scheme position counter during selection.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());


        tv_up_funaction = view.findViewById(R.id.tv_up_funaction);
        tv_chose_this = view.findViewById(R.id.tv_chose_this);
        tv_next_funaction = view.findViewById(R.id.tv_next_funaction);
        tv_up_funaction.setOnClickListener(this);
        tv_chose_this.setOnClickListener(this);
        tv_next_funaction.setOnClickListener(this);

        // The scheme navigation buttons stay hidden unless startConfigScheme reveals them.
        tv_up_funaction.setVisibility(View.GONE);
        tv_chose_this.setVisibility(View.GONE);
        tv_next_funaction.setVisibility(View.GONE);

        //选择区域
        conlayout_chose_area = view.findViewById(R.id.conlayout_chose_area);
        conlayout_control = view.findViewById(R.id.conlayout_control_buttons);
        rlv_choseother = view.findViewById(R.id.rlv_choseother);
        // A grid with one column, so the areas read as a single vertical list; tapping an item
        // reaches OnItemOnclick through the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1);
        rlv_choseother.setLayoutManager(layoutManager);
        mChoseAreaListAdapter = new ChoseAreaListAdapter(mActivity, choseAreaData);
        mChoseAreaListAdapter.setItemOnclickInterface(this);
        rlv_choseother.setAdapter(mChoseAreaListAdapter);

        // Each remote key follows the same four steps: listen for clicks, store its function key
        // as the view tag, add it to btnList for refreshBtnUi, and register a BtnCotrolModel under
        // that key with learned and unlearned icons and no control data yet. onClick's default
        // case and refreshBtnUi both read the tag, so the tag and the map key must match.
        iv_btn_signal_src = view.findViewById(R.id.iv_btn_signal_src);
        iv_btn_signal_src.setOnClickListener(this);
        iv_btn_signal_src.setTag("tv_av");
        btnList.add(iv_btn_signal_src);
        detailViewModel.putMapBtnRes("tv_av", new BtnCotrolModel(R.mipmap.btn_tv_stb_tv_av_std, R.mipmap.btn_tv_stb_tv_av_unstd, null));

        iv_btn_mute = view.findViewById(R.id.iv_btn_mute);
        iv_btn_mute.setOnClickListener(this);
        iv_btn_mute.setTag("mute");
        btnList.add(iv_btn_mute);
        detailViewModel.putMapBtnRes("mute", new BtnCotrolModel(R.mipmap.btn_tv_stb_mute_std, R.mipmap.btn_tv_stb_mute_unstd, null));

        iv_btn_power = view.findViewById(R.id.iv_btn_power);
        iv_btn_power.setOnClickListener(this);
        iv_btn_power.setTag("power");
        btnList.add(iv_btn_power);
        detailViewModel.putMapBtnRes("power", new BtnCotrolModel(R.mipmap.btn_tv_stb_power_std, R.mipmap.btn_tv_stb_power_unstd, null));


        iv_btn_vol_plus = view.findViewById(R.id.iv_btn_vol_plus);
        iv_btn_vol_plus.setOnClickListener(this);
        iv_btn_vol_plus.setTag("volume_up");
        btnList.add(iv_btn_vol_plus);
        detailViewModel.putMapBtnRes("volume_up", new BtnCotrolModel(R.mipmap.btn_tv_stb_volume_up_std, R.mipmap.btn_tv_stb_volume_up_unstd, null));


        iv_btn_back = view.findViewById(R.id.iv_btn_back);
        iv_btn_back.setOnClickListener(this);
        iv_btn_back.setTag("back");
        btnList.add(iv_btn_back);
        detailViewModel.putMapBtnRes("back", new BtnCotrolModel(R.mipmap.btn_tv_stb_back_std, R.mipmap.btn_tv_stb_back_unstd, null));

        iv_btn_channel_up = view.findViewById(R.id.iv_btn_channel_up);
        iv_btn_channel_up.setOnClickListener(this);
        iv_btn_channel_up.setTag("channel_up");
        btnList.add(iv_btn_channel_up);
        detailViewModel.putMapBtnRes("channel_up", new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_up_std, R.mipmap.btn_tv_stb_channel_up_unstd, null));


        iv_btn_vol_decline = view.findViewById(R.id.iv_btn_vol_decline);
        iv_btn_vol_decline.setOnClickListener(this);
        iv_btn_vol_decline.setTag("volume_down");
        btnList.add(iv_btn_vol_decline);
        detailViewModel.putMapBtnRes("volume_down", new BtnCotrolModel(R.mipmap.btn_tv_stb_volume_down_std, R.mipmap.btn_tv_stb_volume_down_unstd, null));


        iv_btn_number = view.findViewById(R.id.iv_btn_number);
        iv_btn_number.setOnClickListener(this);
        // The number key's tag selects the refreshBtnUi case that judges it by the digit keys
        // rather than by its own button data; a click is routed by view id to
        // TvStbControlNumberDialog, so the tag is not sent.
        iv_btn_number.setTag("数字");
        btnList.add(iv_btn_number);
        detailViewModel.putMapBtnRes("数字", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_std, R.mipmap.btn_tv_stb_number_unstd, null));

        iv_btn_channel_down = view.findViewById(R.id.iv_btn_channel_down);
        iv_btn_channel_down.setOnClickListener(this);
        iv_btn_channel_down.setTag("channel_down");
        btnList.add(iv_btn_channel_down);
        detailViewModel.putMapBtnRes("channel_down", new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_down_std, R.mipmap.btn_tv_stb_channel_down_unstd, null));

        iv_btn_menu = view.findViewById(R.id.iv_btn_menu);
        iv_btn_menu.setOnClickListener(this);
        iv_btn_menu.setTag("menu");
        btnList.add(iv_btn_menu);
        // Label-only keys pass -1 for both icons, which refreshBtnUi treats as no icon swap, and
        // instead carry the TextView whose colour shows learned or unlearned.
        detailViewModel.putMapBtnRes("menu", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_index)));

        iv_btn_exit = view.findViewById(R.id.iv_btn_exit);
        iv_btn_exit.setOnClickListener(this);
        iv_btn_exit.setTag("exit");
        btnList.add(iv_btn_exit);
        detailViewModel.putMapBtnRes("exit", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_exit)));

        iv_btn_index = view.findViewById(R.id.iv_btn_index);
        iv_btn_index.setOnClickListener(this);
        iv_btn_index.setTag("home");
        btnList.add(iv_btn_index);
        detailViewModel.putMapBtnRes("home", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_home)));

        iv_btn_custom = view.findViewById(R.id.iv_btn_custom);
        iv_btn_custom.setOnClickListener(this);
        // The custom, media and channel-list keys are handled by view id in onClick, so their tags
        // only select special cases in refreshBtnUi.
        iv_btn_custom.setTag("自定义");
        btnList.add(iv_btn_custom);
        detailViewModel.putMapBtnRes("自定义", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_custom)));

        iv_btn_media = view.findViewById(R.id.iv_btn_media);
        iv_btn_media.setOnClickListener(this);
        iv_btn_media.setTag("多媒体");
        btnList.add(iv_btn_media);
        detailViewModel.putMapBtnRes("多媒体", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_media)));

        iv_btn_channels = view.findViewById(R.id.iv_btn_channels);
        iv_btn_channels.setOnClickListener(this);
        iv_btn_channels.setTag("频道列表");
        btnList.add(iv_btn_channels);
        detailViewModel.putMapBtnRes("频道列表", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_channels)));


        iv_btn_up = view.findViewById(R.id.iv_btn_up);
        iv_btn_up.setOnClickListener(this);
        iv_btn_up.setTag("up");
        btnList.add(iv_btn_up);
        // The up and down arrows reuse the channel up and down icons.
        detailViewModel.putMapBtnRes("up", new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_up_std, R.mipmap.btn_tv_stb_channel_up_unstd, null));

        iv_btn_left = view.findViewById(R.id.iv_btn_left);
        iv_btn_left.setOnClickListener(this);
        iv_btn_left.setTag("left");
        btnList.add(iv_btn_left);
        detailViewModel.putMapBtnRes("left", new BtnCotrolModel(R.mipmap.btn_tv_stb_left_std, R.mipmap.btn_tv_stb_left_unstd, null));

        iv_btn_right = view.findViewById(R.id.iv_btn_right);
        iv_btn_right.setOnClickListener(this);
        iv_btn_right.setTag("right");
        btnList.add(iv_btn_right);
        detailViewModel.putMapBtnRes("right", new BtnCotrolModel(R.mipmap.btn_tv_stb_right_std, R.mipmap.btn_tv_stb_right_unstd, null));

        iv_btn_down = view.findViewById(R.id.iv_btn_down);
        iv_btn_down.setOnClickListener(this);
        iv_btn_down.setTag("down");
        btnList.add(iv_btn_down);
        detailViewModel.putMapBtnRes("down", new BtnCotrolModel(R.mipmap.btn_tv_stb_channel_down_std, R.mipmap.btn_tv_stb_channel_down_unstd, null));

        iv_btn_ok = view.findViewById(R.id.iv_btn_ok);
        iv_btn_ok.setOnClickListener(this);
        iv_btn_ok.setTag("ok");
        btnList.add(iv_btn_ok);
        detailViewModel.putMapBtnRes("ok", new BtnCotrolModel(R.mipmap.btn_tv_stb_ok_std, R.mipmap.btn_tv_stb_ok_unstd, null));


        return view;
    }

    @Override
    public void initData() {
        super.initData();

        //根据遥控器状态进行相应处理
        if (detailViewModel.checkNeedConfig()) {
            // A remote that still needs configuring enters brand and scheme selection; otherwise
            // the control panel is shown and the stored buttons are loaded.
            startConfigScheme();
        } else {
            conlayout_chose_area.setVisibility(View.GONE);
            conlayout_control.setVisibility(View.VISIBLE);
            initButtons();
        }


    }

    private void startConfigScheme() {
        //获取tv品牌列表
        conlayout_chose_area.setVisibility(View.VISIBLE);
        conlayout_control.setVisibility(View.GONE);
        // Clears earlier selection state in the view model before the brand list is fetched, then
        // sets the sub-area id to 1.
        detailViewModel.resetCurrentData();
        detailViewModel.setmSubAreaId(String.valueOf(1));
        tv_up_funaction.setVisibility(View.VISIBLE);
        tv_chose_this.setVisibility(View.VISIBLE);
        tv_next_funaction.setVisibility(View.VISIBLE);
        loadBrandList();
    }


    /**
     * Replaces the area list with the brands returned by queryIRCodeBrand while a wait dialog is
     * shown. The dialog is dismissed in onNext or onError and again in doFinally, where the
     * isShowing check skips it when already closed; on error the list keeps its previous contents.
     */
    public void loadBrandList() {
        waitDialog.setWaitText("获取列表中..");
        waitDialog.show();
        detailViewModel.queryIRCodeBrand()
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
                    public void onNext(List<BLIRCodeArea> brands) {
                        // Clear followed by addAll keeps the same list object that the adapter was
                        // built with.
                        choseAreaData.clear();
                        choseAreaData.addAll(brands);
                        mChoseAreaListAdapter.notifyDataSetChanged();
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Handles a key from the DeviceControlListAdapter list. For a learned key in scene-picking
     * mode (isOnlyNeedControlData) it hands back a one-action scene and closes the activity;
     * outside that mode it sends the IR code at once. An unlearned key only shows a toast in
     * scene-picking mode and does nothing otherwise.
     */
    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel dd) {

        if (dd.isStudied()) {
            if (detailViewModel.isOnlyNeedControlData()) {
                //返回主控页面,进行本地添加按钮
                ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(detailViewModel.getmOperationDevice().getEq_name() + " " + dd.getButtonName(), new ArrayList<String>() {{
                    add("irda");
                }}, new ArrayList<String>() {{
                    add(detailViewModel.getIrCode(dd));
                }}));
                // Finishing closes the whole host activity, not only this fragment.
                mActivity.finish();
            } else {
                waitDialog.setWaitText("操作中..");
                waitDialog.show();
                // This overload sends one "irda" command with the code from getIrCode, whereas
                // controlBtnOnClick passes lists and an explicit device id.
                FamilyManager.getInstance().dnaControlSet("irda", detailViewModel.getIrCode(dd)).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
                    @Override
                    public void onNext(BLStdControlResult blStdControlResult) {
                        // A result that does not succeed gets the same failure toast as a thrown
                        // error.
                        if (blStdControlResult.succeed()) {
                            Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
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
        } else {
            if (detailViewModel.isOnlyNeedControlData()) {
                //提示按键未学习
                Toast.makeText(mActivity, "此按键未学习,无法选择", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Created lazily on first use in onClick and then reused; refreshBtnUi closes them if they are
     * showing.
     */
    TvStbControlNumberDialog tvStbControlNumberDialog;
    TvStbControlMediaDialog tvStbControlMediaDialog;

    @Override
    public void onClick(View v) {
        //检查抖动
        long currentClickTime = System.currentTimeMillis();
        // Clicks within MIN_DELAY_TIME of the last accepted click are dropped. With an accepted
        // click at 0 ms, one at 600 ms is dropped and one at 1100 ms is accepted, because
        // lastClickTime stays 0 after the drop (1100 - 0 >= 1000). The check covers every view
        // routed here, including back and scheme navigation.
        if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME) {
            LogUtil.d(TAG, "屏蔽连续点击");
            return;
        }
        lastClickTime = currentClickTime;

        switch (v.getId()) {
            case R.id.basics_back:
                checkBack();
                break;
            case R.id.iv_btn_number:


                // The dialog is built once and reused; its listener is set again before every
                // show, and any key picked in it goes through controlBtnOnClick like a panel key.
                if (tvStbControlNumberDialog == null) {
                    tvStbControlNumberDialog = new TvStbControlNumberDialog(mActivity, detailViewModel);
                }
                tvStbControlNumberDialog.setOnClickListener(new TvStbControlNumberDialog.OnControlListener() {
                    @Override
                    public void onControlClick(String functionKey) {
                        controlBtnOnClick(functionKey);
                    }
                });
                tvStbControlNumberDialog.show();
                break;

            case R.id.iv_btn_media:

                if (tvStbControlMediaDialog == null) {
                    tvStbControlMediaDialog = new TvStbControlMediaDialog(mActivity, detailViewModel);
                }
                tvStbControlMediaDialog.setOnClickListener(new TvStbControlMediaDialog.OnControlListener() {
                    @Override
                    public void onControlClick(String functionKey) {
                        controlBtnOnClick(functionKey);
                    }
                });
                tvStbControlMediaDialog.show();
                break;

            case R.id.iv_btn_custom:
                // Custom keys and the channel list open as pages of the host activity, and only
                // when the host is DeviceControlDetailActivity.
                if (mActivity instanceof DeviceControlDetailActivity) {
                    ((DeviceControlDetailActivity) mActivity).showTvStbCustomBtnsPage();
                }
                break;

            case R.id.iv_btn_channels:
                if (mActivity instanceof DeviceControlDetailActivity) {
                    ((DeviceControlDetailActivity) mActivity).showTvStbChannelsPage();
                }
                break;

            case R.id.tv_up_funaction:
                //切换上一方案
                if (detailViewModel.getCurrentSubjectIndex() == 0) {
                    // Index 0 is the first scheme, so there is no earlier one; the return also
                    // skips the reload.
                    Toast.makeText(mActivity, "没有上一套方案了", Toast.LENGTH_LONG).show();
                    return;
                }
                // changeButtons then loads the buttons of the scheme now selected in the view
                // model and shows its position in the title.
                detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() - 1);
                changeButtons();
                break;
            case R.id.tv_chose_this:
                //保存当前方案
                waitDialog.setWaitText("正在保存方案");
                // Saves the selected scheme through modifyModuleInfo; a succeeded result shows a
                // toast, a result that did not succeed shows none, and only a thrown error shows
                // the failure toast.
                waitDialog.show();
                detailViewModel
                        .modifyModuleInfo()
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

            case R.id.tv_next_funaction:
                //切换下一套方案
                if (detailViewModel.getCurrentSubjectIndex() + 1 == detailViewModel.getReadyList().size()) {
                    // The last scheme sits at index size - 1; with 3 schemes and index 2, 2 + 1 ==
                    // 3, so there is no next one.
                    Toast.makeText(mActivity, "没有下一套方案了", Toast.LENGTH_LONG).show();
                    return;
                }
                detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() + 1);
                changeButtons();
                break;

            default:
                // Views left here are the tagged remote keys; the tag is the function key that
                // controlBtnOnClick looks up.
                if (!TextUtils.isEmpty(v.getTag().toString())) {
                    LogUtil.d(TAG, "按钮控制key为 " + v.getTag().toString());
                    controlBtnOnClick(v.getTag().toString());
                }
                break;

        }

    }

    /**
     * Sends or learns the key named by key, and is also called by the number and media dialogs
     * with their own keys. The BtnCotrolModel registered under key supplies control data once
     * refreshBtnUi has attached it; a missing model, missing data or an unlearned key all lead to
     * the learning page instead of a send.
     */
    public void controlBtnOnClick(String key) {


        DeviceControlDetailModel tempDeviceControlDetailModel;
        if (detailViewModel.getBtnCotrolModel(key) == null) {
            tempDeviceControlDetailModel = null;
        } else {
            tempDeviceControlDetailModel = detailViewModel.getBtnCotrolModel(key).getControlData();
        }


        // Only the first entry of the code list is sent, to the did of the first device of the
        // current module, so both lists must be non-empty on this path.
        if (tempDeviceControlDetailModel != null && tempDeviceControlDetailModel.isStudied()) {
            LogUtil.d(TAG, "将要发射的红外码为 :" + BrodlinkFunactionHelper.getResBtnName(mActivity, "btn_tv_stb_%s", key) + " " + tempDeviceControlDetailModel.getModuleContentDataModel().getCodeList().get(0).getCode());
            DeviceControlDetailModel model = tempDeviceControlDetailModel;
            // Vibration follows straight after subscribing, so it gives feedback at send time
            // whatever the result turns out to be.
            FamilyManager.getInstance().dnaControlSet(new ArrayList<String>() {{
                add("irda");
            }}, new ArrayList<Object>() {{
                add(model.getModuleContentDataModel().getCodeList().get(0).getCode());
            }}, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            // A result that does not succeed shows a toast and logs its message; a
                            // thrown error is only printed, with no toast.
                            if (blStdControlResult.succeed()) {
                                Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                                LogUtil.d(TAG, blStdControlResult.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            //进行震动
            JhomeUtil.vSimple(mActivity, 200);
        } else {
            //未学习,进入学习页面
            Intent intent = new Intent(mActivity, DeviceStudyAndSaveActivity.class);
            // The learning page gets the existing module content when one is attached, otherwise a
            // new one carrying only key as its function.
            ModuleContentDataModel moduleContentDataModel;
            if (tempDeviceControlDetailModel != null) {
                moduleContentDataModel = tempDeviceControlDetailModel.getModuleContentDataModel();

            } else {
                //新建控制数据
                moduleContentDataModel = new ModuleContentDataModel();
                moduleContentDataModel.setFunction(key);

            }
            // The module content goes under the simple class name of DeviceStudyAndSaveActivity,
            // the device under LocalDeviceModel, the learned and unlearned icon ids under btnRes
            // in that order, and the display name under btnString, each derived by
            // BrodlinkFunactionHelper from the pattern btn_tv_stb_%s and key.
            intent.putExtra(DeviceStudyAndSaveActivity.class.getSimpleName(), moduleContentDataModel);
            intent.putExtra("LocalDeviceModel", detailViewModel.getmOperationDevice());
            ArrayList<Integer> btnRes = new ArrayList<>();
            btnRes.add(BrodlinkFunactionHelper.getResStdId(mActivity, "btn_tv_stb_%s", key));
            btnRes.add(BrodlinkFunactionHelper.getResUnStdId(mActivity, "btn_tv_stb_%s", key));
            intent.putIntegerArrayListExtra("btnRes", btnRes);
            intent.putExtra("btnString", BrodlinkFunactionHelper.getResBtnName(mActivity, "btn_tv_stb_%s", key));
            mActivity.startActivity(intent);
        }

    }

    /**
     * Loads the buttons of the scheme selected in the view model and stores them there, showing
     * the 1-based position in the title, e.g. index 1 of 3 schemes gives (2/3). When
     * queryButtonsByDownloadUrl returns null, nothing happens, not even the wait dialog.
     */
    private void changeButtons() {

        Observable<List<DeviceControlDetailModel>> buttonsObservable = detailViewModel.queryButtonsByDownloadUrl();

        if (buttonsObservable != null) {
            waitDialog.setWaitText("正在更换方案..");
            waitDialog.show();
            buttonsObservable.observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                @Override
                public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                    title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
                    detailViewModel.setmDevicesButtonsData(deviceControlDetailModels);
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
     * Back first climbs the area levels kept in the view model. Level 2 restores the city list and
     * clears the leaf flag, level 1 restores the province list, and only at level 0 is the
     * activity finished; any other level does nothing.
     */
    private void checkBack() {
        switch (detailViewModel.getChoseLevel()) {
            case 0:
                mActivity.finish();
                break;
            case 1:
                //返回上一级数据
                choseAreaData.clear();
                choseAreaData.addAll(detailViewModel.getProvinceList());
                mChoseAreaListAdapter.notifyDataSetChanged();
                //等级改变为0
                detailViewModel.setChoseLevel(0);
                break;
            case 2:

                choseAreaData.clear();
                choseAreaData.addAll(detailViewModel.getCityList());
                mChoseAreaListAdapter.notifyDataSetChanged();
                detailViewModel.setmIsLeaf(false);
                detailViewModel.setChoseLevel(1);
                break;
        }
    }

    /**
     * 初始化按钮解析
     */
    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();

        // Starts from an empty list passed to getControlButtons; each emission then triggers
        // refreshBtnUi, and the wait dialog closes when the chain ends either way.
        Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                List<DeviceControlDetailModel> defaultButtons = new ArrayList<>();
                emitter.onNext(defaultButtons);
                emitter.onComplete();
            }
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
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
            @Override
            public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {

                // refreshBtnUi reads the button data stored in the view model, not the emitted
                // list.
                refreshBtnUi();

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG + "初始化按钮", "错误 : " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Gives every key in btnList its learned or unlearned look, judged by its tag. Custom and
     * channel-list labels turn dark when the matching view model list is non-empty, media and
     * number use btnsIsStuied over fixed key lists, and any other key takes the first button data
     * whose function equals its tag. Keys with no matching data keep their previous look and
     * control data. Any open number or media dialog is closed at the end.
     */
    private void refreshBtnUi() {
        for (ImageView v : btnList) {
            switch (v.getTag().toString()) {
                case "自定义":
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(detailViewModel.getmCustomBtns().size() > 0 ? mActivity.getResources().getColor(R.color.black_3) : mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "频道列表":
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(detailViewModel.getmChannelBtns().size() > 0 ? mActivity.getResources().getColor(R.color.black_3) : mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "多媒体":
                    //判断快进，回退，暂停，开始，停止等按键,检查是否有一个学习成功即可
                    List<String> mediaConditionList = new ArrayList<String>() {{
                        add("fast_backward");
                        add("play");
                        add("fast_forward");
                        add("previous");
                        add("pause");
                        add("next");
                        add("stop");
                    }};
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(btnsIsStuied(mediaConditionList) ? mActivity.getResources().getColor(R.color.black_3) : mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "数字":
                    //判断0-9、dot、playback 是否有一个已学习
                    List<String> conditionList = new ArrayList<String>() {{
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
                        add("dot");
                        add("playback");
                    }};
                    v.setImageResource(btnsIsStuied(conditionList) ? detailViewModel.getBtnCotrolModel(v.getTag().toString()).getStdId() : detailViewModel.getBtnCotrolModel(v.getTag().toString()).getUnStdId());

                    break;
                default:
                    // Besides the colouring, this step attaches the matched data to the key's
                    // BtnCotrolModel, which is what controlBtnOnClick sends; until a match is
                    // found, the model has no control data and a click opens the learning page.
                    for (DeviceControlDetailModel dd : detailViewModel.getmDevicesButtonsData()) {


                        if (TextUtils.equals(v.getTag().toString(), dd.getModuleContentDataModel().getFunction())) {
                            BtnCotrolModel btnCotrolModel = detailViewModel.getBtnCotrolModel(v.getTag().toString());
                            //检查控制类型,与要更新的原始控制数据进行组装
                            btnCotrolModel.setControlData(dd);
                            detailViewModel.putMapBtnRes(v.getTag().toString(), btnCotrolModel);
                            if (dd.isStudied()) {

                                //已学习
                                if (btnCotrolModel.getTv_content() != null) {
                                    btnCotrolModel.getTv_content().setTextColor(mActivity.getResources().getColor(R.color.black_3));
                                }
                                // -1 marks a label-only key, whose icon is left as the layout set
                                // it.
                                if (btnCotrolModel.getStdId() != -1) {
                                    v.setImageResource(btnCotrolModel.getStdId());
                                }

                            } else {
                                //未学习
                                if (btnCotrolModel.getTv_content() != null) {
                                    btnCotrolModel.getTv_content().setTextColor(mActivity.getResources().getColor(R.color.gray_7c));
                                }
                                if (btnCotrolModel.getUnStdId() != -1) {
                                    v.setImageResource(btnCotrolModel.getUnStdId());
                                }

                            }
                            // Stops at the first match, so later entries with the same function
                            // are ignored.
                            break;
                        }

                    }
                    break;

            }
        }

        // A dialog opened before the refresh is closed once the panel shows the updated state.
        if (tvStbControlNumberDialog != null && tvStbControlNumberDialog.isShowing()) {
            tvStbControlNumberDialog.dismiss();
        }
        if (tvStbControlMediaDialog != null && tvStbControlMediaDialog.isShowing()) {
            tvStbControlMediaDialog.dismiss();
        }
    }

    /**
     * Filled in initView in the order the keys are bound; refreshBtnUi walks it to update each
     * key.
     */
    List<ImageView> btnList = new ArrayList<>();


    /**
     * Returns true as soon as one button data item whose function is in conditionList is learned;
     * e.g. only "play" learned among the seven media keys is enough. Unlearned matches and items
     * outside the list are skipped, and empty button data gives false.
     */
    private boolean btnsIsStuied(List<String> conditionList) {
        boolean flag = false;

        for (DeviceControlDetailModel dd : detailViewModel.getmDevicesButtonsData()) {
            if (conditionList.contains(dd.getModuleContentDataModel().getFunction())) {
                //包含此列表的控制属性
                if (dd.isStudied()) {
                    //有一个已学习
                    flag = true;
                    break;
                }
            }

        }

        return flag;
    }


    /**
     * Picking a brand stores its area id as the brand id, fetches the scheme download URLs, then
     * loads the buttons of the first scheme. On success the chooser gives way to the control panel
     * and the title shows (1/n) for n schemes; on error the chooser stays and the error is only
     * printed.
     */
    @Override
    public void OnItemOnclick(int pos, BLIRCodeArea blirCodeArea) {
        detailViewModel.setmBrandID(blirCodeArea.getAreaId());

        waitDialog.setWaitText("加载中..");
        waitDialog.show();


        detailViewModel
                .queryTVIRCodeScriptDownloadUrl()
                .concatMap(new Function<List<BLIRCodeArea>, ObservableSource<List<DeviceControlDetailModel>>>() {
                    @Override
                    public ObservableSource<List<DeviceControlDetailModel>> apply(List<BLIRCodeArea> areas) throws Exception {
                        // The index is reset inside concatMap, after the URL list arrives and
                        // before queryButtonsByDownloadUrl runs, so a brand change always starts
                        // at the first scheme.
                        detailViewModel.setCurrentSubjectIndex(0);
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
                        conlayout_chose_area.setVisibility(View.GONE);
                        conlayout_control.setVisibility(View.VISIBLE);
                        detailViewModel.setmDevicesButtonsData(deviceControlDetailModels);
                        title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + ("/") + detailViewModel.getReadyList().size() + ")");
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

    /**
     * Reloads the buttons on every resume, so keys learned in DeviceStudyAndSaveActivity show as
     * learned when the user comes back; when no configuration is needed, initData runs a load as
     * well.
     */
    @Override
    public void onResume() {
        super.onResume();
        initButtons();

    }
}
