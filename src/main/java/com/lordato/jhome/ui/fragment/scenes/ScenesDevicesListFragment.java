/*
 * Lists the local devices a scene action can target and passes a chosen device on to the device
 * control screen. initData builds the list adapter from ScenesDevicesListViewModel. A tap arrives
 * in onChose, which looks up the device's module by its serial through FamilyManager, rejects
 * unknown modules and those of type 10, makes the module current and starts
 * DeviceControlDetailActivity with a flag asking only for control data. When the fragment resumes
 * and ScenesActionHelper reports back status, it asks the host activity to show fragment 1.
 */
package com.lordato.jhome.ui.fragment.scenes;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.ScenesDeviceModel;
import com.lordato.jhome.api.model.scenes.ScenesActionHelper;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.BottomToUPDialog;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.sight.ScenesListActivity;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;
import com.lordato.jhome.ui.adapter.sight.ScenesDevicesListAdapter;
import com.lordato.jhome.ui.adapter.sight.ScenesTaskListAdapter;
import com.lordato.jhome.ui.adapter.smart.decoration.FangYuanGridDecoration;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.scenes.viewmodel.ScenesDevicesListViewModel;
import com.lordato.jhome.util.LogUtil;

public class ScenesDevicesListFragment extends BaseFragment implements View.OnClickListener, ScenesDevicesListAdapter.OnSelectDeviceListener {
    private static final String TAG = "ScenesDevicesListFragment";
    private ScenesDevicesListViewModel mScenesDevicesListViewModel;
    BottomToUPDialog bottomToUPDialog;
    RecyclerView rcl_scenes_list;
    private ScenesViewModel mScenesViewModel;
    private ScenesDevicesListAdapter mScenesDevicesListAdapter;

    ScenesListActivity mSourceActivity;
    ScenesTaskListAdapter scenesTaskListAdapter;
    boolean execFlag = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ScenesListActivity. The ScenesViewModel is activity-scoped, so it is
        // the same instance ScenesCompilerFragment uses.
        mSourceActivity = (ScenesListActivity) mActivity;
        mScenesViewModel = ViewModelProviders.of(mSourceActivity).get(ScenesViewModel.class);
        mScenesDevicesListViewModel = ViewModelProviders.of(ScenesDevicesListFragment.this).get(ScenesDevicesListViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenes_list, container, false);
        rcl_scenes_list = view.findViewById(R.id.rcl_scenes_list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);
        rcl_scenes_list.setLayoutManager(gridLayoutManager);
        int color = getResources().getColor(R.color.app_bg_default);
        // Decoration built with 3 and the default background colour. Every item gets the same flag
        // array with only the fourth entry true, so each item is offset on one side only.
        rcl_scenes_list.addItemDecoration(new FangYuanGridDecoration(mActivity, 3, color) {
            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                return new boolean[]{
                        false, false, false, true
                };
            }
        });
        mSourceActivity.setTitleAndRightButton("选择设备", "", false);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        showDevicesList();
    }

    public void showDevicesList(){
        // The wait dialog is shown and dismissed within this one call, because the adapter is
        // built synchronously from getAllLocalDevices().
        showWaitDialog("读取中..", false);
        mScenesDevicesListAdapter = new ScenesDevicesListAdapter(mActivity, mScenesDevicesListViewModel.getAllLocalDevices());
        mScenesDevicesListAdapter.setmCurrentViewModel(mScenesViewModel);
        mScenesDevicesListAdapter.setOnSelectDeviceListener(this);
        rcl_scenes_list.setAdapter(mScenesDevicesListAdapter);
        waitDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onChose(final int pos, ScenesDeviceModel scenesDeviceModel) {
        LogUtil.d(TAG, "选择了 " + scenesDeviceModel.getDisplayName());
        final BLFamilyModuleInfo info = FamilyManager.getInstance().getModuleInfoByMoudleId(scenesDeviceModel.getLocalDeviceModel().getEq_serial());
        // A null lookup (no module for this serial) and module type 10 both lead to the
        // not-supported toast; only other types go on.
        if (info != null && info.getModuleType() != 10) {
            // If FamilyManager cannot make this module current, a try-later toast is shown and no
            // activity is started.
            boolean isSuccess = FamilyManager.getInstance().setCurrentModuleInfo(scenesDeviceModel.getLocalDeviceModel().getEq_serial());
            if (isSuccess) {
                LogUtil.d(TAG, "跳转到选择按钮");
                // Called before the control activity is launched, so the helper is updated before
                // that screen starts.
                ScenesActionHelper.getInstance().setDid();
                Intent intent = new Intent(mSourceActivity, DeviceControlDetailActivity.class);
                // Passes the local device model, the module type as SOURCE_TYPE, and
                // IS_ONLY_NEED_CONTROL_DATA set to true.
                intent.putExtra("loclDevice", scenesDeviceModel.getLocalDeviceModel());
                intent.putExtra("SOURCE_TYPE", info.getModuleType());
                intent.putExtra("IS_ONLY_NEED_CONTROL_DATA", true);
                mSourceActivity.startActivity(intent);
            } else {
                Toast.makeText(mSourceActivity, "很抱歉，暂时无法设置设备\n请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mSourceActivity, "很抱歉，该设备暂不支持。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from DeviceControlDetailActivity. When the
        // helper's back status is set, the host switches to fragment 1; otherwise the device list
        // stays shown.
        if (ScenesActionHelper.getInstance().isBackStatus()) {
            mSourceActivity.showFragment(1);
        }
    }


}
