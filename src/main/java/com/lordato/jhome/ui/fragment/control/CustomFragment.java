/*
 * Shows a device's control buttons in a four-column grid and lets the user fire, learn or add
 * them. The device and its buttons come from a DeviceControlDetailViewModel shared with the
 * hosting DeviceControlDetailActivity. initButtons fills mDevicesData through the view model, and
 * initData and triggerShow both call it. A click on a learned button sends its IR code through
 * FamilyManager and toasts the result. A click on an unlearned button opens an action sheet whose
 * learn entry starts DeviceStudyAndSaveActivity.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.AddControlActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.adapter.devices.DeviceControlListAdapter;
import com.lordato.jhome.ui.fragment.BaseFragment;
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
 * Acts as click listener for the back and add views and as the adapter's button callback, so all
 * user actions are routed through onClick and OnButtonClick.
 */
public class CustomFragment extends BaseFragment implements View.OnClickListener, DeviceControlListAdapter.ButtonClickInterface {
    private static final String TAG = "CustomFragment";
    private RecyclerView rlv_buttons;
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    private TextView title;
    private TextView just_test;
    private TextView btn_add_custom;
    private DeviceControlDetailViewModel detailViewModel;

    /**
     * The adapter is built on this same list instance, so reloads must change it in place and
     * never reassign it.
     */
    List<DeviceControlDetailModel> mDevicesData = new ArrayList<>();

    private DeviceControlListAdapter deviceControlListAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so the fragment must be hosted by
        // DeviceControlDetailActivity or the cast throws; it then reads the same operated device
        // as the activity.
        detailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_custom, container, false);
        pr_titlebar = view.findViewById(R.id.include3);
        // An alpha of 0 makes the title bar background fully transparent while its children stay
        // visible.
        pr_titlebar.getBackground().setAlpha(0);
        basics_back = (ImageView) view.findViewById(R.id.basics_back);
        Glide.with(this).load(R.mipmap.whiteback_34).apply(new RequestOptions()).into(basics_back);
        title = (TextView) view.findViewById(R.id.title);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setTextColor(getResources().getColor(R.color.white));
        // Depends on detailViewModel having been set in onCreate.
        title.setText(detailViewModel.getmOperationDevice().getEq_name());

        rlv_buttons = view.findViewById(R.id.rlv_buttons);
        //设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        rlv_buttons.setLayoutManager(gridLayoutManager);
        //设置adapter
        deviceControlListAdapter = new DeviceControlListAdapter(mActivity, mDevicesData);
        deviceControlListAdapter.setButtonClickInterface(this);
        rlv_buttons.setAdapter(deviceControlListAdapter);

        btn_add_custom = view.findViewById(R.id.btn_add_custom);
        btn_add_custom.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        initButtons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                mActivity.finish();
                break;
            case R.id.btn_add_custom: {
                // AddControlActivity receives a fresh module model with type 1 under the
                // "DeviceStudyAndSaveActivity" key, plus the operated device under
                // "LocalDeviceModel".
                Intent intent = new Intent(mActivity, AddControlActivity.class);
                ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
                moduleContentDataModel.setType(1);
                intent.putExtra("DeviceStudyAndSaveActivity", moduleContentDataModel);
                intent.putExtra("LocalDeviceModel", detailViewModel.getmOperationDevice());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Replaced on every unlearned-button click, and the sheet's listener reads it by position, so
     * it must hold the array last given to the dialog.
     */
    String items[] = {"编辑", "学习", "删除"};

    @Override
    public void OnButtonClick(int pos, DeviceControlDetailModel dd) {
        LogUtil.d(TAG, "按钮 " + dd.getButtonName() + "被点击" + String.format("\n 按钮%s学习", dd.isStudied() ? "已" : "未"));
        // Learned buttons are sent at once, while unlearned ones open the option sheet instead.
        if (dd.isStudied()) {
            waitDialog.setWaitText("操作中..");
            waitDialog.show();
            // The IR code for this button comes from the view model and is sent with the "irda"
            // type; the stream yields a BLStdControlResult.
            FamilyManager.getInstance()
                    .dnaControlSet("irda", detailViewModel.getIrCode(dd))
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs on completion, error or disposal, so the wait dialog closes in
                            // every case.
                            if (waitDialog.isShowing()) waitDialog.dismiss();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BLStdControlResult>() {
                        @Override
                        public void onNext(BLStdControlResult blStdControlResult) {
                            // A result that arrives but reports failure gets the same failure
                            // toast as an error.
                            if (blStdControlResult.succeed())
                                Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                            else Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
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
            // Preset buttons can only be learned; other buttons get the full menu
            if (dd.isPresetButton())
                items = new String[]{"学习"};
            else
                items = new String[]{"编辑", "学习", "删除"};

            // Built from the current items array, so a preset button shows only the learn entry.
            final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity, items, null);
            actionSheetDialog.layoutAnimation(null);
            actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Matches on the label rather than the index, since index 0 is learn for a
                    // preset button but edit for the full menu.
                    switch (items[position]) {
                        case "编辑":
                            LogUtil.d(TAG, "编辑");
                            break;
                        case "学习": {
                            LogUtil.d(TAG, "学习");
                            Intent intent = new Intent(mActivity, DeviceStudyAndSaveActivity.class);
                            // The learn screen gets the button's own module data under the same
                            // extra key used when adding a control.
                            intent.putExtra("DeviceStudyAndSaveActivity", dd.getModuleContentDataModel());
                            mActivity.startActivity(intent);
                            break;
                        }
                        case "删除":
                            LogUtil.d(TAG, "删除");
                            break;
                    }
                    // Closes the sheet after any choice.
                    actionSheetDialog.dismiss();
                }
            });
            actionSheetDialog.show();
        }
    }

    /**
     * Shows a wait dialog, then builds the button list and replaces mDevicesData with it.
     */
    private void initButtons() {
        waitDialog.setWaitText("数据加载中..");
        waitDialog.show();
        // Emits one empty list that concatMap hands to the view model as the starting list for
        // getControlButtons.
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
                // Dismisses the loading dialog whether the load ends normally or with an error.
                if (waitDialog.isShowing()) waitDialog.dismiss();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<DeviceControlDetailModel>>() {
                    @Override
                    public void onNext(List<DeviceControlDetailModel> deviceControlDetailModels) {
                        // Clear then addAll keeps the list the adapter holds, and if several lists
                        // are emitted, the last one wins.
                        mDevicesData.clear();
                        mDevicesData.addAll(deviceControlDetailModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error leaves mDevicesData as it was, and onComplete never runs, so
                        // the grid is not refreshed.
                        LogUtil.d(TAG + "初始化按钮", "错误 : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // The grid is redrawn once, after the whole stream has finished.
                        deviceControlListAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void triggerShow() {
        // Repeats the same load as initData, replacing the shown buttons with a fresh list from
        // the view model.
        LogUtil.d(TAG, "重新加载按钮数据");
        initButtons();
    }
}
