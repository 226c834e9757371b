/*
 * Runs the screen for an infrared light remote, in one of two modes chosen in initData by the view
 * model's checkNeedConfig. In configuration mode the user picks a brand from a list, steps through
 * candidate code schemes with previous/next arrows and saves one. In control mode the button grid
 * either sends a learned code through FamilyManager or opens the study activity for a button that
 * has no code yet. All selection state (brand, scheme index, list level, device) lives in a
 * DeviceControlDetailViewModel scoped to the host activity, so the host must be
 * DeviceControlDetailActivity. Lists are refreshed in place and their adapters notified; onResume
 * rebuilds the button grid every time the fragment comes back.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.adapter.devices.ChoseAreaListAdapter;
import com.lordato.jhome.ui.adapter.devices.light.LightControlButtonsAdapter;
import com.lordato.jhome.ui.adapter.devices.light.LightControlExtendButtonsAdapter;
import com.lordato.jhome.ui.components.TopRightMenuView;
import com.lordato.jhome.ui.components.model.TRMenuItem;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.DisplayHelper;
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
 * Acts as its own listener for three sources: taps in the button grid, clicks on title-bar and
 * navigation views, and taps in the area/brand list.
 */
public class LightFragment extends BaseFragment implements LightControlButtonsAdapter.ButtonClickInterface, View.OnClickListener
        , ChoseAreaListAdapter.ItemOnclick {

    private static final String TAG = "LightFragment";
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    private TextView title, tv_up_funaction, tv_chose_this, tv_next_funaction;
    private RecyclerView rlv_light_buttons;
    private ConstraintLayout conlayout_control, conlayout_chose_area;
    private ImageView iv_light_more, iv_light_status;
    private LightControlButtonsAdapter mLightControlButtonsAdapter;

    private RecyclerView rlv_choseother;
    private ChoseAreaListAdapter mChoseAreaListAdapter;
    /**
     * Backing list shared by the main button adapter and by each extended-buttons adapter built in
     * OnButtonClick; it is always changed with clear/addAll so the adapters keep seeing the same
     * list object, and assigning a new list here would detach them.
     */
    List<DeviceControlDetailModel> mDevicesButtonsData = new ArrayList<>();
    /**
     * Copy of the resource id list from the last button tapped; doLightControl passes it to the
     * study activity, so it must be set before that call.
     */
    ArrayList<Integer> btnRes;

    /**
     * Backing list for the one-column area adapter, refilled in place with brands, provinces or
     * cities depending on which step of the selection is showing.
     */
    List<BLIRCodeArea> choseAreaData = new ArrayList<>();

    private DeviceControlDetailViewModel detailViewModel;
    /**
     * Scheme index held before the last previous/next step, kept so changeButtons can put the view
     * model back if loading the new scheme fails.
     */
    private int previousSubjectIndex;

    private RecyclerView rlv_light_extend_btns;
    private LightControlExtendButtonsAdapter mLightControlExtendButtonsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is DeviceControlDetailActivity;
        // scoping the view model to that activity makes its state outlive this fragment and be
        // shared with anything else that asks for it on the same activity.
        detailViewModel = ViewModelProviders.of(((DeviceControlDetailActivity) mActivity)).get(DeviceControlDetailViewModel.class);
    }

    @Nullable
    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_light, container, false);
        pr_titlebar = view.findViewById(R.id.include3);
        basics_back = view.findViewById(R.id.basics_back);
        title = view.findViewById(R.id.title);

        // 设置标题栏
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        // Device name is the initial title; in configuration mode it is overwritten with the
        // "scheme n/m" text once a scheme loads.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());
        tv_up_funaction = view.findViewById(R.id.tv_up_funaction);
        tv_chose_this = view.findViewById(R.id.tv_chose_this);
        tv_next_funaction = view.findViewById(R.id.tv_next_funaction);
        tv_up_funaction.setOnClickListener(this);
        tv_chose_this.setOnClickListener(this);
        tv_next_funaction.setOnClickListener(this);
        // The three scheme-navigation views start hidden and are shown only when startConfigScheme
        // runs.
        tv_up_funaction.setVisibility(View.GONE);
        tv_chose_this.setVisibility(View.GONE);
        tv_next_funaction.setVisibility(View.GONE);

        // 灯泡状态
        iv_light_status = view.findViewById(R.id.iv_light_status);

        // 更多按钮
        iv_light_more = view.findViewById(R.id.iv_light_more);
        iv_light_more.setOnClickListener(this);

        // 选择区域布局
        conlayout_chose_area = view.findViewById(R.id.conlayout_chose_area);

        // 控制按钮布局
        conlayout_control = view.findViewById(R.id.conlayout_control_buttons);
        rlv_light_buttons = view.findViewById(R.id.rlv_light_buttons);
        // Four columns, so adapter position 7 is the last cell of the second row, the cell
        // OnButtonClick treats as the overflow entry.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        rlv_light_buttons.setLayoutManager(gridLayoutManager);
        //设置按钮内容

        mLightControlButtonsAdapter = new LightControlButtonsAdapter(mActivity, mDevicesButtonsData);
        mLightControlButtonsAdapter.setButtonClickInterface(this);
        rlv_light_buttons.setAdapter(mLightControlButtonsAdapter);

        rlv_choseother = view.findViewById(R.id.rlv_choseother);
        // A single-column grid lays the brand/area items out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1);
        rlv_choseother.setLayoutManager(layoutManager);
        mChoseAreaListAdapter = new ChoseAreaListAdapter(mActivity, choseAreaData);
        mChoseAreaListAdapter.setItemOnclickInterface(this);
        rlv_choseother.setAdapter(mChoseAreaListAdapter);
        return view;
    }

    @Override
    public void initData() {
        super.initData();

        // checkNeedConfig picks the mode once per initData; only the configuration branch shows
        // the area list and navigation views.
        if (detailViewModel.checkNeedConfig()) {

            // 启动配置流程
            startConfigScheme();

        } else {

            // 视图处理
            RequestOptions options = new RequestOptions();
            // The bulb image reflects the view model's stored on/off state; doLightControl later
            // swaps it after successful "on" or "off" commands.
            Glide.with(mActivity)
                    .load(detailViewModel.getLightOpenStatus() ? R.mipmap.light_on : R.mipmap.light_off)
                    .apply(options)
                    .into(iv_light_status);
            conlayout_chose_area.setVisibility(View.GONE);
            // The background alpha is set to fully opaque (255) on both branches, so the area
            // panel is opaque whenever it is shown.
            conlayout_chose_area.getBackground().setAlpha(255);
            conlayout_control.setVisibility(View.VISIBLE);

            // Loads the control buttons; onResume calls the same method again, so the grid is also
            // rebuilt on every return to this fragment.
            initButtons();
        }
    }

    private void startConfigScheme() {

        // 视图处理
        conlayout_chose_area.setVisibility(View.VISIBLE);
        conlayout_chose_area.getBackground().setAlpha(255);
        conlayout_control.setVisibility(View.GONE);
        // The view model's current selection is reset and its sub-area id set to "1" before
        // loadBrandList queries brands, so the query starts from that state rather than from a
        // previous run.
        detailViewModel.resetCurrentData();
        detailViewModel.setmSubAreaId(String.valueOf(1));
        tv_up_funaction.setVisibility(View.VISIBLE);
        tv_chose_this.setVisibility(View.VISIBLE);
        tv_next_funaction.setVisibility(View.VISIBLE);

        // 加载品牌列表
        loadBrandList();
    }

    public void loadBrandList() {
        waitDialog.setWaitText("获取列表中..");
        waitDialog.show();
        // The dialog is dismissed in doFinally, which runs after completion, error or disposal
        // alike, so a failed query does not leave it open.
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
                    public void onNext(List<BLIRCodeArea> areas) {
                        // Filled in place so mChoseAreaListAdapter, which holds this same list,
                        // shows the brands after the notify.
                        choseAreaData.clear();
                        choseAreaData.addAll(areas);
                        mChoseAreaListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only printed; the area list keeps whatever it
                        // showed before and no message is given.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel dd, ArrayList<Integer> res) {
        // Position 7 becomes an overflow cell only when there are more than eight buttons: with 12
        // buttons tapping index 7 opens the bottom sheet, while with exactly 8 buttons index 7 is
        // sent as an ordinary button.
        if (pos == 7 && mDevicesButtonsData.size() > 8) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity);
            View view = getLayoutInflater().inflate(R.layout.light_btns_extend_layout, null, false);
            rlv_light_extend_btns = view.findViewById(R.id.rlv_light_extend_btns);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
            rlv_light_extend_btns.setLayoutManager(gridLayoutManager);
            //设置按钮内容
            mLightControlExtendButtonsAdapter = new LightControlExtendButtonsAdapter(mActivity, mDevicesButtonsData);
            mLightControlExtendButtonsAdapter.setButtonClickInterface(new LightControlExtendButtonsAdapter.ButtonClickInterface() {
                @Override
                public void OnButtonClick(int pos, DeviceControlDetailModel dd, ArrayList<Integer> res) {
                    // ArrayList.clone gives a shallow copy, so later changes to the adapter's list
                    // do not change what is handed to the study activity.
                    btnRes = (ArrayList<Integer>) res.clone();
                    doLightControl(dd);
                }
            });
            rlv_light_extend_btns.setAdapter(mLightControlExtendButtonsAdapter);

            ImageView iv_close = view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        // Closing is only from this icon's own handler; the dialog is local to
                        // this method and is not kept in a field.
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

    private void doLightControl(final DeviceControlDetailModel dd) {
        // A studied button sends its code through the "irda" channel of dnaControlSet with the
        // code from the view model; an unstudied one goes to the study activity instead.
        if (dd.isStudied()) {
            waitDialog.setWaitText("操作中..");
            waitDialog.show();
            FamilyManager.getInstance().dnaControlSet("irda", detailViewModel.getIrCode(dd))
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            // Both a result whose succeed() is false and an error in onError show
                            // the same failure toast.
                            if (blStdControlResult.succeed()) {
                                Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                                // The bulb image changes only for the "on" and "off" functions;
                                // any other successful command leaves it as it was.
                                if (TextUtils.equals(dd.getModuleContentDataModel().getFunction(), "on")) {
                                    Glide.with(mActivity).load(R.mipmap.light_on).apply(new RequestOptions()).into(iv_light_status);
                                } else if (TextUtils.equals(dd.getModuleContentDataModel().getFunction(), "off")) {
                                    Glide.with(mActivity).load(R.mipmap.light_off).apply(new RequestOptions()).into(iv_light_status);
                                }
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
        } else {
            // 去学习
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
            case R.id.tv_up_funaction:
                // Bounds are checked before stepping: index 0 has no previous, and for a ready
                // list of size 3 index 2 has no next because 2 + 1 == 3. The old index is saved
                // first so changeButtons can restore it.
                if (detailViewModel.getCurrentSubjectIndex() == 0) {
                    Toast.makeText(mActivity, "没有上一套方案了", Toast.LENGTH_LONG).show();
                } else {
                    previousSubjectIndex = detailViewModel.getCurrentSubjectIndex();
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() - 1);
                    changeButtons();
                }
                break;
            case R.id.tv_next_funaction:
                if (detailViewModel.getCurrentSubjectIndex() + 1 == detailViewModel.getReadyList().size()) {
                    Toast.makeText(mActivity, "没有下一套方案了", Toast.LENGTH_LONG).show();
                } else {
                    previousSubjectIndex = detailViewModel.getCurrentSubjectIndex();
                    detailViewModel.setCurrentSubjectIndex(detailViewModel.getCurrentSubjectIndex() + 1);
                    changeButtons();
                }
                break;
            case R.id.tv_chose_this:
                waitDialog.setWaitText("正在保存方案");
                waitDialog.show();
                // observeOn comes before doFinally here, so the dismiss runs on the main thread; a
                // result with succeed() false gives no toast at all, only an error shows "save
                // failed".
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
            case R.id.iv_light_more:
                TopRightMenuView topRightMenuView = new TopRightMenuView(mActivity);
                // Menu items come from the view model, and the dispatch below matches on each
                // item's text, so those texts must equal the case labels exactly or the default
                // toast is shown.
                final List<TRMenuItem> menus = detailViewModel.getListTopRightBtns();
                topRightMenuView
                        .setAsDropDown(iv_light_more)
                        .addMenuList(menus)
                        .setOnMenuItemClickListener(new TopRightMenuView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                TRMenuItem trMenuItem = menus.get(position);
                                switch (trMenuItem.getText()) {
                                    case "学习":
                                        // The study page is shown only when the host is
                                        // DeviceControlDetailActivity, and it is told the device
                                        // kind is "LIGHT".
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
        }
    }

    private void changeButtons() {
        // A null observable from the view model means there is nothing to load: no dialog is shown
        // and the buttons stay as they are.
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
                            // The title shows a 1-based position over the ready list size, so
                            // index 1 of four schemes reads "(2/4)".
                            title.setText("选择方案 ("
                                    + (detailViewModel.getCurrentSubjectIndex() + 1) + "/"
                                    + detailViewModel.getReadyList().size() + ")");
                            mDevicesButtonsData.clear();
                            mDevicesButtonsData.addAll(deviceControlDetailModels);
                            mLightControlButtonsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Restores the index saved by onClick so the view model again points
                            // at the scheme whose buttons are still on screen.
                            detailViewModel.setCurrentSubjectIndex(previousSubjectIndex);
                            Toast.makeText(mActivity, "更换方案失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void checkBack() {
        // Back walks up the selection levels: level 0 closes the activity, level 1 shows provinces
        // and moves to 0, level 2 shows cities, clears the leaf flag and moves to 1; any other
        // level does nothing.
        switch (detailViewModel.getChoseLevel()) {
            case 0:
                mActivity.finish();
                break;
            case 1:
                choseAreaData.clear();
                choseAreaData.addAll(detailViewModel.getProvinceList());
                mChoseAreaListAdapter.notifyDataSetChanged();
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

    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();
        // The chain starts from an empty list, which concatMap hands to getControlButtons as its
        // argument; the view model's observable decides the buttons actually shown.
        Observable<List<DeviceControlDetailModel>> defaultButtonsObservable = Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                List<DeviceControlDetailModel> defaultButtons = new ArrayList<>();
                emitter.onNext(defaultButtons);
                emitter.onComplete();
            }
        });
        defaultButtonsObservable.concatMap(new Function<List<DeviceControlDetailModel>, ObservableSource<List<DeviceControlDetailModel>>>() {
            @Override
            public ObservableSource<List<DeviceControlDetailModel>> apply(List<DeviceControlDetailModel> deviceControlDetailModels) throws Exception {
                return detailViewModel
                        .getControlButtons(deviceControlDetailModels);
            }
        }).doFinally(new Action() {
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
                        // Each emission replaces the data, but the adapter is notified only in
                        // onComplete, so the grid shows the last list once the stream ends; after
                        // an error it is not notified.
                        mDevicesButtonsData.clear();
                        mDevicesButtonsData.addAll(deviceControlDetailModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("LightFragment初始化按钮", "错误 : " + e.getMessage());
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
        // The tapped item's area id is stored as the brand id, then the scheme download URLs are
        // queried and the first scheme's buttons are loaded in one chain.
        detailViewModel.setmBrandID(blirCodeArea.getAreaId());
        waitDialog.setWaitText("加载中..");
        waitDialog.show();
        detailViewModel
                .queryTVIRCodeScriptDownloadUrl()
                .concatMap(new Function<List<BLIRCodeArea>, ObservableSource<List<DeviceControlDetailModel>>>() {
                    @Override
                    public ObservableSource<List<DeviceControlDetailModel>> apply(List<BLIRCodeArea> areas) throws Exception {
                        // The index is reset to 0 for each newly chosen brand, so the first scheme
                        // loads and the title reads "(1/n)".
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
                        // 视图处理
                        conlayout_chose_area.setVisibility(View.GONE);
                        conlayout_control.setVisibility(View.VISIBLE);
                        mDevicesButtonsData.clear();
                        mDevicesButtonsData.addAll(deviceControlDetailModels);
                        mLightControlButtonsAdapter.notifyDataSetChanged();
                        title.setText("选择方案 ("
                                + (detailViewModel.getCurrentSubjectIndex() + 1) + "/"
                                + detailViewModel.getReadyList().size() + ")");

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "重新加载布局按钮");
        // Runs on every resume, including the return from the study or detail activity started
        // here, and in either mode, reloading the grid through getControlButtons.
        initButtons();
    }
}
