/*
 * Runs the infrared light-remote screen inside DeviceControlDetailActivity and shares that
 * activity's DeviceControlDetailViewModel. When the view model says a scheme still needs
 * configuring, the code loads a fixed set of base buttons from an asset file and then a brand
 * list. The user picks a brand, pages through candidate code schemes whose codes are merged into
 * the base buttons by function name, and saves one. Otherwise it loads the saved buttons straight
 * from the view model. Tapping a button sends its code, records it as a scene action, or opens the
 * study screen when the button has no code. A choice level held in the view model decides whether
 * back returns to the brand list or closes the activity.
 */
package com.lordato.jhome.ui.fragment.control.lightcontrol;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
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

import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.lordato.jhome.ui.adapter.devices.light.LightControlButtonsAdapter;
import com.lordato.jhome.ui.adapter.devices.light.LightControlExtendButtonsAdapter;
import com.lordato.jhome.ui.components.TopRightMenuView;
import com.lordato.jhome.ui.components.model.TRMenuItem;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.DisplayHelper;
import com.lordato.jhome.util.FileUtil;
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
import java.util.HashMap;
import java.util.List;

import kotlin.text.Charsets;

/**
 * 灯光控制
 */
public class LightFragment extends BaseFragment implements View.OnClickListener, LightControlButtonsAdapter.ButtonClickInterface, ChoseAreaListAdapter.ItemOnclick {

    private static final String TAG = "LightFragment";
    /**
     * Button models behind the main grid adapter and the bottom-sheet adapter. The list is only
     * changed in place (add, clear, addAll) and never reassigned, because both adapters keep this
     * same instance.
     */
    List<DeviceControlDetailModel> mDevicesButtonsData = new ArrayList<>();
    /**
     * Brand sections shared by the brand adapter, the TitleItemDecoration and the IndexBar, so
     * setLightData refills this instance instead of replacing it.
     */
    List<BLIRCodeArea> mBlBrandSectionList = new ArrayList<>();
    /**
     * Copy of the id list from the last tapped button, passed to the study activity when that
     * button has no code yet.
     */
    ArrayList<Integer> btnRes;
    private DeviceControlDetailViewModel detailViewModel;
    private ChoseAreaListAdapter mBlBrandAdapter;
    private RecyclerView rlv_light_buttons;
    private RecyclerView rlv_light_extend_btns;
    private LightControlButtonsAdapter mLightControlButtonsAdapter;
    private LightControlExtendButtonsAdapter mLightControlExtendButtonsAdapter;
    private RecyclerView rlv_choseother;
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    /**
     * Static so that the static setTitle can reach it. It therefore outlives any single fragment
     * instance, which is why onDestroyView clears it only while it still points at this fragment's
     * own title view.
     */
    private static TextView title;
    private TextView mTvNoBrand;
    private TextView tv_up_funaction;
    private TextView tv_chose_this;
    private TextView tv_next_funaction;
    private TextView mTvSideBarHint;
    private ImageView iv_light_status;
    private ImageView iv_light_more;
    private ConstraintLayout conlayout_chose_area;
    private ConstraintLayout conlayout_control;
    private GridLayoutManager layoutManager;
    private IndexBar mIndexBar;
    /**
     * Maps a base button's function name to its index in mDevicesButtonsData, filled from the
     * asset data. If two entries share a function name, the later index wins because put
     * overwrites.
     */
    private HashMap<String, Integer> mLightControlCommandPositions = new HashMap<>();
    /**
     * Set once the fragment has been stopped or hidden, so the next resume or show reloads buttons
     * that may have been learned on the study screen meanwhile. Nothing here sets it back to
     * false.
     */
    private boolean isButtonUpdate = false;
    /**
     * Index of the scheme whose buttons are currently shown.
     */
    private int mShownSubjectIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so this fragment shares device, brand and scheme state with
        // that activity. Hosting the fragment in any other activity type throws ClassCastException
        // on this cast.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_light, container, false);
        pr_titlebar = view.findViewById(R.id.include3);
        basics_back = view.findViewById(R.id.basics_back);
        title = view.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        // The title starts as the device name; during scheme selection it is replaced by a
        // "n/total" counter and restored on back.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        mTvNoBrand = view.findViewById(R.id.tv_no_brand);
        tv_up_funaction = view.findViewById(R.id.tv_up_funaction);
        tv_chose_this = view.findViewById(R.id.tv_chose_this);
        tv_next_funaction = view.findViewById(R.id.tv_next_funaction);
        mTvNoBrand.setOnClickListener(this);
        tv_up_funaction.setOnClickListener(this);
        tv_chose_this.setOnClickListener(this);
        tv_next_funaction.setOnClickListener(this);
        // The three scheme-navigation labels stay hidden unless startConfigScheme shows them.
        tv_up_funaction.setVisibility(View.GONE);
        tv_chose_this.setVisibility(View.GONE);
        tv_next_funaction.setVisibility(View.GONE);


        iv_light_status = view.findViewById(R.id.iv_light_status);
        iv_light_more = view.findViewById(R.id.iv_light_more);
        iv_light_more.setOnClickListener(this);

        conlayout_chose_area = view.findViewById(R.id.conlayout_chose_area);
        conlayout_control = view.findViewById(R.id.conlayout_control_buttons);
        rlv_light_buttons = view.findViewById(R.id.rlv_light_buttons);
        // Four buttons per row; with that width, position 7 is the last cell of the second row,
        // which OnButtonClick uses as the expand button.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        rlv_light_buttons.setLayoutManager(gridLayoutManager);
        mLightControlButtonsAdapter = new LightControlButtonsAdapter(mActivity, mDevicesButtonsData);
        mLightControlButtonsAdapter.setButtonClickInterface(this);
        rlv_light_buttons.setAdapter(mLightControlButtonsAdapter);

        rlv_choseother = view.findViewById(R.id.rlv_choseother);
        layoutManager = new GridLayoutManager(mActivity, 1);
        rlv_choseother.setLayoutManager(layoutManager);
        // The decoration receives the same list instance as the adapter, so its section headers
        // follow whatever setLightData puts in it.
        rlv_choseother.addItemDecoration(new TitleItemDecoration(getContext(), mBlBrandSectionList));
        //如果add两个，那么按照先后顺序，依次渲染。
        rlv_choseother.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mBlBrandAdapter = new ChoseAreaListAdapter(mActivity, mBlBrandSectionList);
        mBlBrandAdapter.setItemOnclickInterface(this);
        rlv_choseother.setAdapter(mBlBrandAdapter);
        //IndexBar索引区域滚动联动
        mTvSideBarHint = (TextView) view.findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) view.findViewById(R.id.indexBar);
        return view;
    }


    @Override
    public void initData() {
        super.initData();
        //检查用户是否需要配置方案
        if (detailViewModel.checkNeedConfig()) {
            startConfigScheme();
        } else {
            //不需要配置，直接进入开关页面

            RequestOptions options = new RequestOptions();
            // Shows the bulb image from the stored on/off state; doLightControl later updates it
            // after a successful on or off command.
            Glide.with(mActivity).load(detailViewModel.getLightOpenStatus() ? R.mipmap.light_on : R.mipmap.light_off).apply(options).into(iv_light_status);

            conlayout_chose_area.setVisibility(View.GONE);
            //更改透明度
            conlayout_chose_area.getBackground().setAlpha(255);
            conlayout_control.setVisibility(View.VISIBLE);

            initButtons();
        }
    }


    private void startConfigScheme() {
        conlayout_chose_area.setVisibility(View.VISIBLE);
        conlayout_control.setVisibility(View.GONE);
        // Clears earlier selections in the view model before a fresh configuration run.
        detailViewModel.resetCurrentData();
        detailViewModel.setmSubAreaId(String.valueOf(1));

        tv_up_funaction.setVisibility(View.VISIBLE);
        tv_chose_this.setVisibility(View.VISIBLE);
        tv_next_funaction.setVisibility(View.VISIBLE);

        //1.加载基础控制按钮，然后加载品牌列表
        getLocalLightBaseControlData();
        // The base buttons are read synchronously before the brand request starts, so the slots
        // that scheme codes are merged into already exist when a brand is chosen.
        loadBrandList();
    }


    /**
     * 获取本地的基本控制数据
     */
    private void getLocalLightBaseControlData() {
        // Parses the asset JSON into a typed list; the anonymous TypeToken subclass keeps the
        // generic element type that Gson needs at runtime.
        String data = FileUtil.readAssetsFile(getContext(), "light_base_control_data.json", Charsets.UTF_8);
        Gson gson = new Gson();
        List<ModuleContentDataModel> mLightBaseControlData = gson.fromJson(data, new TypeToken<List<ModuleContentDataModel>>() {
        }.getType());
        int size = mLightBaseControlData.size();
        //功能名到按钮位置的hash表，方便快速获取对应的position值

        for (int i = 0; i < size; i++) {
            ModuleContentDataModel model = mLightBaseControlData.get(i);
            DeviceControlDetailModel controlDetailModel = new DeviceControlDetailModel();
            controlDetailModel.setFunName(model.getFunction());
            controlDetailModel.setButtonName(model.getName());
            controlDetailModel.setModuleContentDataModel(model);
            mDevicesButtonsData.add(controlDetailModel);
            mLightControlCommandPositions.put(model.getFunction(), i);
        }
        // Only existing rows are refreshed here; the grid shows the appended items because the
        // adapter holds this same list.
        mLightControlButtonsAdapter.notifyItemRangeChanged(0, mDevicesButtonsData.size());
    }

    /**
     * Fetches the brand list from the view model behind a wait dialog. Success fills the sectioned
     * brand list; failure only shows a toast and leaves the list as it was.
     */
    public void loadBrandList() {
        waitDialog.setWaitText("获取列表中..");
        waitDialog.show();
        detailViewModel.queryIRCodeBrand().doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<BLIRCodeArea>>() {
                    @Override
                    public void onNext(List<BLIRCodeArea> brands) {
                        setLightData(brands);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "获取列表失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void dataInput(List<BLIRCodeArea> data) {
    }

    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel dd, ArrayList<Integer> res) {
        if (pos == 7 && mDevicesButtonsData.size() > 8) { //点击展开
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity);
            View view = getLayoutInflater().inflate(R.layout.light_btns_extend_layout, null, false);
            rlv_light_extend_btns = view.findViewById(R.id.rlv_light_extend_btns);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
            rlv_light_extend_btns.setLayoutManager(gridLayoutManager);
            // A new extended adapter is built on each expand, over the same button list as the
            // main grid, so it sees the same codes and studied flags.
            mLightControlExtendButtonsAdapter = new LightControlExtendButtonsAdapter(mActivity, mDevicesButtonsData);
            mLightControlExtendButtonsAdapter.setButtonClickInterface(new LightControlExtendButtonsAdapter.ButtonClickInterface() {
                @Override
                public void OnButtonClick(int pos, DeviceControlDetailModel dd, ArrayList<Integer> res) {
                    // The shallow copy keeps btnRes fixed even if the adapter later changes the
                    // list it passed in.
                    btnRes = (ArrayList<Integer>) res.clone();
                    doLightControl(dd);
                }
            });
            rlv_light_extend_btns.setAdapter(mLightControlExtendButtonsAdapter);
            ImageView iv_close = view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭弹框
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                }
            });
            bottomSheetDialog.setContentView(view);

            bottomSheetDialog.show();
        } else {
            btnRes = (ArrayList<Integer>) res.clone();
            doLightControl(dd);
        }
    }

    /**
     * Studied buttons are executed; unstudied ones open the study screen so a code can be learned
     * for them.
     */
    private void doLightControl(DeviceControlDetailModel dd) {
        if (dd.isStudied()) {
            // In scene mode, nothing is sent to the device; the code is stored as an action and
            // the activity closes.
            if (detailViewModel.isOnlyNeedControlData()) {
                //如果是执行模式 则直接保存本条控制数据 返回
                ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(detailViewModel.getmOperationDevice().
                        getEq_name() + " " + dd.getButtonName(), new ArrayList<String>() {{
                    add("irda");
                }}, new ArrayList<String>() {{
                    add(detailViewModel.getIrCode(dd));
                }}));
                mActivity.finish();
            } else {
                waitDialog.setWaitText("操作中..");
                waitDialog.show();
                // Sends the infrared code through the family manager. The wait dialog is dismissed
                // in doFinally whether the call succeeds or fails.
                FamilyManager.getInstance().dnaControlSet("irda", detailViewModel.getIrCode(dd))
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<BLStdControlResult>() {

                            @Override
                            public void onNext(BLStdControlResult blStdControlResult) {
                                if (blStdControlResult.succeed()) {
                                    Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();

                                    // Only the "on" and "off" functions change the bulb image; a
                                    // successful command for any other function leaves it
                                    // unchanged.
                                    if (TextUtils.equals(dd.getModuleContentDataModel().getFunction(), "on"))
                                        Glide.with(mActivity).load(R.mipmap.light_on).apply(new RequestOptions()).into(iv_light_status);
                                    else if (TextUtils.equals(dd.getModuleContentDataModel().getFunction(), "off"))
                                        Glide.with(mActivity).load(R.mipmap.light_off).apply(new RequestOptions()).into(iv_light_status);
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
            // Hands the study screen the button's module data, the device, the copied id list and
            // the button name. Learned codes come back here through the reload in onResume or
            // triggerShow.
            Intent intent = new Intent(mActivity, DeviceStudyAndSaveActivity.class);
            intent.putExtra("DeviceStudyAndSaveActivity", dd.getModuleContentDataModel());
            intent.putExtra("LocalDeviceModel", detailViewModel.getmOperationDevice());
            intent.putIntegerArrayListExtra("btnRes", btnRes);
            intent.putExtra("btnString", dd.getButtonName());
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                checkBack();
                break;
            case R.id.iv_light_more:
                TopRightMenuView topRightMenuView = new TopRightMenuView(mActivity);
                final List<TRMenuItem> menus = detailViewModel.getListTopRightBtns();
                // Drops the second entry of the view model's menu list before showing it, so this
                // screen offers one item fewer than that list holds.
                menus.remove(1);
                topRightMenuView.setAsDropDown(iv_light_more)
                        .addMenuList(menus)
                        .setOnMenuItemClickListener(new TopRightMenuView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                TRMenuItem trMenuItem = menus.get(position);
                                // Menu actions are chosen by each item's display text, so these
                                // labels must match the texts the view model provides.
                                switch (trMenuItem.getText()) {
                                    case "学习":
                                        if (mActivity instanceof DeviceControlDetailActivity) {
                                            LogUtil.d(TAG, "展示学习页面");
                                            ((DeviceControlDetailActivity) mActivity).showStudyPage("LIGHT");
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
                        .showAsDropDown(iv_light_more,
                                -DisplayHelper.dp2px(mActivity, 10),
                                -DisplayHelper.dp2px(mActivity, 10));
                break;
            case R.id.tv_no_brand:
                // "No brand" wipes every button's code and saves that empty scheme, so each button
                // later opens the study screen when tapped.
                clearOldCommand();
                conlayout_chose_area.setVisibility(View.GONE);
                conlayout_control.setVisibility(View.VISIBLE);
                mLightControlButtonsAdapter.notifyItemRangeChanged(0, mDevicesButtonsData.size());
                saveScheme();
                break;
            case R.id.tv_up_funaction:
                // Index 0 is the first scheme, so there is nothing before it; otherwise the index
                // moves first and changeButtons loads that scheme.
                if (detailViewModel.getCurrentSubjectIndex() == 0) {
                    Toast.makeText(mActivity, "没有上一套方案了", Toast.LENGTH_LONG).show();
                } else {
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() - 1);
                    changeButtons();
                }
                break;
            case R.id.tv_chose_this:
                //获取当前按钮选中的数据，然后保存这套方案，隐藏三个TV
                saveScheme();
                break;
            case R.id.tv_next_funaction:
                // With 3 schemes, index 2 satisfies 2 + 1 == 3 and shows "no next scheme"; indices
                // 0 and 1 advance.
                if (detailViewModel.getCurrentSubjectIndex() + 1 == detailViewModel.getReadyList().size()) {
                    Toast.makeText(mActivity, "没有下一套方案了", Toast.LENGTH_LONG).show();
                } else {
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() + 1);
                    changeButtons();
                }
                break;
        }
    }

    /**
     * Hands the current buttons, with whatever codes are merged in, to the view model and saves
     * them as the module. A success result hides the scheme-navigation labels and resets the
     * choice level to 0, so back then closes the activity. A result that did not succeed changes
     * nothing beyond closing the dialog.
     */
    private void saveScheme() {
        waitDialog.setWaitText("正在保存方案");
        waitDialog.show();
        detailViewModel.setReadyForUpdateList(mDevicesButtonsData);
        detailViewModel.modifyModuleInfo().observeOn(AndroidSchedulers.mainThread())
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
                            tv_up_funaction.setVisibility(View.GONE);
                            tv_chose_this.setVisibility(View.GONE);
                            tv_next_funaction.setVisibility(View.GONE);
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
    }

    /**
     * Loads the scheme at the view model's current index; when the view model returns no
     * observable, nothing happens and no dialog is shown.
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
                    }).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                @Override
                public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                    if (title != null)
                        title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
                    // Records which scheme is now actually on screen, for rollback if a later
                    // switch fails.
                    mShownSubjectIndex = detailViewModel.getCurrentSubjectIndex();
                    addLightControlCommand(deviceControlDetailModels);
                    mLightControlButtonsAdapter.notifyItemRangeChanged(0, mDevicesButtonsData.size());
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The index was already moved before loading, so it is put back to the scheme
                    // still displayed, keeping later previous/next steps in line with the buttons
                    // shown.
                    detailViewModel.setCurrentSubjectIndex(mShownSubjectIndex);
                    Toast.makeText(mActivity, "更换方案失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    private void checkBack() {
        // Level 1 means the scheme buttons are shown after a brand was picked; back then returns
        // to the brand list. Level 0 closes the activity, and any other level ignores back.
        switch (detailViewModel.getChoseLevel()) {
            case 0:
                //将灯光界面关闭，然后跳回到公共界面
                mActivity.finish();
                break;
            case 1:
                conlayout_chose_area.setVisibility(View.VISIBLE);
                conlayout_control.setVisibility(View.GONE);
                //更新标题
                title.setText(detailViewModel.getmOperationDevice().getEq_name());
                detailViewModel.setChoseLevel(0);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the stored control buttons and replaces the whole button list with the first list
     * emitted.
     */
    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();
        Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                // An empty list seeds the chain; getControlButtons builds the actual buttons from
                // it.
                List<DeviceControlDetailModel> defaultButtons = new ArrayList<>();
                emitter.onNext(defaultButtons);
                emitter.onComplete();
            }
        })
                .concatMap(new Function<List<DeviceControlDetailModel>, ObservableSource<List<DeviceControlDetailModel>>>() {
                    @Override
                    public ObservableSource<List<DeviceControlDetailModel>> apply(List<DeviceControlDetailModel> deviceControlDetailModels) throws Exception {
                        //预处理一下控制按钮的名称等信息
                        LogUtil.d("");
                        return detailViewModel.getControlButtons(deviceControlDetailModels);
                    }
                }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                    @Override
                    public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                        LogUtil.d(TAG, "onNext");
                        //更新adapter
                        mDevicesButtonsData.clear();
                        mDevicesButtonsData.addAll(deviceControlDetailModels);
                        // Disposing after the first list means later emissions and onComplete are
                        // not delivered to this observer.
                        dispose();
                        mLightControlButtonsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG + "初始化按钮", "错误 : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        mLightControlButtonsAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void OnItemOnclick(int pos, BLIRCodeArea blirCodeArea) {
        detailViewModel.setmBrandID(blirCodeArea.getAreaId());
        waitDialog.setWaitText("加载中..");
        waitDialog.show();
        detailViewModel.queryLightDownLoadUrl()
                .concatMap(new Function<List<BLIRCodeArea>, ObservableSource<List<DeviceControlDetailModel>>>() {
                    @Override
                    public ObservableSource<List<DeviceControlDetailModel>> apply(List<BLIRCodeArea> areas) throws Exception {
                        //重置value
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
                .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                    @Override
                    public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                        // Level 1 makes back return to the brand list instead of closing the
                        // activity.
                        detailViewModel.setChoseLevel(1);
                        mShownSubjectIndex = detailViewModel.getCurrentSubjectIndex();

                        conlayout_chose_area.setVisibility(View.GONE);
                        conlayout_control.setVisibility(View.VISIBLE);
                        //1.刷新适配器
                        addLightControlCommand(deviceControlDetailModels);
                        mLightControlButtonsAdapter.notifyItemRangeChanged(0, mDevicesButtonsData.size());
                        if (title != null)
                            title.setText("选择方案 (" + (detailViewModel.getCurrentSubjectIndex() + 1) + "/" + detailViewModel.getReadyList().size() + ")");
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
     * Merges a scheme's codes into the base buttons by function name after wiping the old codes.
     * Entries whose function is neither "power" nor mapped are ignored.
     */
    private void addLightControlCommand(List<DeviceControlDetailModel> commandData) {
        clearOldCommand();
        int size = commandData.size();
        for (int i = 0; i < size; i++) {
            DeviceControlDetailModel model = commandData.get(i);
            if ("power".equals(model.getFunName())) {
                ModuleContentDataModel dataModel = model.getModuleContentDataModel();
                // "power" fills only the first two base buttons, and only when they are still
                // unstudied. A matching specific function always overwrites them in the branch
                // below, wherever it appears in the list, so specific codes take precedence over
                // power.
                if (!mDevicesButtonsData.get(0).isStudied()) {
                    mDevicesButtonsData.get(0).getModuleContentDataModel().setCodeList(dataModel.getCodeList());
                    mDevicesButtonsData.get(0).setStudied(true);
                }
                if (!mDevicesButtonsData.get(1).isStudied()) {
                    mDevicesButtonsData.get(1).getModuleContentDataModel().setCodeList(dataModel.getCodeList());
                    mDevicesButtonsData.get(1).setStudied(true);
                }
            } else if (mLightControlCommandPositions.containsKey(model.getFunName())) {
                ModuleContentDataModel dataModel = model.getModuleContentDataModel();
                Integer position = mLightControlCommandPositions.get(model.getFunName());
                mDevicesButtonsData.get(position).getModuleContentDataModel().setCodeList(dataModel.getCodeList());
                mDevicesButtonsData.get(position).setStudied(true);
            }
        }
    }

    /**
     * Keeps every button entry but marks it unstudied and empties its code list in place; a button
     * with a null code list is only marked unstudied.
     */
    private void clearOldCommand() {
        for (DeviceControlDetailModel model : mDevicesButtonsData) {
            model.setStudied(false);
            List<ModuleContentDataModel.CodeListBean> codeList = model.getModuleContentDataModel().getCodeList();
            if (codeList != null) {
                model.getModuleContentDataModel().getCodeList().clear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached activity reference from the fragment's current host.
        mActivity = getActivity();
        LogUtil.d(TAG, "重新加载布局按钮");
        if (detailViewModel != null) {
            if (!detailViewModel.checkNeedConfig() && isButtonUpdate) {
                initButtons();
            }
        }
        listenerOnBackKey();
    }

    @Override
    protected void triggerHidden() {
        super.triggerHidden();
        isButtonUpdate = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isButtonUpdate = true;
    }

    @Override
    public void onDestroyView() {
        // Clears the static title only while it still refers to this view's title, so another
        // instance's title is not wiped.
        if (getView() != null && getView().findViewById(R.id.title) == title) {
            title = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void triggerShow() {
        super.triggerShow();
        if (!detailViewModel.checkNeedConfig() && isButtonUpdate) {
            initButtons();
        }
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events;
     * otherwise the back key would bypass this listener.
     */
    private void listenerOnBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed and routed to checkBack; the matching
                // key-up and all other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    checkBack();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Refills the shared brand list in place so the adapter, the section headers and the index bar
     * all see the new brands, then points the index bar at the hint view and the list's layout
     * manager.
     */
    private void setLightData(List<BLIRCodeArea> brands) {
        mBlBrandSectionList.clear();
        mBlBrandSectionList.addAll(brands);
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setmLayoutManager(layoutManager)//设置RecyclerView的LayoutManager
                .setmSourceDatas(mBlBrandSectionList);//设置数据
        mBlBrandAdapter.notifyDataSetChanged();
    }

    /**
     * Can be called without an instance and from any thread; the text is posted to the UI thread
     * and dropped if no title view is currently attached.
     */
    public static void setTitle(final String name) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (title != null) title.setText(name);
            }
        });

    }

}
