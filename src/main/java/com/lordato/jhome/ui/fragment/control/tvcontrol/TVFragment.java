/*
 * Runs the TV remote-control screen, which has two panels in one layout: a brand list for picking
 * an infrared code scheme, and a grid of remote buttons. When the shared view model reports that
 * configuration is needed, brands load into the indexed list. Tapping a brand fetches its schemes,
 * and the previous, next and choose controls step through them and save one. Each remote button
 * carries a string tag that keys a BtnCotrolModel in the view model; refreshBtnUi attaches the
 * matching button data to those models and switches studied or unstudied icons and label colours.
 * A tap then looks the tag up again and does one of three things: sends the stored infrared code
 * through FamilyManager, adds it as a scene action and finishes the activity, or opens the study
 * screen when no studied code exists.
 */
package com.lordato.jhome.ui.fragment.control.tvcontrol;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.widget.IndexBar;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.DividerItemDecoration;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.TitleItemDecoration;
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
 * Handles three kinds of callback: button callbacks from the device control adapter
 * (OnButtonClick), every click on the views wired in initView (onClick), and row taps in the brand
 * list (OnItemOnclick). All of them read and write the shared detailViewModel, and none of them
 * keeps its own copy of the button data.
 */
public class TVFragment extends BaseFragment implements DeviceControlListAdapter.ButtonClickInterface, View.OnClickListener, ChoseAreaListAdapter.ItemOnclick {
    private final static String TAG = "TVFragment";
    private RelativeLayout pr_titlebar;
    /**
     * Static so that the static setTitle can reach it. It holds the title view from the most
     * recent initView, so setTitle checks it for null in case no view has been created yet.
     */
    private static TextView title;
    private ImageView basics_back;
    //显示可以选择的页面
    private ConstraintLayout conlayout_chose_area;
    //遥控按键控制的页面
    private ConstraintLayout conlayout_control;
    private RecyclerView rlv_choseother;
    /**
     * Opens the top-right drop-down menu, whose items come from the view model.
     */
    private ImageView iv_tv_more;//更多按钮
    private TextView tv_next_funaction, tv_up_funaction, tv_chose_this, no_brand;//下一功能、上一功能、选择当前、没有品牌
    List<DeviceControlDetailModel> mCustomBtns = new ArrayList<>();
    List<DeviceControlDetailModel> mChannelBtns = new ArrayList<>();
    private static final int MIN_DELAY_TIME = 1000;  // 点击间隔时间
    /**
     * Starts at 0, so the first click always passes the debounce in onClick, because the current
     * time in milliseconds is far larger than 1000.
     */
    private long lastClickTime; // 记录上一次点击时间
    /********
     * 按钮区域start *******
     ******/
    private ImageView iv_btn_signal_src,//信号源
            iv_btn_mute,//静音
            iv_btn_power,//电源
            iv_btn_vol_plus,//音量加
            iv_btn_back,//返回
            iv_btn_vol_decline,//音量减
            iv_btn_channel_up,//频道上
            iv_btn_channel_down,//频道下
            iv_btn_number,//数字
            iv_btn_menu,//菜单
            iv_btn_index, iv_btn_exit, iv_btn_custom, iv_btn_channels, iv_btn_media, iv_btn_up, iv_btn_left, iv_btn_ok, iv_btn_right, iv_btn_down;//遥控按钮
    /**
     * A one-column grid, so the brand list scrolls like a vertical list. The same instance is
     * handed to the index bar in setAreaData, which lets the bar scroll this list.
     */
    private GridLayoutManager layoutManager;
    /**
     * Rebuilt on every tap of the number button. The reference is kept only so that refreshBtnUi
     * can dismiss a dialog that is still open.
     */
    TvStbControlNumberDialog tvStbControlNumberDialog;
    TvStbControlMediaDialog tvStbControlMediaDialog;
    private ChoseAreaListAdapter mBlBrandAdapter;

    /********
     * 按钮区域end  *******
     ******/
    //索引标题
    private TextView mTvSideBarHint;
    //侧边索引栏
    private IndexBar mIndexBar;
    //所有的设备品牌
    List<BLIRCodeArea> mBlBrandSectionList = new ArrayList<>();

    /**
     * Set in onCreate and read by every other method, so onCreate must run before initView,
     * initData or any click handler. Being static and public, it can also be reached from outside
     * this fragment.
     */
    public static DeviceControlDetailViewModel detailViewModel;
    //存储 通用按钮的View
    List<ImageView> btnList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity through ViewModelProviders, so fragments of the same
        // activity share one instance and one button map. The cast throws ClassCastException if
        // the fragment is hosted by any other activity.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Both the brand-selection panel and the remote-button panel live in this single layout;
        // toggling visibility decides which one shows.
        View view = inflater.inflate(R.layout.fragment_control_stb, container, false);
        pr_titlebar = (RelativeLayout) view.findViewById(R.id.include3);
        basics_back = (ImageView) view.findViewById(R.id.basics_back);
        title = (TextView) view.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        // The device name is the default title. checkBack restores it when leaving scheme
        // selection, and changeButtons or OnItemOnclick replace it with a scheme counter.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        iv_tv_more = view.findViewById(R.id.iv_stb_more);
        iv_tv_more.setOnClickListener(this);
        tv_up_funaction = view.findViewById(R.id.tv_up_funaction);
        tv_chose_this = view.findViewById(R.id.tv_chose_this);
        tv_next_funaction = view.findViewById(R.id.tv_next_funaction);
        tv_up_funaction.setOnClickListener(this);
        tv_chose_this.setOnClickListener(this);
        tv_next_funaction.setOnClickListener(this);
        // The scheme-stepping controls stay hidden until startConfigScheme shows them, and they
        // are hidden again by no_brand or a successful saveScheme.
        tv_up_funaction.setVisibility(View.GONE);
        tv_chose_this.setVisibility(View.GONE);
        tv_next_funaction.setVisibility(View.GONE);
        /*选择地区相关*/
        conlayout_chose_area = view.findViewById(R.id.conlayout_chose_area);
        conlayout_control = view.findViewById(R.id.conlayout_control_buttons);
        rlv_choseother = view.findViewById(R.id.rlv_choseother);
        layoutManager = new GridLayoutManager(mActivity, 1);
        rlv_choseother.setLayoutManager(layoutManager);
        // The title decoration receives the same list instance as the adapter, so section headers
        // follow the refilled data without being rebuilt.
        rlv_choseother.addItemDecoration(new TitleItemDecoration(getContext(), mBlBrandSectionList));
        rlv_choseother.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter reports row taps back through OnItemOnclick, registered on the next line.
        mBlBrandAdapter = new ChoseAreaListAdapter(mActivity, mBlBrandSectionList);
        mBlBrandAdapter.setItemOnclickInterface(this);
        rlv_choseother.setAdapter(mBlBrandAdapter);
        no_brand = view.findViewById(R.id.no_brand);
        no_brand.setOnClickListener(this);

        /*遥控器按钮区域*/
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
        // This tag is not a device function. The view's id case opens the number dialog, and
        // refreshBtnUi colours its icon from the whole group of digit keys.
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
        // Icon ids of -1 mark a button that shows a text label instead of an image. refreshBtnUi
        // checks for -1 before setting an image and colours this TextView instead. The label for
        // the menu key is the view with id tv_btn_index.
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
        // The key home is paired with the label view tv_btn_home, while iv_btn_index carries the
        // tag; the id names and the tags differ here.
        detailViewModel.putMapBtnRes("home", new BtnCotrolModel(-1, -1, null, (TextView) view.findViewById(R.id.tv_btn_home)));
        iv_btn_custom = view.findViewById(R.id.iv_btn_custom);
        iv_btn_custom.setOnClickListener(this);
        // Like 数字, the keys 自定义, 多媒体 and 频道列表 are handled by their view ids in onClick, and
        // refreshBtnUi colours their labels from other data.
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
        // The up and down arrows reuse the channel up and down icons, while left, right and ok
        // have their own.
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
        // Registers the keys used only inside the number and media dialogs. These must be in the
        // map before a dialog routes a key to controlBtnOnClick, or the lookup there returns null
        // and the study screen opens.
        bindRes();

        // The hint view and the index bar are wired to the brand list later, in setAreaData, after
        // the brands have loaded.
        mTvSideBarHint = view.findViewById(R.id.tvSideBarHint);
        mIndexBar = view.findViewById(R.id.indexBar);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Configuration needed means scheme selection: show the brand list. Otherwise the remote
        // panel is shown and loaded straight away.
        if (detailViewModel.checkNeedConfig()) {//需要配置时先选择方案，否则直接加载按钮
            startConfigScheme();
        } else {
            conlayout_chose_area.setVisibility(View.GONE);
            conlayout_control.setVisibility(View.VISIBLE);
            initButtons();
        }
    }

    /*开始配置方案*/
    private void startConfigScheme() {
        conlayout_chose_area.setVisibility(View.VISIBLE);
        conlayout_control.setVisibility(View.GONE);
        // The previous selection state is cleared before a new scheme search. The sub-area id is
        // fixed to "1" for the brand query that follows.
        detailViewModel.resetCurrentData();
        detailViewModel.setmSubAreaId(String.valueOf(1));
        tv_up_funaction.setVisibility(View.VISIBLE);
        tv_chose_this.setVisibility(View.VISIBLE);
        tv_next_funaction.setVisibility(View.VISIBLE);
        loadBrandList();
    }

    /**
     * Fetches the brand list and fills the indexed list. A wait dialog covers the request. onError
     * and onComplete dismiss it directly, doOnDispose covers disposal, and onComplete disposes the
     * observer itself once done.
     */
    public void loadBrandList() {
        waitDialog.setWaitText("获取列表中..");
        waitDialog.show();
        detailViewModel.
                queryIRCodeBrand()
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<BLIRCodeArea>>() {
                    @Override
                    public void onNext(List<BLIRCodeArea> brands) {
                        // Each emission replaces the whole list, so an empty result clears
                        // whatever brands were shown before.
                        Log.d("blBaseBodyResult", String.valueOf(brands.size()));
                        setAreaData(brands);
                    }

                    @Override
                    public void onError(Throwable e) {
                        waitDialog.dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        waitDialog.dismiss();
                        dispose();
                    }
                });
    }


    /**
     * Adapter path for a button. Studied buttons either become a scene action or are sent with the
     * single-code dnaControlSet overload, using getIrCode. An unstudied button only shows a toast
     * in scene mode and otherwise does nothing; this differs from controlBtnOnClick, which opens
     * the study screen instead.
     */
    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel dd) {
        if (dd.isStudied()) {
            if (detailViewModel.isOnlyNeedControlData()) {
                // The scene action is named with the raw button name, for example device name "TV"
                // and button mute give "TV mute". controlBtnOnClick maps the key through
                // getDisplayName instead.
                ScenesActionHelper.getInstance().changeMoudle(
                        ScenesActionHelper.getInstance()
                                .getNewScenesContentModel(detailViewModel.getmOperationDevice().getEq_name() + " " + dd.getButtonName(),
                                        new ArrayList<String>() {{
                                            add("irda");
                                        }},
                                        new ArrayList<String>() {{
                                            add(detailViewModel.getIrCode(dd));
                                        }}));
                mActivity.finish();
            } else {
                waitDialog.setWaitText("操作中..");
                waitDialog.show();
                // doFinally closes the wait dialog on success, error or disposal. The result's
                // succeed flag decides which toast appears.
                FamilyManager.getInstance().dnaControlSet("irda", detailViewModel.getIrCode(dd))
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BLStdControlResult>() {
                    @Override
                    public void onNext(BLStdControlResult blStdControlResult) {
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
                Toast.makeText(mActivity, "此按键未学习,无法选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: with a last accepted click at 5000 ms, a click at 5600 ms is dropped because
        // 600 < 1000. lastClickTime is not updated for a dropped click, so the next click at 6100
        // ms passes (1100 ms).
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME) {  // 快速点击
            LogUtil.d(TAG, "屏蔽连续点击");
        } else {
            lastClickTime = currentClickTime;
            // Views with their own behaviour are matched by id first. Every other view wired to
            // this listener was tagged in initView and falls through to the default branch.
            switch (v.getId()) {
                case R.id.basics_back:
                    checkBack();
                    break;
                case R.id.iv_stb_more:
                    TopRightMenuView topRightMenuView = new TopRightMenuView(mActivity);
                    //去掉第二项菜单
                    List<TRMenuItem> menus = detailViewModel.getListTopRightBtns();
                    // Drops the second entry from the list the view model returns, before the menu
                    // is built from it.
                    menus.remove(1);
                    topRightMenuView
                            .setAsDropDown(iv_tv_more)
                            .addMenuList(menus)
                            .setOnMenuItemClickListener(new TopRightMenuView.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int position) {
                                    // The handler indexes the same trimmed list that was
                                    // displayed, so each position maps to the item shown. Items
                                    // are dispatched by their text label, and an unmatched label
                                    // shows a toast.
                                    TRMenuItem trMenuItem = menus.get(position);
                                    switch (trMenuItem.getText()) {
                                        case "学习":
                                            if (mActivity instanceof DeviceControlDetailActivity) {
                                                LogUtil.d(TAG, "展示学习页面");
                                                ((DeviceControlDetailActivity) mActivity).showStudyPage("TV");
                                            }
                                            break;
                                        case "备份遥控器":
                                            Toast.makeText(mActivity, "备份遥控器页面", Toast.LENGTH_SHORT).show();
                                            break;
                                        case "属性":
                                            Intent intent = new Intent(mActivity, DeviceDetailInfoActivity.class);
                                            intent.putExtra("OPERATION_DEVICE", detailViewModel.getmOperationDevice());
                                            mActivity.startActivity(intent);
                                            break;
                                        default:
                                            Toast.makeText(mActivity, "默认页面", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            })
                            .showAsDropDown(iv_tv_more, -DisplayHelper.dp2px(mActivity, 10), -DisplayHelper.dp2px(mActivity, 10));
                    break;
                // Skips scheme selection: hides the brand list and scheme controls, then loads the
                // buttons for the current data as initData does.
                case R.id.no_brand:
                    conlayout_chose_area.setVisibility(View.GONE);
                    conlayout_control.setVisibility(View.VISIBLE);
                    tv_up_funaction.setVisibility(View.GONE);
                    tv_chose_this.setVisibility(View.GONE);
                    tv_next_funaction.setVisibility(View.GONE);
                    initButtons();
                    break;
                case R.id.iv_btn_custom:
                    // Both pages are opened by the host activity, and only when that activity is a
                    // DeviceControlDetailActivity; with any other host the tap does nothing.
                    if (mActivity instanceof DeviceControlDetailActivity) {
                        ((DeviceControlDetailActivity) mActivity).showTvStbCustomBtnsPage();
                    }
                    break;
                case R.id.iv_btn_channels:
                    if (mActivity instanceof DeviceControlDetailActivity) {
                        ((DeviceControlDetailActivity) mActivity).showTvStbChannelsPage();
                    }
                    break;


                case R.id.iv_btn_number:
                    // The dialog receives the view model, and any key tapped in it is routed
                    // through controlBtnOnClick exactly like a main-panel button.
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
                    // Works like the number dialog, for the playback keys registered in bindRes.
                    tvStbControlMediaDialog = new TvStbControlMediaDialog(mActivity, detailViewModel);
                    tvStbControlMediaDialog.setOnClickListener(new TvStbControlMediaDialog.OnControlListener() {
                        @Override
                        public void onControlClick(String functionKey) {
                            controlBtnOnClick(functionKey);
                        }
                    });
                    tvStbControlMediaDialog.show();
                    break;

                case R.id.tv_chose_this://保存当前方案
                    saveScheme();
                    break;
                case R.id.tv_up_funaction:
                    // Index 0 is the first scheme. The early return leaves lastClickTime already
                    // updated, so another tap within one second is still ignored.
                    if (detailViewModel.getCurrentSubjectIndex() == 0) {
                        Toast.makeText(mActivity, "没有上一套方案了", Toast.LENGTH_LONG).show();
                        return;
                    }
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() - 1);
                    changeButtons();
                    break;
                case R.id.tv_next_funaction://切换下一套方案  切换按钮和按钮中的value
                    // With three ready schemes the last index is 2, and 2 + 1 == 3 stops the step.
                    // Index 1 moves to 2 and reloads the buttons.
                    if ((detailViewModel.getCurrentSubjectIndex() + 1) == detailViewModel.getReadyList().size()) {
                        Toast.makeText(mActivity, "没有下一套方案了", Toast.LENGTH_LONG).show();
                        return;
                    }
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() + 1);
                    changeButtons();
                    break;
                default:
                    // The tag string becomes the function key, for example the power button sends
                    // the key power.
                    if (!TextUtils.isEmpty(v.getTag().toString())) {
                        LogUtil.d(TAG, "按钮控制key为 " + v.getTag().toString());
                        controlBtnOnClick(v.getTag().toString());
                    }
                    break;
            }
        }
    }

    /**
     * Saves the current scheme through the view model while a wait dialog is shown; doFinally
     * removes the dialog on every outcome.
     */
    private void saveScheme() {
        waitDialog.setWaitText("正在保存方案");
        waitDialog.show();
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
                .subscribeWith(new DisposableObserver<BLModuleControlResult>() {
                    @Override
                    public void onNext(BLModuleControlResult blModuleControlResult) {
                        // Only a successful result hides the scheme controls. A result whose
                        // succeed flag is false shows no message and leaves the controls visible.
                        if (blModuleControlResult.succeed()) {
                            Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                            tv_up_funaction.setVisibility(View.GONE);
                            tv_chose_this.setVisibility(View.GONE);
                            tv_next_funaction.setVisibility(View.GONE);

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
    }

    /**
     * Resolves a function key to its stored button data and then sends it, adds it to a scene, or
     * opens the study screen. Both the main panel and the two dialogs call this method.
     */
    public void controlBtnOnClick(String key) {
        DeviceControlDetailModel controlDetailModel = null;
        // The map is looked up twice. A key that is not in the map and a key without control data
        // both leave the model null, and either case goes to the study branch.
        controlDetailModel = detailViewModel.getBtnCotrolModel(key) == null ? null : detailViewModel.getBtnCotrolModel(key).getControlData();
        //判断按钮是否存在以及是否学习过 如果没有学习 需要把模组信息传递给STUDY
        if (controlDetailModel != null && controlDetailModel.isStudied()) {//如果学习过就发送红外码
            // In scene mode nothing is sent. One "irda" action is built, named after the device
            // plus the button label, and the activity finishes. The label comes from
            // getDisplayName, so "volume_up" becomes "音量+".
            if (detailViewModel.isOnlyNeedControlData()) {//只需要给场景添加数据
                String funName = getDisplayName(controlDetailModel.getButtonName());
                DeviceControlDetailModel model = controlDetailModel;
                ScenesActionHelper.getInstance().changeMoudle(
                        ScenesActionHelper.getInstance()
                                .getNewScenesContentModel(detailViewModel.getmOperationDevice().getEq_name() + " " + funName,
                                        new ArrayList<String>() {{
                                            add("irda");
                                        }},
                                        new ArrayList<String>() {{
                                            add(detailViewModel.getIrCode(model));
                                        }}));
                mActivity.finish();
            } else {//发送指令
                // The log pairs the key's resource-based name with the first code in the button's
                // code list, which is the code sent below.
                LogUtil.d(TAG, "将要发射的红外码为 :" + BrodlinkFunactionHelper.getResBtnName(mActivity, "btn_tv_stb_%s", key) + " " +
                        controlDetailModel.getModuleContentDataModel().getCodeList().get(0).getCode());
                DeviceControlDetailModel model = controlDetailModel;
                // Uses the list overload of dnaControlSet, so the command name and its value are
                // passed as parallel one-element lists. Only the first code of the button and the
                // first device of the current module are used. No wait dialog is shown here, and
                // onError only prints the stack trace.
                FamilyManager.getInstance()
                        .dnaControlSet(new ArrayList<String>() {{
                            add("irda");
                        }}, new ArrayList<Object>() {{
                            add(model.getModuleContentDataModel().getCodeList().get(0).getCode());
                        }}, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<BLStdControlResult>() {
                            @Override
                            public void onNext(BLStdControlResult blStdControlResult) {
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
                // Runs right after subscribing, before any result arrives, so it happens for every
                // send whether or not the request later succeeds.
                JhomeUtil.vSimple(mActivity, 200);

            }
        } else {//没有学习 就直接跳转到学习界面
            // Study path: the study screen receives the button's module data, the operated device,
            // and the button's icon ids and name.
            Intent intent = new Intent(mActivity, DeviceStudyAndSaveActivity.class);
            ModuleContentDataModel moduleContentDataModel;
            // A studied-state miss with existing data passes its own ModuleContentDataModel along.
            // A missing key gets a fresh model whose function is the key and whose name is
            // getDisplayName(key).
            if (controlDetailModel != null) {
                moduleContentDataModel = controlDetailModel.getModuleContentDataModel();
            } else {
                moduleContentDataModel = new ModuleContentDataModel();
                moduleContentDataModel.setFunction(key);
                moduleContentDataModel.setName(getDisplayName(key));
            }
            intent.putExtra("DeviceStudyAndSaveActivity", moduleContentDataModel);
            //把设备信息传递过去
            intent.putExtra("LocalDeviceModel", detailViewModel.getmOperationDevice());
            // Icon ids are passed in a fixed order, first from getResStdId and then from
            // getResUnStdId, both resolved from the btn_tv_stb_%s pattern and the key.
            ArrayList<Integer> btnRes = new ArrayList<>();
            btnRes.add(BrodlinkFunactionHelper.getResStdId(mActivity, "btn_tv_stb_%s", key));
            btnRes.add(BrodlinkFunactionHelper.getResUnStdId(mActivity, "btn_tv_stb_%s", key));
            intent.putIntegerArrayListExtra("btnRes", btnRes);
            intent.putExtra("btnString", BrodlinkFunactionHelper.getResBtnName(mActivity, "btn_tv_stb_%s", key));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Reloads the buttons for the scheme at the current index after the caller has moved it. A
     * null observable from the view model means no request, no dialog and no UI change.
     */
    private void changeButtons() {
        Observable<List<DeviceControlDetailModel>> buttonsObservable = detailViewModel.queryButtonsByDownloadUrl();
        if (buttonsObservable != null) {
            waitDialog.setWaitText("正在更换方案..");
            waitDialog.show();
            buttonsObservable.observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<List<DeviceControlDetailModel>>() {
                        @Override
                        public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                            // The counter is 1-based, for example index 1 of three schemes shows
                            // 选择方案 (2/3).
                            title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
                            // The data must be stored before refreshBtnUi, which reads it back
                            // from the view model rather than from this parameter.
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
     * Back handling for the title-bar button and the hardware key. Level 0 closes the activity.
     * Level 1, set after a brand is picked, returns to the brand list and restores the device
     * title. Other levels do nothing.
     */
    private void checkBack() {
        switch (detailViewModel.getChoseLevel()) {
            case 0:
                mActivity.finish();
                break;
            case 1:
                conlayout_chose_area.setVisibility(View.VISIBLE);
                conlayout_control.setVisibility(View.GONE);
                title.setText(detailViewModel.getmOperationDevice().getEq_name());
                detailViewModel.setChoseLevel(0);
                break;
        }
    }

    /**
     * Loads the buttons for the already configured device and refreshes the remote panel. Called
     * from initData, from the no_brand click and from every onResume where configuration is not
     * needed.
     */
    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();
        Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                List<DeviceControlDetailModel> defaultButtons;
                defaultButtons = new ArrayList<>();
                // Emits one empty list, which becomes the argument to getControlButtons in the
                // concatMap below.
                emitter.onNext(defaultButtons);
                emitter.onComplete();
            }
        }).concatMap(new Function<List<DeviceControlDetailModel>, ObservableSource<List<DeviceControlDetailModel>>>() {
            @Override
            public ObservableSource<List<DeviceControlDetailModel>> apply(List<DeviceControlDetailModel> deviceControlDetailModels) throws Exception {
                // The button query runs only after the seed list is emitted, and its result
                // becomes the single list delivered to onNext.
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
                .subscribeWith(new DisposableObserver<List<DeviceControlDetailModel>>() {
                    @Override
                    public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                        // The emitted list is not used here; refreshBtnUi reads the view model's
                        // button data instead.
                        refreshBtnUi();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. The wait dialog is still closed by doFinally,
                        // and the buttons keep their previous state.
                        LogUtil.d(TAG + "初始化按钮", "错误 : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 刷新 按钮状态
     */
    private void refreshBtnUi() {
        // Brings every tagged button in line with the current button data. Group buttons are
        // judged from several keys, and all other buttons from their one matching function.
        for (ImageView v : btnList) {
            switch (v.getTag().toString()) {
                case "数字":
                    // The number button counts as studied when any one of these twelve keys is
                    // studied.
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
                    // Sets the studied icon or the unstudied one for the number button; both ids
                    // were registered in initView under 数字.
                    v.setImageResource(btnsIsStuied(conditionList) ? detailViewModel.getBtnCotrolModel(v.getTag().toString()).getStdId() :
                            detailViewModel.getBtnCotrolModel(v.getTag().toString()).getUnStdId());
                    break;
                case "自定义":
                    // The custom and channel-list labels turn dark when the view model's lists are
                    // non-empty and grey when they are empty, regardless of studied state.
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(
                            detailViewModel.getmCustomBtns().size() > 0 ? mActivity.getResources().getColor(R.color.black_3) : mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "频道列表":
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content().setTextColor(
                            detailViewModel.getmChannelBtns().size() > 0 ? mActivity.getResources().getColor(R.color.black_3) : mActivity.getResources().getColor(R.color.gray_7c));
                    break;
                case "多媒体":
                    // Same any-of rule as the digits, over the seven playback keys, but it colours
                    // the media label instead of setting an icon.
                    List<String> mediaConditionList = new ArrayList<String>() {{
                        add("fast_backward");
                        add("play");
                        add("fast_forward");
                        add("previous");
                        add("pause");
                        add("next");
                        add("stop");
                    }};
                    detailViewModel.getBtnCotrolModel(v.getTag().toString()).getTv_content()
                            .setTextColor(btnsIsStuied(mediaConditionList) ?
                                    mActivity.getResources().getColor(R.color.black_3) : mActivity.getResources().getColor(R.color.gray_7c));

                    break;
                default:
                    // Takes the first entry whose function equals the tag. If no entry matches,
                    // the button keeps its previous icon, colour and control data.
                    for (DeviceControlDetailModel dd : detailViewModel.getmDevicesButtonsData()) {
                        if (TextUtils.equals(v.getTag().toString(), dd.getModuleContentDataModel().getFunction())) {
                            BtnCotrolModel btnCotrolModel = detailViewModel.getBtnCotrolModel(v.getTag().toString());
                            // Attaching the entry here is what makes controlBtnOnClick find data
                            // for this key later. The model is put back under the same key.
                            btnCotrolModel.setControlData(dd);
                            detailViewModel.putMapBtnRes(v.getTag().toString(), btnCotrolModel);
                            if (dd.isStudied()) {
                                if (btnCotrolModel.getTv_content() != null) {
                                    btnCotrolModel.getTv_content().setTextColor(mActivity.getResources().getColor(R.color.black_3));
                                }
                                // Buttons registered with -1 icon ids, such as menu, exit and
                                // home, change only their label colour.
                                if (btnCotrolModel.getStdId() != -1) {
                                    v.setImageResource(btnCotrolModel.getStdId());
                                }
                            } else {
                                if (btnCotrolModel.getTv_content() != null) {
                                    btnCotrolModel.getTv_content().setTextColor(mActivity.getResources().getColor(R.color.gray_7c));
                                }
                                if (btnCotrolModel.getUnStdId() != -1) {
                                    v.setImageResource(btnCotrolModel.getUnStdId());
                                }
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        //按钮刷新后关闭已打开的数字和多媒体对话框
        if (tvStbControlNumberDialog != null && tvStbControlNumberDialog.isShowing()) {
            tvStbControlNumberDialog.dismiss();
        }
        if (tvStbControlMediaDialog != null && tvStbControlMediaDialog.isShowing()) {
            tvStbControlMediaDialog.dismiss();
        }

    }

    /**
     * Returns true as soon as one entry has a function in the list and is studied. With no button
     * data, or no matching entry, it returns false; for example, only key 5 studied makes the
     * digit group true.
     */
    private boolean btnsIsStuied(List<String> conditionList) {
        boolean isStudied = false;
        for (DeviceControlDetailModel dd : detailViewModel.getmDevicesButtonsData()) {
            if (conditionList.contains(dd.getModuleContentDataModel().getFunction()) && dd.isStudied()) {
                isStudied = true;
                break;
            }
        }
        return isStudied;
    }


    /**
     * Brand tap: stores the brand id, then fetches the scheme download list and the buttons of the
     * first scheme in one chain, so the remote panel opens already showing scheme 1.
     */
    @Override
    public void OnItemOnclick(int pos, BLIRCodeArea blirCodeArea) {
        detailViewModel.setmBrandID(blirCodeArea.getAreaId());
        waitDialog.setWaitText("加载中..");
        waitDialog.show();
        detailViewModel.queryTVIRCodeScriptDownloadUrl()
                .concatMap(new Function<List<BLIRCodeArea>, ObservableSource<List<DeviceControlDetailModel>>>() {
                    @Override
                    public ObservableSource<List<DeviceControlDetailModel>> apply(List<BLIRCodeArea> areas) throws Exception {
                        // The index is reset inside the chain, after the scheme list has arrived
                        // and before the buttons are queried, so a new brand always starts at its
                        // first scheme.
                        detailViewModel.setCurrentSubjectIndex(0);
                        return detailViewModel.queryButtonsByDownloadUrl();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<DeviceControlDetailModel>>() {
                    @Override
                    public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                        // Level 1 makes back return to the brand list instead of closing the
                        // activity.
                        detailViewModel.setChoseLevel(1);
                        conlayout_chose_area.setVisibility(View.GONE);
                        conlayout_control.setVisibility(View.VISIBLE);
                        detailViewModel.setmDevicesButtonsData(deviceControlDetailModels);
                        title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
                        refreshBtnUi();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the stack trace is printed; the brand list stays visible
                        // and the level is unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigns mActivity each time the fragment resumes, from getActivity.
        mActivity = getActivity();
        // Reloads the buttons each time the fragment resumes, so a button studied on another
        // screen shows its new state on return. During scheme selection the reload is skipped.
        if (detailViewModel != null && !detailViewModel.checkNeedConfig()) {
            initButtons();
        }
        listenerOnBackKey();
    }

    private void listenerOnBackKey() {
        // The root view must be focusable and focused to receive key events; without this the
        // listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one press runs checkBack once. Returning true
                // consumes the back key; other keys return false and are not consumed.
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
     * Registers icon pairs for the keys that only the number and media dialogs use. None of these
     * has a text label, so the last argument is null.
     */
    private void bindRes() {
        detailViewModel.putMapBtnRes("1", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_1_std, R.mipmap.btn_tv_stb_number_1_unstd, null));
        detailViewModel.putMapBtnRes("2", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_2_std, R.mipmap.btn_tv_stb_number_2_unstd, null));
        detailViewModel.putMapBtnRes("3", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_3_std, R.mipmap.btn_tv_stb_number_3_unstd, null));
        detailViewModel.putMapBtnRes("4", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_4_std, R.mipmap.btn_tv_stb_number_4_unstd, null));
        detailViewModel.putMapBtnRes("5", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_5_std, R.mipmap.btn_tv_stb_number_5_unstd, null));
        detailViewModel.putMapBtnRes("6", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_6_std, R.mipmap.btn_tv_stb_number_6_unstd, null));
        detailViewModel.putMapBtnRes("7", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_7_std, R.mipmap.btn_tv_stb_number_7_unstd, null));
        detailViewModel.putMapBtnRes("8", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_8_std, R.mipmap.btn_tv_stb_number_8_unstd, null));
        detailViewModel.putMapBtnRes("9", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_9_std, R.mipmap.btn_tv_stb_number_9_unstd, null));
        detailViewModel.putMapBtnRes("0", new BtnCotrolModel(R.mipmap.btn_tv_stb_number_0_std, R.mipmap.btn_tv_stb_number_0_unstd, null));
        detailViewModel.putMapBtnRes("playback", new BtnCotrolModel(R.mipmap.btn_tv_stb_playback_std, R.mipmap.btn_tv_stb_playback_unstd, null));
        detailViewModel.putMapBtnRes("dot", new BtnCotrolModel(R.mipmap.btn_tv_stb_dot_std, R.mipmap.btn_tv_stb_dot_unstd, null));
        detailViewModel.putMapBtnRes("fast_backward", new BtnCotrolModel(R.mipmap.btn_tv_stb_fast_backward_std, R.mipmap.btn_tv_stb_fast_backward_unstd, null));
        detailViewModel.putMapBtnRes("play", new BtnCotrolModel(R.mipmap.btn_tv_stb_play_std, R.mipmap.btn_tv_stb_play_unstd, null));
        detailViewModel.putMapBtnRes("fast_forward", new BtnCotrolModel(R.mipmap.btn_tv_stb_fast_forward_std, R.mipmap.btn_tv_stb_fast_forward_unstd, null));
        detailViewModel.putMapBtnRes("previous", new BtnCotrolModel(R.mipmap.btn_tv_stb_previous_std, R.mipmap.btn_tv_stb_previous_unstd, null));
        detailViewModel.putMapBtnRes("pause", new BtnCotrolModel(R.mipmap.btn_tv_stb_pause_std, R.mipmap.btn_tv_stb_pause_unstd, null));
        detailViewModel.putMapBtnRes("next", new BtnCotrolModel(R.mipmap.btn_tv_stb_next_std, R.mipmap.btn_tv_stb_next_unstd, null));
        detailViewModel.putMapBtnRes("stop", new BtnCotrolModel(R.mipmap.btn_tv_stb_stop_std, R.mipmap.btn_tv_stb_stop_unstd, null));

    }

    /**
     * 设置brand索引数据
     * @param brands
     */
    private void setAreaData(List<BLIRCodeArea> brands) {
        // Refilled in place so that the adapter, the title decoration and the index bar, which all
        // hold this instance, see the new brands.
        mBlBrandSectionList.clear();
        mBlBrandSectionList.addAll(brands);
        // The index bar gets the hint view for the pressed letter, the layout manager it scrolls,
        // and the same brand list.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setmLayoutManager(layoutManager)//设置RecyclerView的LayoutManager
                .setmSourceDatas(mBlBrandSectionList);//设置数据
        // Redraws the list after the data is replaced.
        mBlBrandAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a function key to the label shown in scene action names and on new study models, for
     * example volume_up gives 音量+ and dot gives ".". Any other key, such as a custom function
     * name, is returned unchanged.
     */
    private String getDisplayName(String key) {
        String name = "";
        switch (key) {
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
                // Unknown keys keep their own text, so the result is never empty for a non-empty
                // key. A null key throws NullPointerException at the switch.
                name = key;
                break;
        }
        return name;
    }

    /**
     * Static entry point for changing the title from outside the fragment. It posts to the UI
     * thread through mActivity, which must therefore be a static field, and it skips the update
     * while no title view exists.
     */
    public static void setTitle(String name) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (title != null) title.setText(name);
            }
        });
    }
}
