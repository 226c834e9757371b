/*
 * Shows a device's detail list and lets the user rename the device, move it to another room, or
 * delete it. The ViewModel is taken from the host DeviceDetailInfoActivity and supplies the local
 * device model. initData builds one menu row per title in a string-array resource. Row clicks from
 * the adapter come back through OnItemClick and OnDelButtonClick, which start Rx chains that patch
 * the same row list and refresh the adapter. Every subscription goes into one CompositeDisposable,
 * which onDestroy clears.
 */
package com.lordato.jhome.ui.fragment.bldevice;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.result.BLModuleControlResult;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import android.widget.AdapterView;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceDetailInfoViewModel;
import com.lordato.jhome.ui.adapter.devices.DeviceDetailInfoAdapter;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.bldevice.model.DetailMenuItemModel;
import com.lordato.jhome.ui.fragment.control.AcFragment;
import com.lordato.jhome.ui.fragment.control.STBBoxFragment;
import com.lordato.jhome.ui.fragment.control.lightcontrol.LightFragment;
import com.lordato.jhome.ui.fragment.control.tvcontrol.TVFragment;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives back-button clicks through View.OnClickListener, and row and delete-button clicks from
 * DeviceDetailInfoAdapter.ButtonClickInterface.
 */
public class DetailInfoFragment extends BaseFragment implements View.OnClickListener, DeviceDetailInfoAdapter.ButtonClickInterface {

    private static final String TAG = "DetailInfoFragment";
    private RelativeLayout pr_titlebar;
    private ImageView basics_back;
    private TextView title;
    private RecyclerView rlv_properties;
    /**
     * The adapter gets this same list instance, so rows are changed in place and shown only after
     * notifyDataSetChanged.
     */
    private List<DetailMenuItemModel> menuItemModels = new ArrayList<>();
    private DeviceDetailInfoAdapter deviceDetailInfoAdapter;
    private DeviceDetailInfoViewModel deviceDetailInfoViewModel;
    /**
     * Holds the delete, rename and room-change subscriptions so that onDestroy can drop them all
     * at once.
     */
    private CompositeDisposable compositeDisposable;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any click handler can add a subscription to it.
        compositeDisposable = new CompositeDisposable();
        // The ViewModel is scoped to the activity, so this fragment shares its device model with
        // the activity. The cast requires the host to be a DeviceDetailInfoActivity.
        deviceDetailInfoViewModel = ViewModelProviders.of((DeviceDetailInfoActivity)mActivity).get(DeviceDetailInfoViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_detail, container, false);
        pr_titlebar = (RelativeLayout) view.findViewById(R.id.include3);
        basics_back = (ImageView) view.findViewById(R.id.basics_back);
        basics_back.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("设备信息");
        basics_back.setVisibility(View.VISIBLE);
        rlv_properties = view.findViewById(R.id.rlv_properties);
        rlv_properties.setLayoutManager(new LinearLayoutManager(mActivity));
        // Built on menuItemModels, which may still be empty here; initData fills it later and
        // notifies.
        deviceDetailInfoAdapter = new DeviceDetailInfoAdapter(mActivity, menuItemModels);
        deviceDetailInfoAdapter.setButtonClickInterface(this);
        rlv_properties.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rlv_properties.setAdapter(deviceDetailInfoAdapter);


        return view;
    }

    @Override
    public void initData() {
        // Cleared first so that a repeated initData does not add the rows a second time.
        menuItemModels.clear();
        // A switch on a String throws NullPointerException if the name is null, so the device
        // model must carry a real name.
        switch (deviceDetailInfoViewModel.getLocalDeviceModel().getEq_real_name()) {
            case "wificldj":

                break;
            default: {

            }
        }
        // Row order follows the resource array. A title that getMenuItem does not recognise still
        // becomes a row, but with no value.
        String[] items = mActivity.getResources().getStringArray(R.array.detail_default_items);
        for (String item : items) {
            menuItemModels.add(getMenuItem(item));
        }

        // Guards the case where the adapter has not been created yet.
        if (deviceDetailInfoAdapter != null) {
            deviceDetailInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches the displayed title by exact string equality, so the resource entries must spell
     * these titles exactly. For example, the device-name title gets eq_name as its value.
     */
    public DetailMenuItemModel getMenuItem(String displayTitle) {
        DetailMenuItemModel result = new DetailMenuItemModel();
        result.setDisplayTitle(displayTitle);
        switch (displayTitle) {
            case "所在房间":
                // Requires LocalFamilyManager to return a room for the device's room_id, because
                // getRoom_name is called on the result directly.
                result.setDisplayValue(LocalFamilyManager.getInstance().
                        getRoomInfoByRoomId(deviceDetailInfoViewModel.getLocalDeviceModel().getRoom_id()).getRoom_name());
                break;
            case "设备id":
                result.setDisplayValue(deviceDetailInfoViewModel.getLocalDeviceModel().getEq_serial());
                break;
            case "设备名称":
                result.setDisplayValue(deviceDetailInfoViewModel.getLocalDeviceModel().getEq_name());
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void triggerHidden() {
        super.triggerHidden();

    }

    @Override
    protected void triggerShow() {
        super.triggerShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                // onBackClick is called only when the host really is DeviceDetailInfoActivity;
                // otherwise the click does nothing.
                if (mActivity instanceof DeviceDetailInfoActivity) {
                    ((DeviceDetailInfoActivity) mActivity).onBackClick(0);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void OnDelButtonClick() {
        // Asks for confirmation first. The first listener only closes the dialog; the second one
        // performs the deletion.
        final NormalDialog normalDialog = new NormalDialog(mActivity);
        normalDialog.content("是否删除此设备?");
        normalDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                        waitDialog.setWaitText("删除中...");
                        // The wait dialog cannot be cancelled, so the user cannot leave while the
                        // deletion is running.
                        waitDialog.setCancelable(false);
                        waitDialog.setCanceledOnTouchOutside(false);
                        waitDialog.show();
                        // Removes the module from the BroadLink family first. concatMap then calls
                        // the backend deleteDevice with type "3" and the current module's id, so
                        // the backend call runs only after the family step has emitted.
                        compositeDisposable.add(FamilyManager.getInstance().delModuleFromFamily()
                                .concatMap(new Function<BLModuleControlResult, ObservableSource<List<Object>>>() {
                                    @Override
                                    public ObservableSource<List<Object>> apply(BLModuleControlResult blModuleControlResult) throws Exception {
                                        // Error code -2031 is accepted the same as success, so the
                                        // backend delete still runs in that case.
                                        if (blModuleControlResult.succeed() || blModuleControlResult.getError() == -2031) {
                                            LogUtil.d("DetailInfoFragment",blModuleControlResult.getError() + " 删除成功");
                                            return  HttpMethods.getInstance().deleteDevice("3", FamilyManager.getInstance().getCurrentModuleInfo().getModuleId());

                                        } else {
                                            // The message starts with a marker text that onError
                                            // searches for to tell a failed family removal from
                                            // any other error.
                                            throw new Exception("删除设备失败:\n------------------------------" + blModuleControlResult.getMsg() + "\n------------------------------");
                                        }
                                    }
                                }).doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if(waitDialog != null || waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<Object>>(){
                            @Override
                            public void onNext(List<Object> o) {
                                // The backend's result list is not used; only termination matters.
                                LogUtil.d("");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only a failed module removal counts as a failure; other errors are reported as success
                                if(e.getMessage() != null && e.getMessage().contains("删除设备失败")){
                                    Toast.makeText(mActivity, "设备删除失败", Toast.LENGTH_SHORT).show();
                                }else{
                                    // Reached by errors that do not carry the marker, such as a
                                    // failing backend call after a successful family removal.
                                    // These still lead to the success Toast and to MainActivity.
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, "设备删除成功", Toast.LENGTH_SHORT).show();
                                    gotoMainActivity();
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Normal end of the chain: family removal and backend delete both
                                // completed.
                                Toast.makeText(mActivity, "设备删除成功", Toast.LENGTH_SHORT).show();
                                gotoMainActivity();
                            }
                        }));
                    }
                });
        normalDialog.show();
    }

    /**
     * Starts MainActivity with a plain intent. No flags are set, and the current activity is not
     * finished here.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void OnItemClick(int pos, DetailMenuItemModel detailMenuItemModel) {
        // Dispatches on the row title, so the titles must match those used in getMenuItem.
        switch (detailMenuItemModel.getDisplayTitle()) {
            case "设备名称": {
                InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog(mActivity,
                        "修改设备", "请输入新设备名称", deviceDetailInfoViewModel.getLocalDeviceModel().getEq_name());
                mCustomBaseDialog.setCancelable(false);
                mCustomBaseDialog.setCanceledOnTouchOutside(false);
                // Marks the dialog for a device update and hands it the devices of this device's
                // current room.
                mCustomBaseDialog.setJudgmentFlag(InputFJNameCustomDialog.UPDATE_DEVICE);
                mCustomBaseDialog.setDevices(LocalFamilyManager.getInstance().
                        getLocalDeviceListByRoomId(deviceDetailInfoViewModel.getLocalDeviceModel().getRoom_id()));
                mCustomBaseDialog.setDoConfirmListener(new InputFJNameCustomDialog.DoConfirm() {
                    @Override
                    public void onDoConfirm(String name) {
                        LogUtil.d("DetailInfoFragment","更改名称为 : " + name);
                        waitDialog.setWaitText("保存中..");
                        waitDialog.show();
                        // A fresh observer is needed for each rename, because a DisposableObserver
                        // can be subscribed only once.
                        changeName = newChangeNameObserver();
                        // doOnComplete runs before the downstream onComplete. So the row already
                        // holds the new name when changeName's onComplete calls
                        // notifyDataSetChanged on the main thread.
                        deviceDetailInfoViewModel.updateDeviceName(name).
                                doOnComplete(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // A linear search for the name row's position. With rows
                                        // [room, id, name], index stops at 2.
                                        int index = 0;
                                        for (DetailMenuItemModel item : menuItemModels) {
                                            if ("设备名称".equals(item.getDisplayTitle())) {
                                                break;
                                            }
                                            index++;
                                        }
                                        menuItemModels.get(index).setDisplayValue(name);
                                        // The static titles of the four control fragments are
                                        // updated too, so each of them shows the new name.
                                        LightFragment.setTitle(name);
                                        TVFragment.setTitle(name);
                                        STBBoxFragment.setTitle(name);
                                        AcFragment.setTitle(name);

                                    }
                                }).observeOn(AndroidSchedulers.mainThread())
                                .doFinally(closeWaitDialog)
                                .subscribe(changeName);
                        // Registered so that onDestroy disposes a rename that is still running.
                        compositeDisposable.add(changeName);
                    }
                });
                mCustomBaseDialog.show();
            }
            break;
            case "所在房间":
                // The activity is given action flag 2, and the room picker still opens afterwards
                // in every case.
                if(mActivity instanceof DeviceDetailInfoActivity){
                    ((DeviceDetailInfoActivity)mActivity).nextActionByActionFlag(2);
                }
                chooseRoom();
                break;
            case "设备信息":
                if( mActivity instanceof DeviceDetailInfoActivity){
                    ((DeviceDetailInfoActivity)mActivity).nextActionByActionFlag(3);
                }
                break;
            default:
                LogUtil.d("DetailInfoFragment OnItemClick :", "没有与项目相同的匹配项!");
                break;
        }
    }

    /**
     * 更换设备所在房间: one of the house's rooms is picked, then the module moves there in the
     * BroadLink family, on the backend and in the local lists (updateDeviceRoom).
     */
    private void chooseRoom() {
        // Room names are copied in list order, so a dialog position indexes the same room in
        // rooms. With rooms [A, B, C], tapping position 1 picks B.
        final List<LocalRoomInfo> rooms = LocalFamilyManager.getInstance().getRoomInfoList();
        String[] names = new String[rooms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rooms.get(i).getRoom_name();
        }
        final ActionSheetDialog roomDialog = new ActionSheetDialog(mActivity, names, null);
        roomDialog.title("选择房间");
        roomDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomDialog.dismiss();
                final LocalRoomInfo room = rooms.get(position);
                waitDialog.setWaitText("保存中..");
                waitDialog.show();
                // The ViewModel's updateDeviceRoom performs the move. Results are delivered on the
                // main thread, and the wait dialog is closed when the stream ends.
                compositeDisposable.add(deviceDetailInfoViewModel.updateDeviceRoom(room).observeOn(AndroidSchedulers.mainThread())
                        .doFinally(closeWaitDialog)
                        .subscribeWith(new DisposableObserver<BLModuleControlResult>() {
                            @Override
                            public void onNext(BLModuleControlResult blModuleControlResult) {
                                // Every row with the room title is updated, not only the first
                                // one.
                                for (DetailMenuItemModel item : menuItemModels) {
                                    if ("所在房间".equals(item.getDisplayTitle())) {
                                        item.setDisplayValue(room.getRoom_name());
                                    }
                                }
                                deviceDetailInfoAdapter.notifyDataSetChanged();
                                Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the row keeps its old room name.
                                Toast.makeText(mActivity, "保存失败，请再试一次", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
            }
        });
        roomDialog.show();
    }

    /**
     * An observer held in a field and replaced by a new one for each rename; onComplete refreshes
     * the list after the new name has been set.
     */
    DisposableObserver<BLModuleControlResult> changeName = newChangeNameObserver();

    /**
     * Each call returns a new, unsubscribed observer. onNext shows a Toast for each emitted
     * result, and onComplete refreshes the list.
     */
    private DisposableObserver<BLModuleControlResult> newChangeNameObserver() {
        return new DisposableObserver<BLModuleControlResult>() {
        @Override
        public void onNext(BLModuleControlResult blModuleControlResult) {
            Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(mActivity, "保存失败，请再试一次", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
            if (deviceDetailInfoAdapter != null) {
                deviceDetailInfoAdapter.notifyDataSetChanged();
            }
        }
        };
    }

    /**
     * Shared by the rename and room flows. It dismisses only a dialog that exists and is showing,
     * so running it when the dialog is already closed does nothing.
     */
    Action closeWaitDialog = new Action() {
        @Override
        public void run() {
            if(waitDialog != null && waitDialog.isShowing()){
                waitDialog.dismiss();
            }
        }
    };

    @Override
    public void onDestroy() {
        // clear() disposes every pending subscription, so no callback touches this fragment after
        // destruction. The container itself stays usable.
        compositeDisposable.clear();
        super.onDestroy();
    }



}
