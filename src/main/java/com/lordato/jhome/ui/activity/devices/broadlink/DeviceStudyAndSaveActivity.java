/*
 * Drives a Broadlink host through learning one infrared or radio-frequency code for a single
 * button, then saves that code to the host module and to the remote device record. onCreate reads
 * the button model, device model and button images from the intent. studyModeIsKnown picks IR or
 * RF from the device's stored extension JSON, or else shows a type-selection screen. setStudyModel
 * puts the host into learning, and startStudy runs a 30-second countdown that polls through
 * getHostStudyState and dnaControlGet, which store a learned code in readyCode. After the user
 * tests the code and confirms, modifyModuleInfo merges it into the host module content, and
 * saveDataToPhp uploads the merged button list.
 */
package com.lordato.jhome.ui.activity.devices.broadlink;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.components.WifiStudyIssuesDialog;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 设备红外/射频学习控制
 * 进入学习状态后,开启30秒倒计时,每3秒检测一次学习状态
 * 学习到code后停止检测,由用户确认后保存到主机和php
 */
public class DeviceStudyAndSaveActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DeviceStudyAndSaveActivity";
    private ImageView basics_back;
    private TextView title;
    ////////////////

    private ConstraintLayout clv_select_learning_type, clv_ir_study, clv_rf_study; //整个学习视图,按类型区分
    /**
     * Buttons on the selection screen; each one calls setStudyModel with IR_STUDY or RF_STUDY.
     */
    Button btn_type_irstudy, btn_type_rfstudy; //控制不同学习选择按钮

    /**
     * IR screen buttons; in onClick each sends exactly one raw get or set command to the host,
     * outside the countdown flow.
     */
    Button btn_join_ir_learning_status, btn_ir_get_code, btn_test_ir_code, btn_ir_update_moudle; //红外界面的按钮
    /**
     * RF screen buttons; each maps to one raw command (rfscan, rfscanstudy, rfcancelstudy, irda)
     * in onClick, with no polling.
     */
    Button btn_join_rf, btn_rf_get_status, btn_rf_rfscanstudy, btn_rf_exit, btn_get_rf_code, btn_test_rfcode, btn_rf_update_moudle; //射频界面的按钮

    /**
     * Status icon, shown on failure and success and hidden while the countdown runs.
     */
    ImageView iv_study_status;
    /**
     * Status title, description and countdown text, rewritten by startStudy, studySuccess,
     * studyFailed and the dnaControlSet finally block.
     */
    TextView tv_study_status_title, tv_study_status_des, tv_cancel_down;
    TextView tv_study_des;
    /**
     * Button image that the user presses to send the learned code; startStudy and initView disable
     * its click, and studySuccess enables it.
     */
    ImageView iv_action_btn;
    TextView tv_action_btn;
    /**
     * Yes/no answer to the "did it work?" question; dnaControlSet shows them after each send, and
     * startStudy hides them.
     */
    Button btn_isses_yes, btn_isses_no;
    /**
     * Shown only after studyFailed; restarts the same learning mode.
     */
    Button btn_retry;

    ///////////////
    private Disposable mDisposable; //学习中 需要不断检测的线程

    //需要更新到php的设备模型
    private LocalDeviceModel localDeviceModel;

    //需要更新到主机 和 php的模块以及code
    ModuleContentDataModel readyForUpdateButton;
    /**
     * The one code entry being built for this button: initData creates it, dnaControlGet fills its
     * code, test sends replay it, and modifyModuleInfo stores it as the button's only code.
     */
    ModuleContentDataModel.CodeListBean readyCode;
    /**
     * Button images: index 0 is shown after a successful study and index 1 while idle or failed,
     * so the list must hold at least two entries or initView throws.
     */
    ArrayList<Integer> btnRes;
    /**
     * Label under the action image; initView falls back to "按键" when it is null or empty.
     */
    String btnString;


    /**
     * Also written to the server by saveDataToPhp through getLearningTypeString, and read back
     * from there on the next visit by studyModeIsKnown.
     */
    int learningType = ShowType.SELECT_TYPE;  //0:显示选择学习类型按钮 1:显示红外学习状态选择页面 2:显示射频学习状态选择页面
    /**
     * RF sub-step of the polling loop: RF_SCAN, then RF_SCAN_STUDY, then RF_IRDA. startStudy
     * resets it to RF_SCAN on every new countdown.
     */
    int rfscanActionFlag = ShowType.RF_SCAN;  //射频状态下 调用接口需要的状态
    boolean isHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView may already send an asynchronous entry request, and initData
        // creates readyCode before that request's main-thread callback can start the countdown
        // that reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_study_and_save);
        // The button to learn travels as a Serializable extra keyed by the activity name; without
        // it the screen closes before any view or host command is touched.
        readyForUpdateButton = (ModuleContentDataModel) getIntent().getSerializableExtra("DeviceStudyAndSaveActivity");
        if (readyForUpdateButton == null) {
            Toast.makeText(this, "未找到要学习的内容", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // No null check is made here, yet studyModeIsKnown and saveDataToPhp both read from this
        // model.
        localDeviceModel = (LocalDeviceModel) getIntent().getSerializableExtra("LocalDeviceModel");
        btnRes = getIntent().getIntegerArrayListExtra("btnRes");
        btnString = getIntent().getStringExtra("btnString");

        initView();
        initData();
    }

    /**
     * Builds a fresh code entry with a 300 delay, order index 0 and the button's name. Re-study
     * calls it again to drop the old code; the countdown ends as soon as the code is non-empty, so
     * a leftover code would report success right away.
     */
    private void initData() {
        readyCode = new ModuleContentDataModel.CodeListBean();
        readyCode.setDelay(300);
        readyCode.setOrderInex(0);
        readyCode.setName(readyForUpdateButton.getName());
    }


    /**
     * Decides whether back and the back arrow ask for confirmation. setStudyModel and startStudy
     * set it, and cancelStudyState clears it.
     */
    private boolean isLearning = false;//主机是否在学习中
    private boolean isStudySuccess = false;//是否学习成功了
    /**
     * Binds every view and click listener. It ends by either starting the stored learning mode or
     * showing the selection screen.
     */
    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        title = (TextView) findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        clv_select_learning_type = (ConstraintLayout) findViewById(R.id.clv_select_learning_type);
        clv_ir_study = (ConstraintLayout) findViewById(R.id.clv_ir_study);
        clv_rf_study = (ConstraintLayout) findViewById(R.id.clv_rf_study);

        btn_type_irstudy = (Button) findViewById(R.id.btn_type_irstudy);
        btn_type_rfstudy = (Button) findViewById(R.id.btn_type_rfstudy);
        btn_type_irstudy.setOnClickListener(this);
        btn_type_rfstudy.setOnClickListener(this);

        btn_join_ir_learning_status = (Button) findViewById(R.id.btn_join_ir_learning_status);
        btn_ir_get_code = (Button) findViewById(R.id.btn_ir_get_code);
        btn_test_ir_code = (Button) findViewById(R.id.btn_test_ir_code);
        btn_ir_update_moudle = (Button) findViewById(R.id.btn_ir_update_moudle);

        btn_join_ir_learning_status.setOnClickListener(this);
        btn_ir_get_code.setOnClickListener(this);
        btn_test_ir_code.setOnClickListener(this);
        btn_ir_update_moudle.setOnClickListener(this);

        btn_join_rf = (Button) findViewById(R.id.btn_join_rf);
        btn_rf_get_status = (Button) findViewById(R.id.btn_rf_get_status);
        btn_rf_rfscanstudy = (Button) findViewById(R.id.btn_rf_rfscanstudy);
        btn_rf_exit = (Button) findViewById(R.id.btn_rf_exit);
        btn_get_rf_code = (Button) findViewById(R.id.btn_get_rf_code);
        btn_test_rfcode = (Button) findViewById(R.id.btn_test_rfcode);
        btn_rf_update_moudle = (Button) findViewById(R.id.btn_rf_update_moudle);

        btn_join_rf.setOnClickListener(this);
        btn_rf_get_status.setOnClickListener(this);
        btn_rf_rfscanstudy.setOnClickListener(this);
        btn_rf_exit.setOnClickListener(this);
        btn_get_rf_code.setOnClickListener(this);
        btn_test_rfcode.setOnClickListener(this);
        btn_rf_update_moudle.setOnClickListener(this);

        iv_study_status = (ImageView) findViewById(R.id.iv_study_status);
        tv_study_status_title = (TextView) findViewById(R.id.tv_study_status_title);
        tv_study_status_des = (TextView) findViewById(R.id.tv_study_status_des);
        tv_study_des = findViewById(R.id.tv_study_des);
        iv_action_btn = (ImageView) findViewById(R.id.iv_action_btn);
        tv_action_btn = findViewById(R.id.tv_action_btn);

        btn_retry = (Button) findViewById(R.id.btn_retry);

        // Starts with the idle image at index 1; studySuccess later swaps in index 0.
        iv_action_btn.setImageResource(btnRes.get(1));
        tv_action_btn.setText(TextUtils.isEmpty(btnString) ? "按键" : btnString);
        btn_isses_yes = (Button) findViewById(R.id.btn_isses_yes);
        btn_isses_no = (Button) findViewById(R.id.btn_isses_no);
        btn_isses_yes.setOnClickListener(this);
        btn_isses_no.setOnClickListener(this);
        tv_cancel_down = (TextView) findViewById(R.id.tv_cancel_down);

        // Click stays off until studySuccess enables it, so the user cannot send a test before a
        // code exists.
        iv_action_btn.setOnClickListener(null);
        btn_retry.setOnClickListener(this);


        // When the mode is known, studyModeIsKnown has already called setStudyModel, which starts
        // learning; only otherwise is the selection screen shown.
        boolean isShowSelectWindow = !studyModeIsKnown();
        if (isShowSelectWindow) {
            setStudyModel(ShowType.SELECT_TYPE);
        }
    }

    /**
     * 是否知道设备的学习状态
     *
     * @return
     */
    private boolean studyModeIsKnown() {
        // A null eq_extend would throw on the equals call below, which sits outside the try, so
        // the device model must carry a non-null extension string.
        boolean isKnown = false;
        boolean isEmpty = localDeviceModel.getEq_extend().equals("");
        try {
            if (!isEmpty) {
                // Parses the extension with fastjson. For example {"LearningType":"RF"} sets
                // RF_STUDY, starts RF learning at once and returns true. Other values, a missing
                // key or a parse error leave learning off and return false.
                Map<String, Object> root = JSON.parseObject(localDeviceModel.getEq_extend());
                if (root.containsKey("LearningType")) {
                    switch (root.get("LearningType").toString()) {
                        case "IR":
                            tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_ir);
                            learningType = ShowType.IR_STUDY;
                            setStudyModel(ShowType.IR_STUDY);
                            isKnown = true;
                            break;
                        case "RF":
                            tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_rf);
                            learningType = ShowType.RF_STUDY;
                            setStudyModel(ShowType.RF_STUDY);
                            isKnown = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "转换json出现异常 " + localDeviceModel.getEq_extend());
            e.printStackTrace();
        }
        return isKnown;
    }

    /**
     * SELECT_TYPE only toggles layouts. IR_STUDY and RF_STUDY mark learning and send the host's
     * entry command. Any other value does nothing, so a retry while learningType is still
     * SELECT_TYPE only shows the selection screen.
     */
    private void setStudyModel(int showType) {
        switch (showType) {
            case ShowType.SELECT_TYPE:
                title.setText("选择学习模式");
                clv_select_learning_type.setVisibility(View.VISIBLE);
                clv_ir_study.setVisibility(View.GONE);
                clv_rf_study.setVisibility(View.GONE);
                break;
            case ShowType.IR_STUDY:  //加载红外学习界面,并进入红外学习状态
                tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_ir);
                title.setText("按键学习");
                isLearning = true;
                enterIRDAStudyState();
                break;
            case ShowType.RF_STUDY: //加载射频学习界面,并进入射频扫描状态
                tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_rf);
                title.setText("按键学习");
                isLearning = true;
                enterRFStudyState();
                break;
        }
    }


    /**
     * 进入红外学习模式
     */
    private void enterIRDAStudyState() {
        // Sends "get irdastudy" to put the host into IR learning. On success startStudy begins the
        // countdown; a failed status or an error shows the entry-failure UI and cancels the study
        // state.
        learningType = ShowType.IR_STUDY;
        clv_select_learning_type.setVisibility(View.GONE);
        clv_ir_study.setVisibility(View.VISIBLE);
        clv_rf_study.setVisibility(View.GONE);
        FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {{
            add("irdastudy");
        }}).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
                    startStudy();
                } else {
                    LogUtil.d(TAG, "进入学习状态失败");
                    studyFailed(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "进入学习状态时产生严重错误");
                e.printStackTrace();
                studyFailed(0);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 进入射频学习模式
     * 先set rfscan 进入扫描状态,成功后开始倒计时并轮询学习状态
     */
    private void enterRFStudyState() {
        // RF learning reuses the IR status layout; clv_rf_study stays hidden in both modes.
        clv_select_learning_type.setVisibility(View.GONE);
        clv_ir_study.setVisibility(View.VISIBLE);
        clv_rf_study.setVisibility(View.GONE);
        learningType = ShowType.RF_STUDY;
        // Sets "rfscan" with an empty value on the first device of the current module, so that
        // module must have at least one device. Success starts the same countdown, whose polling
        // then follows the RF sub-steps.
        FamilyManager.getInstance().dnaControlSet(new ArrayList<String>() {
            {
                add("rfscan");
            }
        }, new ArrayList<String>() {
            {
                add("");
            }
        }, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
                    startStudy();
                } else {
                    LogUtil.d(TAG, "射频进入学习状态失败");
                    studyFailed(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "射频进入学习状态错误");
                e.printStackTrace();
                studyFailed(0);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 显示学习失败的UI并退出学习状态
     * tag 0:进入学习状态失败 1:学习超时失败
     */
    public void studyFailed(int tag) {
        // Tag 0 shows the entry-failure title and tag 1 the timeout title; any other tag leaves
        // the title as it was. cancelStudyState then tells the host to stop and clears isLearning,
        // so back no longer asks for confirmation.
        iv_study_status.setImageResource(R.mipmap.icon_study_fail);
        iv_study_status.setVisibility(View.VISIBLE);
        tv_cancel_down.setVisibility(View.GONE);
        if (tag == 0) {
            tv_study_status_title.setText(R.string.brolink_enter_wifi_study_failed);
        } else if (tag == 1) {
            tv_study_status_title.setText(R.string.brolink_wifi_study_title_failed);
        }
        tv_study_status_des.setText(R.string.brolink_wifi_study_des_failed);
        btn_retry.setVisibility(View.VISIBLE);
        iv_action_btn.setImageResource(btnRes.get(1));
        cancelStudyState();
    }

    public void studySuccess() {
        // Switches the action image to the success image and turns its click on, so the user can
        // replay the learned code to the real appliance. The countdown cancels the study state
        // right after this call.
        isStudySuccess = true;
        iv_study_status.setImageResource(R.mipmap.icon_study_fail);
        iv_study_status.setVisibility(View.VISIBLE);
        tv_cancel_down.setVisibility(View.GONE);
        tv_study_status_title.setText(R.string.brolink_wifi_study_title_success);
        tv_study_status_des.setText(R.string.brolink_wifi_study_des_success);
        btn_retry.setVisibility(View.GONE);
        iv_action_btn.setImageResource(btnRes.get(0));
        iv_action_btn.setOnClickListener(this);
    }

    public void startStudy() {
        // Resets the status area to the scanning state and hides the retry and yes/no buttons, so
        // a retry or re-study always starts from the same screen.
        isLearning = true;
        iv_study_status.setImageResource(R.mipmap.icon_study_fail);
        iv_study_status.setVisibility(View.GONE);
        tv_cancel_down.setText("30S");
        tv_cancel_down.setVisibility(View.VISIBLE);
        tv_study_status_title.setVisibility(View.VISIBLE);
        tv_study_status_title.setText(R.string.brolink_wifi_study_title_scanning);
        if (ShowType.RF_STUDY == learningType) {
            tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_rf);
        } else {
            tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_ir);
        }
        btn_retry.setVisibility(View.GONE);
        btn_isses_yes.setVisibility(View.GONE);
        btn_isses_no.setVisibility(View.GONE);
        iv_action_btn.setOnClickListener(null);

        // RF polling must begin by reading the scan status again, even when a previous run had
        // reached a later sub-step.
        rfscanActionFlag = ShowType.RF_SCAN;
        // Emits ticks 0 through 29, one second apart, starting at once, and then completes. The
        // text goes from "30S" to "29S" on tick 0 and to "0S" on tick 29.
        mDisposable = Flowable.intervalRange(0, 30, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        LogUtil.d(TAG, "当前执行线程 " + Thread.currentThread().getName() + tick);

                        // The code check runs before this tick's poll, and poll replies arrive
                        // later. A code fetched after the poll on tick 3 is therefore seen at tick
                        // 4 at the earliest. Disposing here stops the stream, so doOnComplete
                        // never reports a timeout after success.
                        if (!TextUtils.isEmpty(readyCode.getCode())) { //只有学习到了code才停止
                            LogUtil.d(TAG, "结束倒计时并更新到学习UI");
                            studySuccess();
                            LogUtil.d(TAG + "射频", "执行终止学习状态并抛弃该观察者");
                            cancelStudyState();
                            mDisposable.dispose();
                        }
                        tv_cancel_down.setText(29 - tick + "S");
                        // Ticks 0, 3, 6 and so on up to 27 poll the host, which gives ten polls in
                        // the 30 seconds.
                        if (tick % 3 == 0) {  //3秒获取一次状态
                            LogUtil.d(TAG, "执行任务 learningType : " + learningType);
                            LogUtil.d(TAG, "执行任务 rfscanActionFlag : " + rfscanActionFlag);
                            getHostStudyState();
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "结束倒计时并宣布学习失败");
                        studyFailed(1);
                        mDisposable.dispose();
                        LogUtil.d(TAG, "结束");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtil.d(TAG, "错误");
                        mDisposable.dispose();
                    }
                })
                .subscribe();
    }

    /**
     * 获取当前主机状态
     */
    private void getHostStudyState() {
        // IR polls "irda" for the learned code each time. RF walks a small state machine in which
        // dnaControlGet and the rfscanstudy reply move rfscanActionFlag forward.
        switch (learningType) {
            case ShowType.IR_STUDY:
                dnaControlGet("irda");
                break;
            case ShowType.RF_STUDY:
                switch (rfscanActionFlag) {
                    // Example: tick 0 gets rfscan, and a value of "1" moves the flag to
                    // RF_SCAN_STUDY. Tick 3 sets rfscanstudy, and success moves it to RF_IRDA.
                    // Tick 6 and later ticks poll irda like IR.
                    case ShowType.RF_SCAN:    //第一步 则执行获取扫频状态
                        LogUtil.d(TAG + "射频", "执行获取扫频状态码");
                        dnaControlGet("rfscan");
                        break;
                    case ShowType.RF_SCAN_STUDY:   //扫频状态为1 则set rfscanstudy 进入学习状态
                        FamilyManager.getInstance().dnaControlSet("rfscanstudy", "")
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<BLStdControlResult>() {
                                    @Override
                                    public void onNext(BLStdControlResult blStdControlResult) {
                                        if (blStdControlResult.succeed()) {
                                            LogUtil.d(TAG, "射频 进入学习状态成功");
                                            // On a failed status the flag stays at RF_SCAN_STUDY,
                                            // so the next poll sends rfscanstudy again.
                                            rfscanActionFlag = ShowType.RF_IRDA;
                                        } else {
                                            LogUtil.d(TAG, "射频 进入学习状态失败 code : " + blStdControlResult.getStatus());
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
                        break;
                    case ShowType.RF_IRDA:
                        LogUtil.d(TAG + "射频", "执行获取射频码");
                        dnaControlGet("irda");
                        break;
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The debug buttons each issue one raw command. The action image and the test buttons send
        // readyCode's code back through dnaControlSet, which then asks whether the appliance
        // reacted.
        switch (v.getId()) {
            case R.id.basics_back:
                // While the host is learning, leaving needs confirmation; otherwise the countdown
                // is disposed first so its callbacks don't touch a finished screen.
                if (isLearning) {
                    showIsCancelDialog();
                } else {
                    if (mDisposable != null && !mDisposable.isDisposed()) {
                        mDisposable.dispose();
                    }
                    finish();
                }
                break;
            case R.id.btn_type_irstudy: //调用状态 0:显示选择学习类型按钮 1:显示红外学习状态选择页面 2:显示射频学习状态选择页面
                setStudyModel(ShowType.IR_STUDY);
                break;
            case R.id.btn_type_rfstudy:
                setStudyModel(ShowType.RF_STUDY);
                break;
            case R.id.btn_join_ir_learning_status:
                dnaControlGet("irdastudy");
                break;
            case R.id.btn_ir_get_code:
                dnaControlGet("irda");
                break;
            case R.id.btn_test_ir_code:
                dnaControlSet("irda", readyCode.getCode());
                break;

            case R.id.btn_join_rf:
                dnaControlSet("rfscan", "");
                break;
            case R.id.btn_rf_get_status:
                dnaControlGet("rfscan");
                break;
            case R.id.btn_rf_rfscanstudy:
                dnaControlSet("rfscanstudy", "");
                break;
            case R.id.btn_rf_exit:
                dnaControlSet("rfcancelstudy", "");
                break;
            case R.id.btn_get_rf_code:
                dnaControlGet("irda");
                break;
            case R.id.btn_test_rfcode:
                dnaControlSet("irda", readyCode.getCode());
                break;

            case R.id.tv_action_btn:
            case R.id.iv_action_btn:
                dnaControlSet("irda", readyCode.getCode());
                break;
            // A confirmed test leads to saving: the host module first, then the server record.
            case R.id.btn_isses_yes:  //问题是yes,执行保存
                modifyModuleInfo();
                break;
            case R.id.btn_isses_no:
                // A non-cancelable dialog offers re-study, which clears the code and restarts the
                // same mode, or retry, which hides the question so the user can press the action
                // image again.
                final WifiStudyIssuesDialog wifiStudyIssuesDialog = new WifiStudyIssuesDialog(this);
                wifiStudyIssuesDialog.setCancelable(false);
                wifiStudyIssuesDialog.setCanceledOnTouchOutside(false);
                wifiStudyIssuesDialog.setOnClickListener(new WifiStudyIssuesDialog.OnClickListener() {
                    @Override
                    public void onReStudyClick() {
                        wifiStudyIssuesDialog.dismiss();
                        //重置学习的模块,和学习的code
                        initData();
                        // Restarts with the same learningType, which sends the entry command and a
                        // new countdown.
                        setStudyModel(learningType);

                    }

                    @Override
                    public void onReTryClick() {
                        wifiStudyIssuesDialog.dismiss();
                        // Keeps the learned code and only restores the success text, so the action
                        // image can be pressed again.
                        btn_isses_yes.setVisibility(View.GONE);
                        btn_isses_no.setVisibility(View.GONE);
                        tv_study_status_des.setText(R.string.brolink_wifi_study_des_success);
                    }
                });
                wifiStudyIssuesDialog.show();

                break;
            case R.id.btn_retry:
                // Shown only after a failure; restarts whichever mode was active.
                setStudyModel(learningType);
                break;
        }
    }

    /**
     * Shows a wait dialog and sends one set command through FamilyManager. doFinally runs on
     * success and on error alike, so every send, debug ones included, ends by hiding the dialog
     * and showing the "did it work?" question with yes/no. Reply data is only logged, and only
     * when the status is 0.
     */
    private synchronized void dnaControlSet(String param, String val) {
        baseWD.show();
        baseWD.setCanceledOnTouchOutside(false);
        baseWD.setWaitText("操作中...");
        FamilyManager.getInstance().dnaControlSet(param, val).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (baseWD.isShowing()) {
                            baseWD.dismiss();
                        }
                        iv_study_status.setVisibility(View.GONE);
                        tv_study_status_title.setVisibility(View.GONE);
                        tv_cancel_down.setVisibility(View.GONE);
                        tv_study_status_des.setText(R.string.brolink_wifi_study_issue);
                        btn_isses_yes.setVisibility(View.VISIBLE);
                        btn_isses_no.setVisibility(View.VISIBLE);
                    }
                }).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.getStatus() == 0) {
                    BLStdData data = blStdControlResult.getData();
                    LogUtil.d(TAG, "set 数据: " + JSON.toJSONString(data));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, param + "set 执行成功");
            }
        });
    }

    /**
     * Runs a synchronous BLLet.Controller.dnaControl "get" for one parameter on an io thread,
     * against the first device of the current module, and handles the reply on the main thread.
     * Several calls can be in flight at once, since the countdown does not wait for replies.
     */
    private synchronized void dnaControlGet(String param) {
        Observable.create(new ObservableOnSubscribe<BLStdControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLStdControlResult> e) throws Exception {
                BLStdControlParam stdControlParam = new BLStdControlParam();
                stdControlParam.setAct("get");
                stdControlParam.getParams().add(param);
                BLStdControlResult blStdControlResult = BLLet.Controller.dnaControl(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid(), null, stdControlParam);
                // A non-zero status goes to onError, where it is only printed, so a failed poll
                // changes no state and the next poll tries again.
                if (blStdControlResult.getStatus() != 0) {
                    e.onError(new Exception("操作失败 " + blStdControlResult.getStatus()));
                }
                e.onNext(blStdControlResult);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {  //判断返回信息
                LogUtil.d(TAG, "接口返回状态 : " + blStdControlResult.getStatus());
                if (blStdControlResult != null && blStdControlResult.getStatus() == 0) {
                    BLStdData data = blStdControlResult.getData();

                    LogUtil.d(TAG, "get 数据: " + JSON.toJSONString(data));

                    // Dispatch is by the first returned parameter name. For "irda", the first
                    // value of the first list becomes readyCode's code, which the countdown picks
                    // up on a later tick; an extraction error is printed and leaves the code
                    // unchanged.
                    if (data.getParams().get(0).equals("irda")) {  //提取数据
                        try {
                            //用于上传给php的code
                            readyCode.setCode(data.getVals().get(0).get(0).getVal().toString());
                            Log.d("测试code", " " + data.getVals().get(0).get(0).getVal().toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data.getParams().get(0).equals("rfscan")) {//提取数据

                        // A scan status of "1" lets the next RF poll request rfscanstudy. "4" is
                        // only logged, so polling keeps reading rfscan until the countdown times
                        // out.
                        if ("1".equals(data.getVals().get(0).get(0).getVal().toString())) {  //进入射频学习模式
                            LogUtil.d(TAG, "进入射频学习模式");
                            rfscanActionFlag = ShowType.RF_SCAN_STUDY;

                            tv_study_status_des.setText(R.string.brolink_wifi_study_des_scanning_rf_study);
                        }

                        if ("4".equals(data.getVals().get(0).get(0).getVal().toString())) {  //进入射频学习模式失败
                            LogUtil.d(TAG, "进入射频失败 code : " + data.getVals().get(0).get(0).getVal().toString());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, param + " get 执行成功");

            }
        });
    }

    /**
     * 保存数据到主机
     */
    private void modifyModuleInfo() {
        // Shows the wait dialog, then builds the new module content off the main thread.
        baseWD.setWaitText("正在更新主机信息...");
        baseWD.setCancelable(false);
        baseWD.setCanceledOnTouchOutside(false);
        baseWD.show();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Only the clone is changed and sent. saveDataToPhp later reads the content again
                // from getCurrentModuleInfo, not from this clone.
                BLFamilyModuleInfo moduleInfoClone = FamilyManager.getInstance().cloneCurrentModuleInfo();
                // The saved button carries exactly one code, readyCode, and any earlier codes of
                // this button are replaced.
                readyForUpdateButton.setCodeList(new ArrayList<ModuleContentDataModel.CodeListBean>() {
                    {
                        add(readyCode);
                    }
                });
                String content = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
                List<ModuleContentDataModel> moudleButtons = new ArrayList<>();
                // Content is a JSON list of button models. Empty or null content starts from an
                // empty list, which then holds only this button.
                if (!TextUtils.isEmpty(content)) {
                    Gson gson = new Gson();
                    moudleButtons = gson.fromJson(content, new TypeToken<List<ModuleContentDataModel>>() {
                    }.getType());
                }
                boolean isNeedAdd = true;
                // The match is by function, and existing entries need a non-null function.
                // Example: content has functions A and B; learning A replaces A's code list and
                // keeps 2 entries, while learning C appends it and gives 3.
                for (ModuleContentDataModel button : moudleButtons) {
                    if (button.getFunction().equals(readyForUpdateButton.getFunction())) {
                        button.setCodeList(readyForUpdateButton.getCodeList());
                        isNeedAdd = false;
                        break;
                    }
                }
                if (isNeedAdd) {
                    moudleButtons.add(readyForUpdateButton);
                }
                moduleInfoClone.getModuleDevs().get(0).setContent(String.valueOf(JSON.toJSON(moudleButtons)));
                LogUtil.d(TAG, "更新 " + moduleInfoClone.getName() + " 模块的 " + moduleInfoClone.getModuleDevs().get(0).getDid() + "设备信息 :" + moduleInfoClone.getModuleDevs().get(0).getContent());
                BLModuleControlResult bmc = FamilyManager.getInstance().modifyModuleInfo(moduleInfoClone);
                // Only complete or error is emitted, never a value, so the observer's onNext stays
                // empty and its onComplete starts the server upload.
                if (bmc.succeed()) {
                    e.onComplete();
                } else {
                    e.onError(new Exception("更新失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (baseWD.isShowing()) {
                    baseWD.dismiss();
                }
            }
        }).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(DeviceStudyAndSaveActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                Toast.makeText(DeviceStudyAndSaveActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                saveDataToPhp();
            }
        });
    }

    /**
     * Rebuilds the device's extension JSON and sends it with the stored device fields; the screen
     * finishes whether the request succeeds or fails.
     */
    public void saveDataToPhp() {
        baseWD.setWaitText("正在保存数据...");
        if (baseWD != null && !baseWD.isShowing()) baseWD.show();
        Map<String, Object> root = null;
        try {
            Gson gson = new Gson();
            // The Gson result replaces the fastjson one. Any parse failure leaves root null, which
            // becomes an empty map below, so unreadable extension data is replaced rather than
            // kept.
            root = JSON.parseObject(localDeviceModel.getEq_extend());
            root = gson.fromJson(localDeviceModel.getEq_extend(), new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {

        }
        if (root == null) {
            root = new HashMap<>();
        }
        // Reads the host content again so the server gets the whole button list, not just this
        // button.
        String content = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
        List<ModuleContentDataModel> moudleButtons = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            moudleButtons = gson.fromJson(content, new TypeToken<List<ModuleContentDataModel>>() {
            }.getType());
        }
        // Existing keys are kept and these two overwritten. Example: {"x":1} with IR becomes
        // {"x":1.0,"LearningType":"IR","Scriptfunction":[...]}, because Gson reads untyped numbers
        // as Double. Storing LearningType lets studyModeIsKnown skip the selection screen next
        // time.
        root.put("LearningType", ShowType.getLearningTypeString(learningType));
        root.put("Scriptfunction", moudleButtons);
        String extend = new Gson().toJson(root);

        LogUtil.d("extend = " + extend);

        //请求
        HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
            @Override
            public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                LogUtil.d(TAG, "更新到数据库成功 id = " + addOrUpdateDeviceSubject.getEqu_id());
            }

            @Override
            public void onError(Throwable e) {
                if (baseWD != null && baseWD.isShowing()) baseWD.dismiss();
                LogUtil.d(TAG, "更新到数据库失败");
                e.printStackTrace();
                finish();
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "更新到数据库完成");
                finish();
            }
        }, localDeviceModel.getEq_sign(), localDeviceModel.getEq_serial(), null, extend, localDeviceModel.getEq_pwd(), null, localDeviceModel.getEq_name(), localDeviceModel.getEq_real_name(), localDeviceModel.getHost_id(), localDeviceModel.getRoom_id(), localDeviceModel.getEq_id());
    }


    /**
     * 提示用户是否放弃学习
     */
    private void showIsCancelDialog() {
        // The first button only closes the dialog. The second disposes the countdown and finishes,
        // and onDestroy then tells the host to cancel learning.
        final NormalDialog dialog = new NormalDialog(DeviceStudyAndSaveActivity.this);
        dialog.setTitle("取消提示");
        dialog.content("是否取消学习？");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is needed only while isLearning is set; otherwise finish, and onDestroy
        // disposes the countdown.
        if (isLearning) {
            showIsCancelDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is disposed before the cancel command, so no late tick can restart
        // polling. The host is told to cancel even when the screen closes mid-study.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        cancelStudyState();
    }

    private void cancelStudyState() {
        // isLearning is cleared at once without waiting for the host. The same rfcancelstudy
        // command is sent in both IR and RF mode, and its result and errors are ignored.
        isLearning = false;
        FamilyManager.getInstance().dnaControlSet("rfcancelstudy", "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<BLStdControlResult>() {
                    @Override
                    public void onNext(BLStdControlResult blStdControlResult) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Values 0 to 2 are screen and mode values held in learningType; 100 to 102 are RF polling
     * sub-steps held in rfscanActionFlag.
     */
    public static final class ShowType {
        public static final int SELECT_TYPE = 0;

        public static final int IR_STUDY = 1;

        public static final int RF_STUDY = 2;
        public static final int RF_SCAN = 100;
        public static final int RF_SCAN_STUDY = 101;
        public static final int RF_IRDA = 102;
        public static final int RF_SCAN_CEL_STUDY = 103;


        public static final String ACT_GET = "get";
        public static final String ACT_SET = "set";

        /**
         * Produces the strings that studyModeIsKnown recognizes. SELECT_TYPE and any other value
         * give an empty string, which studyModeIsKnown treats as unknown.
         */
        public static String getLearningTypeString(int learningType) {
            switch (learningType) {
                case IR_STUDY:
                    return "IR";
                case RF_STUDY:
                    return "RF";
            }
            return "";
        }
    }

}
