/*
 * Lets the user teach a TV or set-top-box remote new infrared buttons and replay the ones already
 * learned, shown as a three-column grid. Tapping the add button shows a learning dialog and sends
 * an "irdastudy" read to the device. On success, a one-second timer polls the "irda" value until a
 * code arrives or time runs out. A learned code can be tested, then saved as a new module entry,
 * followed by a server save and a list refresh. All study requests and timers share one
 * CompositeDisposable, so a failure or destroy stops them together.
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
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.adapter.devices.TvStbCustomAdapter;
import com.lordato.jhome.ui.components.ReStudyDialog;
import com.lordato.jhome.ui.components.WifiStudyIssuesDialog;
import com.lordato.jhome.ui.components.WifiStudySuccessDialog;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Receives clicks from its own views and grid-button taps from the adapter, and routes each to
 * study, save or replay.
 */
public class TvStbCustomBtnsFragment extends BaseFragment implements View.OnClickListener, TvStbCustomAdapter.ButtonClickInterface {

    private static final String TAG = "TvStbCustomBtnsFragment";
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    private TextView title;
    private ConstraintLayout tv_stb_custom_container;
    private Button btn_add_custom;
    private ConstraintLayout tv_stb_custom_name_container;
    private RecyclerView tv_stb_rlv_custom;
    /**
     * Grid adapter built over the view model's custom-button list; after a refresh it is told to
     * redraw with notifyDataSetChanged.
     */
    private TvStbCustomAdapter tvStbCustomAdapter;
    private EditText ev_tv_stb_btn_name, ev_tv_stb_imgurl;
    private TextView tv_btn_tv_stb_save_custom;
    DeviceControlDetailModel deviceControlDetailModel;
    private DeviceControlDetailViewModel detailViewModel;
    /**
     * Holds the code of the button now being learned; it is recreated empty for each study, filled
     * by the "irda" poll and added to the new button's code list by saveData.
     */
    private ModuleContentDataModel.CodeListBean readyCode;
    /**
     * Holds the study request, the timer and every poll; clear() is used instead of dispose() so
     * the same container can take the next study's subscriptions.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    ReStudyDialog reStudyDialog;
    WifiStudySuccessDialog wifiStudySuccessDialog;

    public TvStbCustomBtnsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so every fragment of that activity shares one view model;
        // the cast fails if the host is any other activity.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup conatiner, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_tv_stb_custom, conatiner, false);

        pr_titlebar = view.findViewById(R.id.include3);
        basics_back = view.findViewById(R.id.basics_back);
        title = view.findViewById(R.id.title);

        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        title.setVisibility(View.VISIBLE);
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        tv_stb_custom_container = view.findViewById(R.id.tv_stb_custom_container);
        tv_stb_custom_name_container = view.findViewById(R.id.tv_stb_custom_name_container);

        btn_add_custom = view.findViewById(R.id.btn_add_custom);
        btn_add_custom.setOnClickListener(this);

        tv_stb_rlv_custom = view.findViewById(R.id.tv_stb_rlv_custom);
        // Three buttons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        tv_stb_rlv_custom.setLayoutManager(gridLayoutManager);
        tvStbCustomAdapter = new TvStbCustomAdapter(mActivity, detailViewModel.getmCustomBtns());
        tvStbCustomAdapter.setButtonClickInterface(this);
        tv_stb_rlv_custom.setAdapter(tvStbCustomAdapter);


        ev_tv_stb_btn_name = view.findViewById(R.id.ev_tv_stb_btn_name);
        ev_tv_stb_imgurl = view.findViewById(R.id.ev_tv_stb_imgurl);
        tv_btn_tv_stb_save_custom = view.findViewById(R.id.tv_btn_tv_stb_save_custom);
        // Stays hidden until enterSaveState asks for a name and image.
        tv_btn_tv_stb_save_custom.setVisibility(View.GONE);
        tv_btn_tv_stb_save_custom.setOnClickListener(this);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initData() {
        // Redraws the grid from the view model's current list before the base class loads its
        // data.
        tvStbCustomAdapter.notifyDataSetChanged();

        super.initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                mActivity.finish();
                break;
            case R.id.btn_add_custom:
                // Starts a new study: an empty model, an empty readyCode so the poll loop keeps
                // waiting, and a dialog shown before the request.
                deviceControlDetailModel = new DeviceControlDetailModel();
                deviceControlDetailModel.setButtonName("");
                deviceControlDetailModel.setFunName("");
                ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
                moduleContentDataModel.setType(1);

                deviceControlDetailModel.setModuleContentDataModel(moduleContentDataModel);
                readyCode = new ModuleContentDataModel.CodeListBean();

                reStudyDialog = new ReStudyDialog(mActivity);
                reStudyDialog.setOnClickListener(new ReStudyDialog.OnClickListener() {
                    // Pressing back inside the dialog makes it non-cancelable from then on.
                    @Override
                    public void onBack() {
                        reStudyDialog.setCancelable(false);
                        reStudyDialog.setCanceledOnTouchOutside(false);
                    }
                });

                reStudyDialog.show();

                // Only a successful "irdastudy" result starts the polling timer; a failed result
                // or an error shows the failure dialog instead.
                DisposableObserver<BLStdControlResult> disposableObserver = getIrdastudyDisposable();
                FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
                    {
                        add("irdastudy");
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(disposableObserver);

                compositeDisposable.add(disposableObserver);

                break;
            case R.id.tv_btn_tv_stb_save_custom:
                // Arguments go in saveData's order, image URL first and button name second; either
                // one empty sends the user back to the entry form.
                saveData(String.valueOf(ev_tv_stb_imgurl.getText()), String.valueOf(ev_tv_stb_btn_name.getText()));
                break;
            default:
                break;

        }
    }

    /**
     * Turns the reply to the study request into the next step: timer on success, failure dialog
     * otherwise. Completion needs no action.
     */
    private DisposableObserver<BLStdControlResult> getIrdastudyDisposable() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult result) {
                if (result.succeed()) {
                    startStudy();
                } else {
                    studyFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                studyFailed();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Emits 0 at once and then one more value each second; the value counts the seconds since
     * learning began.
     */
    private void startStudy() {
        DisposableObserver<Long> countDownDisposable = getCountDownDisposable();
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countDownDisposable);
        compositeDisposable.add(countDownDisposable);
    }

    /**
     * Drives the learning loop. Each tick checks for a timeout, then for a learned code, and on
     * ticks divisible by three sends another "irda" read.
     */
    private DisposableObserver<Long> getCountDownDisposable() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                LogUtil.d(TAG, "当前执行线程 " + Thread.currentThread().getName() + aLong);
                // Tick 29 ends learning after about 29 seconds, checked before the code so a
                // timeout wins on that tick. Polls therefore go out at ticks 0, 3, …, 27, ten in
                // all.
                if (aLong == 29) {
                    //学习超时
                    studyFailed();
                    dispose();
                    return;
                }

                // The poll reply fills readyCode asynchronously, so a code read after tick 3's
                // request is seen at tick 4 at the earliest, then the success dialog opens and
                // this timer stops.
                if (!TextUtils.isEmpty(readyCode.getCode())) {
                    studySuccess();
                    dispose();
                } else if (aLong % 3 == 0) {
                    //每3s判断一下是否学习成功
                    LogUtil.d(TAG, "红外学习开始");
                    // Each poll gets its own observer, added to the shared container so a failure
                    // or destroy also cancels requests still in flight.
                    DisposableObserver<BLStdControlResult> dnaControlObserver = getDnaControlGetDisposable();
                    FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
                        {
                            add("irda");
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(dnaControlObserver);
                    compositeDisposable.add(dnaControlObserver);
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
     * Reads a poll reply. A failed status is only logged and leaves readyCode empty, so the timer
     * keeps polling until it times out.
     */
    private DisposableObserver<BLStdControlResult> getDnaControlGetDisposable() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (!blStdControlResult.succeed()) {
                    LogUtil.d(TAG, "操作失败 " + blStdControlResult.getStatus());
                } else {
                    BLStdData stdData = blStdControlResult.getData();
                    LogUtil.d(TAG, "get 数据: " + JSON.toJSONString(stdData));
                    //获取码值
                    if (stdData.getParams().get(0).equals("irda")) {
                        try {
                            // Takes the first value of the first list. If any list is empty or a
                            // value is null, the exception is caught and readyCode stays empty, so
                            // polling goes on.
                            readyCode.setCode(stdData.getVals().get(0).get(0).getVal().toString());
                            LogUtil.d(TAG + "测试code", " " + stdData.getVals().get(0).get(0).getVal().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * 学习成功
     */
    private void studySuccess() {
        // Closes the learning dialog before the result dialog opens, so only one of them is on
        // screen.
        if (reStudyDialog != null && reStudyDialog.isShowing()) {
            reStudyDialog.dismiss();
        }

        LogUtil.d(TAG, "已经学习到码 " + readyCode.getCode());

        wifiStudySuccessDialog = new WifiStudySuccessDialog(mActivity);
        wifiStudySuccessDialog.setCancelable(false);
        wifiStudySuccessDialog.setCanceledOnTouchOutside(false);
        wifiStudySuccessDialog.setOnClickListener(new WifiStudySuccessDialog.OnClickListener() {
            @Override
            public void onAfterTesting() {
                // Sends the learned code back to the first device of the current module, so the
                // user can check it on the real TV before keeping it.
                FamilyManager.getInstance().dnaControlSet(new ArrayList<String>(){{
                    add("irda");
                }}, new ArrayList<Object>() {
                    {
                        add(readyCode.getCode());
                    }
                }, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid())
                        .subscribe(new DisposableObserver<BLStdControlResult>() {
                            @Override
                            public void onNext(BLStdControlResult stdControlResult) {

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

            @Override
            public void onYes() {
                wifiStudySuccessDialog.dismiss();

                // TextUtils.isEmpty(null) is true, so this call always takes saveData's early
                // branch: a toast plus the name and image form. The actual save happens later,
                // from the save button.
                saveData(null, null);
            }

            @Override
            public void onNo() {
                wifiStudySuccessDialog.dismiss();
                // Drops any pending subscriptions, then shows the same failure dialog a timeout
                // would.
                compositeDisposable.clear();
                studyFailed();
            }
        });

        wifiStudySuccessDialog.show();

    }


    /**
     * Saves readyCode as a new custom button. First the module is changed on the BroadLink side,
     * then on success the data goes to the server. The grid is refreshed and the form is hidden
     * only once the refresh completes.
     */
    private void saveData(String backgroundUrlString, String btnName) {
        // Both fields are needed; the early return leaves readyCode untouched, so the form can be
        // filled in and saved again.
        if (TextUtils.isEmpty(backgroundUrlString) || TextUtils.isEmpty(btnName)) {
            Toast.makeText(mActivity, "请输入按键名称", Toast.LENGTH_SHORT).show();
            enterSaveState();
            return;
        }

        // Blocking wait dialog; the doFinally step below is what closes it on success, on error or
        // on dispose.
        waitDialog.setWaitText("数据保存中");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        waitDialog.show();

        // The view model supplies the blank entry; type 1, name and background are set here, and
        // the learned code is appended to its code list.
        DeviceControlDetailModel customBtn = detailViewModel.getNewDeviceControlDetailModel();

        customBtn.getModuleContentDataModel().getCodeList().add(readyCode);
        customBtn.getModuleContentDataModel().setType(1);
        customBtn.setButtonName(btnName);
        customBtn.getModuleContentDataModel().setName(btnName);
        customBtn.getModuleContentDataModel().setBackground(backgroundUrlString);
        detailViewModel.modifyModuleInfo(customBtn)
                .doOnNext(new Consumer<BLModuleControlResult>() {
                    @Override
                    public void accept(BLModuleControlResult moduleControlResult) throws Exception {
                        if (moduleControlResult.succeed()) {
                            // Runs only when the module change succeeded, in parallel with the
                            // server save below. Its completion is what leaves the form and
                            // redraws the grid.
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
                                            LogUtil.d(TAG, "更新数据成功");
                                            leaveSaveState();
                                            tvStbCustomAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    }
                })
                .concatMap(new Function<BLModuleControlResult, ObservableSource<AddOrUpdateDeviceSubject>>() {
                    @Override
                    public ObservableSource<AddOrUpdateDeviceSubject> apply(BLModuleControlResult blModuleControlResult) throws Exception {
                        // Stays the default error unless the module change succeeded and an extend
                        // string was produced.
                        Observable<AddOrUpdateDeviceSubject> observable = Observable.error(new Exception("模块更新失败"));
                        if (blModuleControlResult.succeed()) {
                                String extend = detailViewModel.getUpdateExtendString(1);
                                if (!TextUtils.isEmpty(extend)) {
                                    observable =  detailViewModel.saveDataToPhp(extend);
                                } else {
                                    throw new Exception("extend 不正确");
                                }

                        }

                        return observable;
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AddOrUpdateDeviceSubject>() {
            @Override
            public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                LogUtil.d(TAG, "保存到数据库成功");
            }

            // Any step's failure lands here. The form stays visible with its text, so the user can
            // press save again.
            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "保存过程中出现错误");
                Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Common end of any failed study, whether from a timeout, an "irdastudy" failure or a rejected
     * code.
     */
    private void studyFailed() {

        if (reStudyDialog != null && reStudyDialog.isShowing()) {
            reStudyDialog.dismiss();
        }

        WifiStudyIssuesDialog wifiStudyIssuesDialog = new WifiStudyIssuesDialog(mActivity);
        wifiStudyIssuesDialog.setCanceledOnTouchOutside(false);
        wifiStudyIssuesDialog.setCancelable(false);
        wifiStudyIssuesDialog.onlyNeedConfirm();
        wifiStudyIssuesDialog.show();
        // Stops the timer and any polls in flight, so a late reply cannot reopen the success
        // dialog after the failure dialog.
        compositeDisposable.clear();
    }

    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel model) {
        LogUtil.d(TAG, "按钮 " + model.getButtonName() + "被点击" + String.format("\n 按钮%s学习", model.isStudied() ? "已" : "未"));

        // The target is always the first device in the current module's device list.
        FamilyManager.getInstance().dnaControlSet(new ArrayList<String>() {
                    {
                        add("irda");
                    }
                }, new ArrayList<Object>() {
                    {
                        add(detailViewModel.getIrCode(model));
                    }
                }, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BLStdControlResult>() {
                    @Override
                    public void onNext(BLStdControlResult stdControlResult) {
                        if (stdControlResult.succeed()) {
                            LogUtil.d(TAG, "操作成功");
                        } else {
                            LogUtil.d(TAG, "操作失败 " + stdControlResult.getMsg());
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

    /**
     * Swaps the button grid for the name and image form and clears the name field. It does nothing
     * if the form is already visible, so typed text is kept on repeat calls.
     */
    public void enterSaveState() {
        if (tv_stb_custom_name_container.getVisibility() != View.VISIBLE) {
            tv_stb_custom_name_container.setVisibility(View.VISIBLE);
            tv_btn_tv_stb_save_custom.setVisibility(View.VISIBLE);
            tv_stb_custom_container.setVisibility(View.GONE);
            ev_tv_stb_btn_name.setText("");
        }
    }

    /**
     * Reverse of enterSaveState; it is guarded on the grid being hidden, so it can be called when
     * the form is not open.
     */
    public void leaveSaveState() {
        if (tv_stb_custom_container.getVisibility() != View.VISIBLE) {
            tv_stb_custom_name_container.setVisibility(View.GONE);
            tv_btn_tv_stb_save_custom.setVisibility(View.GONE);
            tv_stb_custom_container.setVisibility(View.VISIBLE);
            ev_tv_stb_btn_name.setText("");
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the study request, the timer and any polls, so no callback can open a dialog on
        // a destroyed activity.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    protected void triggerShow() {
        // Only logs when the fragment is shown again; the grid is redrawn in initData and after a
        // save.
        LogUtil.d(TAG, "重新加载按钮数据");
    }
}
