/*
 * Lets the user learn infrared codes into custom buttons for a TV or set-top-box panel, and send
 * those codes from a three-column grid. Adding a button opens a learning dialog and sends
 * "irdastudy" to the device. A once-a-second tick then polls "irda" until a learned code shows up
 * in the shared readyCode field. A learned code opens a dialog where the user can test it, then
 * switch the screen to a name-and-image form; saving adds the button through the activity-scoped
 * view model, reloads the list and pushes an extend string to the server. Every learning
 * subscription sits in one CompositeDisposable, so clearing it halts the whole learning flow.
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
import com.lordato.jhome.util.JhomeUtil;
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
 * Acts as the click listener both for its own views (back, save, add) and for taps on grid buttons
 * reported by TvStbCustomAdapter.
 */
public class TvStbCustomBtnsFragment extends BaseFragment implements View.OnClickListener, TvStbCustomAdapter.ButtonClickInterface {

    private static final String TAG = "TvStbCustomBtnsFragment";
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    private TextView title;
    private TextView tv_stb_custom_save;
    private DeviceControlDetailViewModel detailViewModel;
    private Button btn_add_custom;
    private RecyclerView tv_stb_rlv_custom;
    private TvStbCustomAdapter tvStbCustomAdapter;
    /**
     * Holds the learning request, the countdown and each polling request. clear() disposes them
     * all but leaves the container usable for the next learning attempt.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    DeviceControlDetailModel deviceControlDetailModel;
    /**
     * The code being learned. It is recreated on each add-button click, filled by a polling
     * response and read by the countdown. It is sent when testing and attached to the new button
     * on save.
     */
    private ModuleContentDataModel.CodeListBean readyCode;
    ReStudyDialog reStudyDialog;
    private ConstraintLayout tv_stb_custom_name_container;
    private ConstraintLayout tv_stb_custom_container;
    private TextView tv_btn_tv_stb_save_custom;
    private EditText ev_tv_stb_btn_name, ev_tv_stb_imgurl;
    WifiStudySuccessDialog wifiStudySuccessDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scopes the view model to the host activity, so this fragment shares button data and the
        // operated device with that activity. The cast requires the host to be a
        // DeviceControlDetailActivity.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_tv_stb_custom, container, false);
        pr_titlebar = (RelativeLayout) view.findViewById(R.id.include3);
        basics_back = (ImageView) view.findViewById(R.id.basics_back);
        title = (TextView) view.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        tv_stb_custom_container = (ConstraintLayout) view.findViewById(R.id.tv_stb_custom_container);
        tv_stb_custom_name_container = (ConstraintLayout) view.findViewById(R.id.tv_stb_custom_name_container);
        tv_stb_custom_save = (TextView) view.findViewById(R.id.tv_stb_custom_save);
        tv_stb_custom_save.setOnClickListener(this);

        btn_add_custom = (Button) view.findViewById(R.id.btn_add_custom);
        btn_add_custom.setOnClickListener(this);
        tv_stb_rlv_custom = (RecyclerView) view.findViewById(R.id.tv_stb_rlv_custom);
        // Three columns, so buttons fill rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        tv_stb_rlv_custom.setLayoutManager(gridLayoutManager);
        // The adapter draws straight from the view model's custom-button list, so later
        // notifyDataSetChanged calls redraw from that same list.
        tvStbCustomAdapter = new TvStbCustomAdapter(mActivity, detailViewModel.getmCustomBtns());
        tvStbCustomAdapter.setButtonClickInterface(this);
        tv_stb_rlv_custom.setAdapter(tvStbCustomAdapter);

        ev_tv_stb_btn_name = (EditText) view.findViewById(R.id.ev_tv_stb_btn_name);
        ev_tv_stb_imgurl = (EditText) view.findViewById(R.id.ev_tv_stb_imgurl);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Disposing pending learning work here keeps countdown ticks and device responses from
        // reaching dialogs and views after the fragment is gone.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void initData() {

        // Redraws the grid before the base class runs its own data setup.
        tvStbCustomAdapter.notifyDataSetChanged();
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                // A hidden button list means the name form is showing. Back then returns to the
                // list instead of leaving, and the form's save action is hidden again.
                if (tv_stb_custom_container.getVisibility() != View.VISIBLE) {
                    tv_stb_custom_container.setVisibility(View.VISIBLE);
                    tv_stb_custom_name_container.setVisibility(View.GONE);
                    tv_stb_custom_save.setVisibility(View.GONE);
                } else {
                    // Only in list mode is the back tap forwarded, and only if the host activity
                    // itself listens for clicks.
                    if (mActivity instanceof View.OnClickListener) {
                        ((View.OnClickListener) mActivity).onClick(v);
                    }
                }
                break;
            case R.id.tv_stb_custom_save:
                // The image field goes first because saveData takes the background URL before the
                // button name.
                saveData(String.valueOf(ev_tv_stb_imgurl.getText()), String.valueOf(ev_tv_stb_btn_name.getText()));
                break;
            case R.id.btn_add_custom:
                deviceControlDetailModel = new DeviceControlDetailModel();
                deviceControlDetailModel.setButtonName("");
                deviceControlDetailModel.setFunName("");
                ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
                // Type 1 matches the type that saveData later sets on the button it stores.
                moduleContentDataModel.setType(1);
                deviceControlDetailModel.setModuleContentDataModel(moduleContentDataModel);
                readyCode = new ModuleContentDataModel.CodeListBean();
                reStudyDialog = new ReStudyDialog(mActivity);
                // The dialog's back callback halts learning by disposing the learning request,
                // countdown and polls.
                reStudyDialog.setOnClickListener(new ReStudyDialog.OnClickListener() {
                    @Override
                    public void onBack() {
                        reStudyDialog.setCancelable(false);
                        reStudyDialog.setCanceledOnTouchOutside(false);
                        compositeDisposable.clear();
                    }
                });
                reStudyDialog.show();
                // The observer is created before subscribing so the same instance can be added to
                // the container and cancelled later.
                DisposableObserver<BLStdControlResult> irdastudyDisposable = getIrdastudyDisposable();
                FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
                    {
                        add("irdastudy");
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(irdastudyDisposable);
                // Tracked here so back, failure or destroy can cancel the learning request.
                compositeDisposable.add(irdastudyDisposable);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the device's answer to "irdastudy". Success starts the countdown that polls for the
     * code. A failed result or an error both show the failure dialog.
     */
    private DisposableObserver<BLStdControlResult> getIrdastudyDisposable() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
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

    private void startStudy() {
        DisposableObserver<Long> countDownDisposable = getCountDownDisposable();
        // The zero initial delay makes tick 0 fire at once, so the first poll goes out right after
        // learning mode starts. Ticks are observed on the main thread, as are the poll responses,
        // so readyCode is written and read on one thread.
        Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(countDownDisposable);
        compositeDisposable.add(countDownDisposable);
    }

    // Polls the device for a learned IR code every 3 seconds and gives up after the 30th tick.
    private DisposableObserver<Long> getCountDownDisposable() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                LogUtil.d(TAG, "当前执行线程 " + Thread.currentThread().getName() + aLong);
                // The timeout is checked before the code. Even a code that arrived just before
                // tick 29 counts as a failure. studyFailed clears the container, which already
                // disposes this observer.
                if (aLong == 29L) {
                    studyFailed();
                    dispose();
                    return;
                }
                // A code stored by an earlier poll response ends the countdown with success.
                // Disposing here stops further ticks, since studySuccess does not clear the
                // container.
                if (!TextUtils.isEmpty(readyCode.getCode())) {
                    studySuccess();
                    dispose();
                } else {
                    // Polls go out on ticks 0, 3, 6 … 27, which is ten requests before the timeout
                    // at tick 29. Ticks in between only check whether a response has arrived.
                    if (aLong % 3 == 0) {
                        LogUtil.d(TAG, "红外学习开始");
                        DisposableObserver<BLStdControlResult> dnaControlObserver = getDnaControlGetDisposable();
                        FamilyManager.getInstance().dnaControlGet(new ArrayList<String>() {
                            {
                                add("irda");
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dnaControlObserver);
                        compositeDisposable.add(dnaControlObserver);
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
     * Handles one "irda" poll. On success it copies the first value of the first value list into
     * readyCode, which the countdown picks up on its next tick. A failed result is only logged, so
     * the next poll retries.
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
                    // Only a response whose first parameter is "irda" can supply the code.
                    if (stdData.getParams().get(0).equals("irda")) {
                        // An empty value list or a null value throws here. That exception is
                        // caught and logged, so the poll just counts as no code yet.
                        try {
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
     * Swaps the learning dialog for a success dialog that cannot be dismissed by back or an
     * outside tap. The user must pick test, yes or no.
     */
    private void studySuccess() {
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
                // Sends the learned code to the first device of the current module so the user can
                // check it works. This subscription is not in the container, so clearing it does
                // not cancel the test.
                FamilyManager.getInstance().dnaControlSet(new ArrayList<String>() {
                    {
                        add("irda");
                    }
                }, new ArrayList<Object>() {
                    {
                        add(readyCode.getCode());
                    }
                }, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid()).subscribe(new DisposableObserver<BLStdControlResult>() {
                    @Override
                    public void onNext(BLStdControlResult blStdControlResult) {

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
                // Moves to the name-and-image form. The learned code stays in readyCode until
                // save.
                enterSaveState();
            }

            @Override
            public void onNo() {
                wifiStudySuccessDialog.dismiss();
                // Rejecting the code halts any remaining learning work and shows the same failure
                // dialog as a timeout.
                compositeDisposable.clear();
                studyFailed();
            }
        });
        wifiStudySuccessDialog.show();
    }

    /**
     * Runs only when both fields are non-empty; otherwise it shows a toast. The chain adds the
     * button carrying readyCode to the module, then on success turns the view model's extend
     * string into a server save. The wait dialog stays up from start until the chain ends.
     */
    private void saveData(String backgroundUrlString, String btnName) {
        if (!TextUtils.isEmpty(backgroundUrlString) && !TextUtils.isEmpty(btnName)) {

            waitDialog.setWaitText("数据保存中");
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.setCancelable(false);
            waitDialog.show();
            DeviceControlDetailModel customBtn = detailViewModel.getNewDeviceControlDetailModel();
            // Attaches the code learned in this session as the new button's code.
            customBtn.getModuleContentDataModel().getCodeList().add(readyCode);
            customBtn.getModuleContentDataModel().setType(1);
            customBtn.setButtonName(btnName);
            customBtn.getModuleContentDataModel().setName(btnName);
            customBtn.getModuleContentDataModel().setBackground(backgroundUrlString);

            // This side effect runs on each add result. On success it reloads the button list, and
            // only when that reload completes does the form close and the grid redraw.
            detailViewModel.addModuleButton(customBtn).doOnNext(new Consumer<BLModuleControlResult>() {
                @Override
                public void accept(BLModuleControlResult blModuleControlResult) throws Exception {
                    if (blModuleControlResult.succeed()) {
                        detailViewModel.RefreshFromDataSource().observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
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
                        // This return only ends the callback. The same result still flows on to
                        // concatMap.
                        return;
                    }

                }
            }).concatMap(new Function<BLModuleControlResult, ObservableSource<AddOrUpdateDeviceSubject>>() {
                @Override
                public ObservableSource<AddOrUpdateDeviceSubject> apply(BLModuleControlResult blModuleControlResult) throws Exception {
                    Observable<AddOrUpdateDeviceSubject> observable = null;
                    if (blModuleControlResult.succeed()) {
                        // Argument 1 asks for the extend string used for the save. An empty string
                        // ends the chain with an error before any server call, and the error is
                        // logged in onError.
                        String extend = detailViewModel.getUpdateExtendString(1);
                        if (TextUtils.isEmpty(extend)) {
                            throw new Exception("extend 不正确");
                        }
                        observable = detailViewModel.saveDataToPhp(extend);
                    }
                    return observable;
                }
            }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                @Override
                public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                    LogUtil.d(TAG, "保存到数据库成功");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "保存过程中出现错误");
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Toast.makeText(mActivity, "请输入按键名称", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the learning dialog and shows a confirm-only failure dialog that cannot be cancelled.
     * The final clear stops the countdown and any polls still in flight, so no later tick can
     * report success.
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
        compositeDisposable.clear();
    }

    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel dd) {
        LogUtil.d(TAG, "按钮 " + dd.getButtonName() + "被点击" + String.format("\n 按钮%s学习", dd.isStudied() ? "已" : "未"));
        FamilyManager.getInstance().dnaControlSet(new ArrayList<String>() {
            {
                add("irda");
            }
        }, new ArrayList<Object>() {
            {
                add(detailViewModel.getIrCode(dd));
            }
        }, FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
                    LogUtil.d(TAG, "操作成功");
                    Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                    JhomeUtil.vSimple(mActivity, 200);
                } else {
                    Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                    LogUtil.d(TAG, "操作失败 " + blStdControlResult.getMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "操作失败");
                Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void enterSaveState() {
        // The visibility check makes repeat calls harmless. Only the name field is emptied, so the
        // image field keeps its last input.
        if (tv_stb_custom_name_container.getVisibility() != View.VISIBLE) {
            tv_stb_custom_name_container.setVisibility(View.VISIBLE);
            tv_stb_custom_save.setVisibility(View.VISIBLE);
            tv_stb_custom_container.setVisibility(View.GONE);
            ev_tv_stb_btn_name.setText("");
        }
    }

    public void leaveSaveState() {
        // Mirrors enterSaveState: it runs only while the list is hidden, then restores the list
        // and empties the name field.
        if (tv_stb_custom_container.getVisibility() != View.VISIBLE) {
            tv_stb_custom_name_container.setVisibility(View.GONE);
            tv_stb_custom_save.setVisibility(View.GONE);
            tv_stb_custom_container.setVisibility(View.VISIBLE);
            ev_tv_stb_btn_name.setText("");
        }
    }

    @Override
    protected void triggerShow() {
        // Only logs when shown; the grid is redrawn through initData and after a save.
        LogUtil.d(TAG, "重新加载按钮数据");
    }
}
