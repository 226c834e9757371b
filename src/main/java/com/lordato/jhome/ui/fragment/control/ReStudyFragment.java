/*
 * Lets the user record a new remote-control code for one button of the device held in the shared
 * DeviceControlDetailViewModel, then store it. initData picks IR, RF or a user choice from the
 * device's extend JSON and loads the button list. A row click (onReStudyClick), or a later type
 * choice, leads to checkStudyModel, which puts the device into learning mode and starts a
 * one-second timer that polls the device until a code arrives or the timer reaches tick 29. On
 * success the user can test the code, learn again or accept it; accepting runs modifyModuleInfo,
 * which writes the code into the module's button JSON, and then saveDataToPhp, which uploads the
 * extend data. The learning, timer, test and cancel subscriptions share compositeDisposable, which
 * the dialog's back action, a failure, a retry and hiding the fragment all clear.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.adapter.devices.DeviceControlReStudyAdapter;
import com.lordato.jhome.ui.components.ReStudyDialog;
import com.lordato.jhome.ui.components.WifiStudyIssuesDialog;
import com.lordato.jhome.ui.components.WifiStudySuccessDialog;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Handles the title back button and the IR/RF choice buttons through onClick, and the per-row
 * re-study clicks from the adapter through onReStudyClick.
 */
public class ReStudyFragment extends BaseFragment implements View.OnClickListener, DeviceControlReStudyAdapter.ButtonClickInterface {
    private static final String TAG = "ReStudyFragment";
    /**
     * Obtained from the host activity's ViewModel scope, so it holds the device being operated
     * (getmOperationDevice) that this fragment reads in initData and saveDataToPhp.
     */
    private DeviceControlDetailViewModel detailViewModel;
    private RelativeLayout pr_titlebar;
    private TextView just_test, title;
    private DeviceControlReStudyAdapter deviceControlReStudyAdapter;
    private ImageView basics_back;
    private Button btn_ir_study, btn_rf_study;
    private RecyclerView rlv_buttons;
    private ReStudyDialog reStudyDialog;
    private WifiStudySuccessDialog wifiStudySuccessDialog;
    /**
     * 学习类型
     */
    int learningType = -1;
    /**
     * Sub-step of RF learning that sendRfStudyCommand switches on: RF_SCAN, then RF_SCAN_STUDY,
     * then RF_IRDA. checkStudyModel sets it back to RF_SCAN, and the poll observers move it
     * forward.
     */
    private int mRfScanType;
    /**
     * Code entry being learned. checkStudyModel replaces it with one whose code is empty, a poll
     * result fills the code, and the countdown treats a non-empty code as success.
     */
    ModuleContentDataModel.CodeListBean readyCode;
    /**
     * Cleared, not disposed, everywhere in this class, so the container stays usable for the next
     * learning round after a failure, a retry or the fragment being hidden and shown again.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    List<DeviceControlDetailModel> mDevicesData = new ArrayList<>(); //默认设备的模块按钮列表
    /**
     * Row index in mDevicesData of the button being re-learned; modifyModuleInfo marks that row as
     * studied once the module update succeeds.
     */
    private int mRreadyForUpdatePosition;
    /**
     * Button model from the clicked row. checkStudyModel names readyCode after it and
     * modifyModuleInfo replaces its code list, so it must be set by onReStudyClick before either
     * runs.
     */
    ModuleContentDataModel readyForUpdateModel;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment only works when hosted by DeviceControlDetailActivity; using
        // the activity as scope gives this fragment the same ViewModel instance as the activity.
        detailViewModel = ViewModelProviders.of(
                (DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_restudy, container, false);
        pr_titlebar = view.findViewById(R.id.include3);
        basics_back = view.findViewById(R.id.basics_back);
        title = view.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText("学习");
        rlv_buttons = view.findViewById(R.id.rlv_buttons);
        // A span count of 1 lays the buttons out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);
        rlv_buttons.setLayoutManager(gridLayoutManager);
        // The adapter keeps the mDevicesData list it is given, so initButtons refills that same
        // list in place and only calls notifyDataSetChanged, with no need for a new adapter.
        deviceControlReStudyAdapter = new DeviceControlReStudyAdapter(mActivity, DeviceControlDetailActivity.mType, mDevicesData);
        deviceControlReStudyAdapter.setButtonClickInterface(this);
        rlv_buttons.setAdapter(deviceControlReStudyAdapter);
        btn_ir_study = view.findViewById(R.id.btn_ir_study);
        btn_rf_study = view.findViewById(R.id.btn_rf_study);
        btn_ir_study.setOnClickListener(this);
        btn_rf_study.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void initData() {
        super.initData();
        // The extend field is a JSON object. For example, {"LearningType":"RF"} gives RF_STUDY,
        // and any other string gives SELECT_TYPE. Because learningType is not reset here, a repeat
        // call through triggerShow with empty extend data keeps the type chosen earlier.
        if (!TextUtils.isEmpty(detailViewModel.getmOperationDevice().getEq_extend())) {
            try {
                Gson gson = new Gson();
                Map<String, Object> maps = gson.fromJson(detailViewModel.getmOperationDevice().
                        getEq_extend(), new TypeToken<Map<String, Object>>() {}.getType());
                // If the key is missing, get returns null and toString throws; the empty catch
                // then leaves learningType unchanged, so a first load falls through to SELECT_TYPE
                // below.
                String LearningType = maps.get("LearningType").toString();
                // 1:红外 2:射频 0:未知
                switch (LearningType) {
                    case "IR": learningType = DeviceStudyAndSaveActivity.ShowType.IR_STUDY; break;
                    case "RF": learningType = DeviceStudyAndSaveActivity.ShowType.RF_STUDY; break;
                    default: learningType = DeviceStudyAndSaveActivity.ShowType.SELECT_TYPE; break;
                }
            } catch (Exception e) { }
        }
        if (learningType == -1) {
            // 未知学习类型，由用户选择红外或射频
            learningType = DeviceStudyAndSaveActivity.ShowType.SELECT_TYPE;
        }
        // Runs whatever the extend data held, so the button list reloads every time initData runs,
        // including each time triggerShow fires.
        initButtons();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                // Clearing isNotHomePage and calling showFragment hands the screen back to the
                // activity; the cast is guarded so another host simply ignores the back tap.
                if (mActivity instanceof DeviceControlDetailActivity) {
                    ((DeviceControlDetailActivity) mActivity).isNotHomePage = false;
                    ((DeviceControlDetailActivity) mActivity).showFragment();
                }
                break;
            case R.id.btn_ir_study:
                AfterChoseLearningType(DeviceStudyAndSaveActivity.ShowType.IR_STUDY);
                break;
            case R.id.btn_rf_study:
                AfterChoseLearningType(DeviceStudyAndSaveActivity.ShowType.RF_STUDY);
                break;

        }
    }

    /**
     * Reached from the IR/RF buttons shown by the SELECT_TYPE branch. It stores the chosen type,
     * swaps the choice buttons back to the list, and re-enters checkStudyModel with the button
     * already stored by the earlier row click.
     */
    public void AfterChoseLearningType(int whichType) {
        learningType = whichType;
        rlv_buttons.setVisibility(View.VISIBLE);
        btn_ir_study.setVisibility(View.GONE);
        btn_rf_study.setVisibility(View.GONE);
        //选择学习类型后点击要学习的按钮
        checkStudyModel();
    }

    /**
     * 初始化按钮部分
     */
    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();
        // Starts from an empty list and lets the ViewModel's getControlButtons supply the real
        // buttons. concatMap keeps it to one ordered inner stream for the single emitted list.
        Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                List<DeviceControlDetailModel> defaultButtons = new ArrayList<>();
                emitter.onNext(defaultButtons);
                emitter.onComplete();
            }
        }).concatMap(new Function<List<DeviceControlDetailModel>, ObservableSource<List<DeviceControlDetailModel>>>() {
            @Override
            public ObservableSource<List<DeviceControlDetailModel>> apply(List<DeviceControlDetailModel> deviceControlDetailModels) throws Exception {
                return detailViewModel.getControlButtons(deviceControlDetailModels);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
            @Override
            public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                // Clearing and then refilling the same list object keeps the adapter's reference
                // valid; a reload replaces the rows rather than appending to them.
                mDevicesData.clear();
                mDevicesData.addAll(deviceControlDetailModels);
                deviceControlReStudyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("ReStudyFragment初始化按钮",  "错误 : " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                deviceControlReStudyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void triggerShow() {
        LogUtil.d(TAG, "重新加载按钮数据");
        this.initData();

    }

    @Override
    protected void triggerHidden() {
        // Clearing stops any running timer, device polls and test or cancel calls when the
        // fragment is hidden, so no dialog opens over another screen.
        super.triggerHidden();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            LogUtil.d(TAG, "已解除所有订阅者");
        }
    }

    /**
     * 点击重新学习的按钮
     */
    @Override
    public void onReStudyClick(int pos,
                               DeviceControlDetailModel dd) {
        //预备更新的某个按钮变量
        mRreadyForUpdatePosition = pos;
        // Only the content model is kept; checkStudyModel takes the button name from it and
        // modifyModuleInfo matches on its function.
        readyForUpdateModel = dd.getModuleContentDataModel();
        checkStudyModel();
    }

    /**
     * 检查要学习模式，并分别进入不同的页面
     */
    public void checkStudyModel() {
        // A new entry with an empty code is built on every call, including retries from the
        // success dialog's "no" action, so the countdown cannot see the previous round's code as a
        // fresh success.
        readyCode = new ModuleContentDataModel.CodeListBean();
        readyCode.setDelay(300);
        readyCode.setOrderInex(0);
        readyCode.setName(readyForUpdateModel.getName());
        //1:红外 2:射频
        switch (learningType) {
            // With no known type, no device command is sent yet. The IR/RF buttons are shown
            // instead, and AfterChoseLearningType calls back into this method after the user picks
            // one.
            case DeviceStudyAndSaveActivity.ShowType.SELECT_TYPE:
                rlv_buttons.setVisibility(View.GONE);
                btn_ir_study.setVisibility(View.VISIBLE);
                btn_rf_study.setVisibility(View.VISIBLE);
                break;
            case DeviceStudyAndSaveActivity.ShowType.IR_STUDY:
                LogUtil.d(TAG, "进入红外学习类型");
                // The IR flow sends one get for "irdastudy". A successful reply makes
                // getIrdastudyDisposable start the countdown, and a failed reply or an error ends
                // learning through studyFailed.
                showStudyWindow();
                //发送第一条命令进入红外学习状态
                DisposableObserver<BLStdControlResult> irdastudyDisposable = getIrdastudyDisposable();
                FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
                    {
                        add("irdastudy");
                    }
                }).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(irdastudyDisposable);
                compositeDisposable.add(irdastudyDisposable);
                break;
            case DeviceStudyAndSaveActivity.ShowType.RF_STUDY:
                LogUtil.d(TAG, "进入射频学习类型");
                showStudyWindow();
                reStudyDialog.setTip("请将遥控器对准RM，并长按要学习的按键");

                // RF reuses the IR entry observer: a successful set of "rfscan" starts the
                // countdown, and the scan sub-step starts at RF_SCAN so the first poll reads the
                // scan state.
                DisposableObserver<BLStdControlResult> rfstudyDisposable = getIrdastudyDisposable();
                mRfScanType = DeviceStudyAndSaveActivity.ShowType.RF_SCAN;
                sendRFStudyScan(rfstudyDisposable, "rfscan");
                compositeDisposable.add(rfstudyDisposable);
                break;
        }
    }

    /**
     * 显示学习的弹窗
     */
    private void showStudyWindow() {
        // The dialog is created once and reused. Being non-cancelable, it can only be closed
        // through onBack, which also clears the subscriptions and sends the cancel command.
        if (reStudyDialog == null) {
            reStudyDialog = new ReStudyDialog(mActivity);
            //设置点击外部为false强制用户点击返回
            reStudyDialog.setCancelable(false);
            reStudyDialog.setCanceledOnTouchOutside(false);
            reStudyDialog.setOnClickListener(new ReStudyDialog.OnClickListener() {
                @Override
                public void onBack() {
                    reStudyDialog.dismiss();
                    // The container is cleared before cancelStudyState, so the cancel observer it
                    // adds afterwards is kept rather than disposed straight away.
                    compositeDisposable.clear();
                    cancelStudyState();
                }
            });
        }
        reStudyDialog.show();
    }

    /**
     * 发送射频学习命令
     *
     * @param rfstudyDisposable
     */
    private void sendRFStudyScan(DisposableObserver rfstudyDisposable, String command) {
        // Sends a single set command with an empty value; the reply reaches the given observer on
        // the main thread.
        FamilyManager.getInstance().
                dnaControlSet(command, "").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(rfstudyDisposable);

    }

    /**
     * 获取射频学习到的数据
     *
     * @param rfstudyDisposable
     */
    private void getRFStudyResult(DisposableObserver rfstudyDisposable, String command) {
        // Reads the single parameter named by command; the reply reaches the given observer on the
        // main thread.
        FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
            {
                add(command);
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(rfstudyDisposable);
    }

    /**
     * 开始学习
     */
    public void startStudy() {
        DisposableObserver<Long> countDownDisposable = getCountDownDisposable();
        // Emits 0, 1, 2 and so on, starting at once and then once a second. getCountDownDisposable
        // polls on every third tick and gives up at tick 29.
        Observable.interval(0, 1, TimeUnit.SECONDS).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(countDownDisposable);
        compositeDisposable.add(countDownDisposable);
    }

    /**
     * 学习失败 的方法
     */
    private void studyFailed() {
        // Closes the learning dialog if it is still open, then shows a confirm-only problem dialog
        // that cannot be dismissed by tapping outside.
        if (reStudyDialog != null && reStudyDialog.isShowing()) {
            reStudyDialog.dismiss();
        }
        WifiStudyIssuesDialog wifiStudyIssuesDialog = new WifiStudyIssuesDialog(mActivity);
        wifiStudyIssuesDialog.setCanceledOnTouchOutside(false);
        wifiStudyIssuesDialog.setCancelable(false);
        wifiStudyIssuesDialog.onlyNeedConfirm();
        wifiStudyIssuesDialog.show();
        //中断当前学习
        compositeDisposable.clear();
        // Sends the cancel command after clearing, so the device leaves learning mode even though
        // the timer and polls have already stopped.
        cancelStudyState();
    }

    /**
     * 学习成功 的方法
     */
    private void studySuccess() {
        // Closes the learning dialog, then offers three paths: testing sends the code and keeps
        // the dialog open, "yes" saves it, and "no" clears everything and learns again.
        if (reStudyDialog != null && reStudyDialog.isShowing()) {
            reStudyDialog.dismiss();
        }
        LogUtil.d(TAG, "已经学习到码 " + readyCode.getCode());
        // A new success dialog is created on every success, so its listener always refers to the
        // current readyCode.
        wifiStudySuccessDialog = null;
        wifiStudySuccessDialog = new WifiStudySuccessDialog(mActivity);
        wifiStudySuccessDialog.setCancelable(false);
        wifiStudySuccessDialog.setCanceledOnTouchOutside(false);
        wifiStudySuccessDialog.setOnClickListener(new WifiStudySuccessDialog.OnClickListener() {
            @Override
            public void onAfterTesting() {
                sendTestCode();
            }

            @Override
            public void onYes() {
                wifiStudySuccessDialog.dismiss();
                modifyModuleInfo();
            }

            @Override
            public void onNo() {
                // Clearing first drops the old timer and polls before checkStudyModel starts a new
                // round with an empty code.
                wifiStudySuccessDialog.dismiss();
                compositeDisposable.clear();
                checkStudyModel();
            }
        });
        wifiStudySuccessDialog.show();
    }

    /**
     * Observer for the command that enters learning mode, used by both the IR and the RF flows.
     * Only a successful reply starts the countdown.
     */
    public DisposableObserver<BLStdControlResult> getIrdastudyDisposable() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) { //发送但是是否进入学习状态还是失败
                    //开始学习
                    startStudy();
                } else {
                    LogUtil.d(TAG, "进入学习状态失败");
                    studyFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "进入学习状态时产生严重错误");
                e.printStackTrace();
                studyFailed();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Drives one learning round on the main thread. For example, in RF mode: tick 0 reads rfscan,
     * and a value of "1" moves to RF_SCAN_STUDY; tick 3 sets rfscanstudy, and success moves to
     * RF_IRDA; tick 6 reads irda and fills the code; tick 7 sees the code and reports success.
     */
    public DisposableObserver<Long> getCountDownDisposable() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                LogUtil.d(TAG, "当前执行线程 " + Thread.currentThread().getName() + aLong);
                // Ticks start at 0, so this gives up after about 29 seconds. studyFailed already
                // clears the container holding this observer. The rest of this call still runs,
                // but with an empty code and 29 % 3 = 2 it does nothing more.
                if (aLong == 29) {
                    studyFailed();
                    this.dispose();
                }
                // The code is filled in by an earlier poll's reply, so success is noticed on the
                // tick after that reply arrives. The same cancel command is sent here for IR and
                // RF.
                if (!TextUtils.isEmpty(readyCode.getCode())) {
                    studySuccess();
                    cancelStudyState();
                    this.dispose();
                }
                // Polls on ticks 0, 3, 6 and so on up to 27, which is 10 polls before the timeout
                // at tick 29.
                if (aLong % 3 == 0) {
                    //learningType 1:红外 2:射频
                    switch (learningType) {
                        case DeviceStudyAndSaveActivity.ShowType.IR_STUDY:
                            LogUtil.d(TAG, "红外学习开始");
                            DisposableObserver<BLStdControlResult> dnaControlObserver = getDnaControlGetDisposable();
                            FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
                                {
                                    add("irda");
                                }
                            }).subscribeOn(Schedulers.io()).
                                    observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(dnaControlObserver);
                            compositeDisposable.add(dnaControlObserver);
                            break;
                        case DeviceStudyAndSaveActivity.ShowType.RF_STUDY:
                            LogUtil.d(TAG, "射频学习开始");
                            //默认rf_study_type为100
                            sendRfStudyCommand();
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Runs the device command for the current RF sub-step; each step's reply observer may move
     * mRfScanType forward so that the next poll sends the next command.
     */
    private void sendRfStudyCommand() {
        switch (mRfScanType) {
            case DeviceStudyAndSaveActivity.ShowType.RF_SCAN:
                DisposableObserver<BLStdControlResult> rfScanObserver = getDnaControlGetDisposable();
                getRFStudyResult(rfScanObserver, "rfscan");
                compositeDisposable.add(rfScanObserver);
                break;
            // Sets rfscanstudy rather than reading, and getRFStudyObserver moves to RF_IRDA only
            // on a successful reply. On a failure the next poll sends rfscanstudy again.
            case DeviceStudyAndSaveActivity.ShowType.RF_SCAN_STUDY:
                DisposableObserver<BLStdControlResult> rfStudyObserver = getRFStudyObserver();
                sendRFStudyScan(rfStudyObserver, "rfscanstudy");
                compositeDisposable.add(rfStudyObserver);
                break;
            case DeviceStudyAndSaveActivity.ShowType.RF_IRDA:
                DisposableObserver<BLStdControlResult> getRFCodeLearned = getDnaControlGetDisposable();
                getRFStudyResult(getRFCodeLearned, "irda");
                compositeDisposable.add(getRFCodeLearned);
                break;
        }
    }

    /**
     * A failed reply is only logged and mRfScanType stays RF_SCAN_STUDY, so the next poll retries
     * the same step; errors are ignored.
     */
    public DisposableObserver<BLStdControlResult> getRFStudyObserver() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (!blStdControlResult.succeed()) {
                    LogUtil.d(TAG, "操作失败 " + blStdControlResult.getStatus());
                    return;
                } else {
                    LogUtil.d(TAG, "射频 进入学习状态成功");
                    mRfScanType = DeviceStudyAndSaveActivity.ShowType.RF_IRDA;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Handles replies to every read poll, branching on the first parameter name: "irda" stores the
     * learned code, and "rfscan" advances or logs the RF scan state.
     */
    public DisposableObserver<BLStdControlResult> getDnaControlGetDisposable() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (!blStdControlResult.succeed()) {
                    LogUtil.d(TAG, "操作失败 " + blStdControlResult.getStatus());
                    return;
                } else {
                    BLStdData stdData = blStdControlResult.getData();
                    LogUtil.d(TAG, "get 数据: " + JSON.toJSONString(stdData));
                    if (stdData.getParams().get(0).equals("irda")) {
                        try {
                            try {
                                // The value is read at position [0][0] of vals. Any exception on
                                // that path is printed and leaves the code empty, so the countdown
                                // keeps polling until tick 29.
                                readyCode.setCode(stdData.getVals().get(0).get(0).getVal().toString());
                                LogUtil.d("ReStudyFragment测试code"," " + stdData.getVals().get(0).get(0).getVal().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Throwable t) {
                        }
                        return;
                    } else if (stdData.getParams().get(0).equals("rfscan")) {
                        // A scan value of "1" moves RF learning to the short-press step and
                        // changes the dialog tip to match. Any value other than "1" or "4" leaves
                        // mRfScanType at RF_SCAN, so the next poll reads the scan state again.
                        if ("1".equals(stdData.getVals().get(0).get(0).getVal().toString())) {
                            //记录模式
                            LogUtil.d(TAG, "进入射频学习模式");
                            mRfScanType = DeviceStudyAndSaveActivity.ShowType.RF_SCAN_STUDY;
                            reStudyDialog.setTip("请将遥控器对准RM，并短按学习的按键");
                            return;
                        } else if ("4".equals(stdData.getVals().get(0).get(0).getVal().toString())) {
                            LogUtil.d(TAG, "进入射频失败 code : " + stdData.getVals().get(0).get(0).getVal().toString());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }
    /**
     * Sends the learned code back through the "irda" parameter so the user can check that the
     * appliance responds. The result is only logged, and cancelDialog closes the wait dialog when
     * the call ends.
     */
    public void sendTestCode() {
        waitDialog.setWaitText("测试中..");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        waitDialog.show();
        DisposableObserver<BLStdControlResult> testCodeObserver = new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
                    LogUtil.d(TAG, "发送测试码成功");
                } else {
                    LogUtil.d(TAG, "发送测试码失败 " + blStdControlResult.getMsg());
                }
            }
            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "发送测试码失败");
                e.printStackTrace();
            }
            @Override
            public void onComplete() {
            }
        };
        FamilyManager.getInstance().
                dnaControlSet(new ArrayList<String>() {
                    {
                        add("irda");
                    }
                }, new ArrayList<Object>() {
                    {
                        add(readyCode.getCode());
                    }
                }, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doFinally(cancelDialog).
                subscribe(testCodeObserver);
        compositeDisposable.add(testCodeObserver);
    }

    //关闭等待dialog
    Action cancelDialog = new Action() {
        @Override
        public void run() throws Exception {
            // Shared doFinally action for the test and save calls; it checks isShowing so a dialog
            // that is already closed is left alone.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    };

    /**
     * 修改模块的信息
     */
    private void modifyModuleInfo() {
        // The wait dialog is non-cancelable while the module is updated, and cancelDialog closes
        // it when the stream ends.
        waitDialog.setWaitText("正在更新主机信息...");
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        // Runs on an IO thread, so the blocking modifyModuleInfo call stays off the main thread;
        // the result is reported only through onComplete or onError.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Works on a copy of the current module info, so only the modified copy passed to
                // modifyModuleInfo carries the new content.
                BLFamilyModuleInfo blFamilyModuleInfo = FamilyManager.
                        getInstance().cloneCurrentModuleInfo();
                // The button's code list is replaced by a one-entry list holding readyCode, so a
                // re-learned button keeps only the new code.
                readyForUpdateModel.setCodeList(new ArrayList<ModuleContentDataModel.CodeListBean>() {
                    {
                        add(readyCode);
                    }
                });
                // The first device's content is a JSON array of button models. Empty content
                // starts from an empty list, so the learned button becomes its only entry.
                String jsonString = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
                List<ModuleContentDataModel> moudleButtons = new ArrayList<>();
                if (!TextUtils.isEmpty(jsonString)) {
                    Gson gson = new Gson();
                    moudleButtons = gson.fromJson(jsonString, new
                            TypeToken<List<ModuleContentDataModel>>() {
                            }.getType());
                }
                boolean isNeedAdd = true;
                // Buttons are matched by function. The first match takes the new code list and
                // stops the search, so only that entry changes; with no match the button is
                // appended below.
                for (ModuleContentDataModel moduleButton : moudleButtons) {
                    //已学习
                    if (moduleButton.getFunction().equals(readyForUpdateModel.getFunction())) {
                        moduleButton.setCodeList(readyForUpdateModel.getCodeList());
                        isNeedAdd = false;
                        break;
                    }
                }
                if (isNeedAdd) {//未学习
                    moudleButtons.add(readyForUpdateModel);
                }
                // The list is read with Gson but written back with fastjson's JSON.toJSON, and the
                // result replaces the first device's content in the copy.
                blFamilyModuleInfo.getModuleDevs().get(0).setContent(String.valueOf(JSON.toJSON(moudleButtons)));
                LogUtil.d(TAG, "更新 " + blFamilyModuleInfo.getName() + " 模块的 " +
                        blFamilyModuleInfo.getModuleDevs().get(0).getDid() + "设备信息 :" + blFamilyModuleInfo.getModuleDevs().get(0).getContent());
                BLModuleControlResult moduleControlResult = FamilyManager.getInstance().modifyModuleInfo(blFamilyModuleInfo);
                if (moduleControlResult.succeed()) {
                    //此处更新视图
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs through runOnUiThread because this block executes on the IO
                            // thread, while the adapter list must only change on the main thread.
                            mDevicesData.get(mRreadyForUpdatePosition).setStudied(true);
                            deviceControlReStudyAdapter.notifyDataSetChanged();
                        }
                    });
                    // Completion is signalled without waiting for the posted UI update; onComplete
                    // then shows the success toast and starts the upload.
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("更新失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(cancelDialog).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                // Called only after the module update succeeds, so the uploaded button list is
                // read after the new code has been saved to the module.
                saveDataToPhp();
            }
        });
    }

    /**
     * Builds the device's extend JSON from its existing entries plus the learning type and the
     * current module button list, and sends it with the device's stored fields through
     * addOrUpdateDeviceInfoTophp.
     */
    public void saveDataToPhp() {
        waitDialog.setWaitText("正在保存数据...");
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        Map<String, Object> mapTypes = null;
        // Both parsers run and the Gson result overwrites the fastjson one. If Gson throws after
        // fastjson succeeded, the fastjson map is kept, and if neither gives a map, an empty
        // HashMap is used below.
        try {
            Gson gson = new Gson();
            //1 阿里
            mapTypes = JSON.parseObject(detailViewModel.getmOperationDevice().getEq_extend());
            //2 google
            mapTypes = gson.fromJson(detailViewModel.getmOperationDevice().
                    getEq_extend(), new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            //出异常了再实例赋予
        }
        if (mapTypes == null) {
            mapTypes = new HashMap<>();
        }
        // Reads the first device's content again from the current module info, with the same
        // empty-content rule as modifyModuleInfo, for the "Scriptfunction" entry.
        String jsonString = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
        List<ModuleContentDataModel> moudleButtons = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            moudleButtons = gson.fromJson(jsonString, new TypeToken<List<ModuleContentDataModel>>() {
            }.getType());
        }
        // Stores the type as the string form that initData reads back, so the next visit skips the
        // IR/RF choice for this device.
        mapTypes.put("LearningType", DeviceStudyAndSaveActivity.ShowType.getLearningTypeString(learningType));
        mapTypes.put("Scriptfunction", moudleButtons);
        String extend = new Gson().toJson(mapTypes);
        LogUtil.d("extend = " + extend);
        // The observer closes the wait dialog only in onError; success and completion are only
        // logged.
        HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
            @Override
            public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                LogUtil.d(TAG, "更新到数据库成功 id = " + addOrUpdateDeviceSubject.getEqu_id());
            }
            @Override
            public void onError(Throwable e) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                LogUtil.d(TAG, "更新到数据库失败");
                e.printStackTrace();
            }
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "更新到数据库完成");
            }
        },
                detailViewModel.getmOperationDevice().getEq_sign(),
                detailViewModel.getmOperationDevice().getEq_serial(),
                null,
                extend,
                detailViewModel.getmOperationDevice().getEq_pwd(),
                null,
                detailViewModel.getmOperationDevice().getEq_name(),
                detailViewModel.getmOperationDevice().getEq_real_name(),
                detailViewModel.getmOperationDevice().getHost_id(),
                detailViewModel.getmOperationDevice().getRoom_id(),
                detailViewModel.getmOperationDevice().getEq_id());
    }
    private void cancelStudyState() {
        DisposableObserver<BLStdControlResult> cancelStudyOberver = getCancelStudyOberver();
        // Sends "rfcancelstudy" for both IR and RF learning. The reply is observed on an IO thread
        // because its observer only logs and touches no views.
        FamilyManager.getInstance().
                dnaControlSet("rfcancelstudy", "").
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe(cancelStudyOberver);
        compositeDisposable.add(cancelStudyOberver);
    }

    /**
     * Replies are ignored; the observer is tracked in compositeDisposable, so a later clear drops
     * a cancel still in flight.
     */
    private DisposableObserver<BLStdControlResult> getCancelStudyOberver() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
            }
            @Override
            public void onError(Throwable e) {
                // An error is only logged; the cancel is not sent again.
                LogUtil.d(TAG, "取消学习状态失败");
                e.printStackTrace();
            }
            @Override
            public void onComplete() {
            }
        };
    }
}
