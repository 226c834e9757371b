/*
 * Shows the information page for one device. onCreate reads the LocalDeviceModel passed under
 * OPERATION_DEVICE, gives it to DeviceDetailInfoViewModel and shows DetailInfoFragment. actionFlag
 * records the current page; nextActionByActionFlag and onBackClick change it and redraw through
 * showFragment.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceDetailInfoViewModel;
import com.lordato.jhome.ui.fragment.bldevice.DetailInfoFragment;

import org.jetbrains.annotations.NotNull;

/**
 * 设备信息
 */
public class DeviceDetailInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceDetailInfoActivity";

    /**
     * Page flags for actionFlag: DEFAULT, CHANGE_ROOM and DEV_ALL_INFO all show
     * DetailInfoFragment, while CHANGE_DEV_NAME has no case in showFragment, so choosing it only
     * hides the fragment.
     */
    public static final int DEFAULT = 0;
    public static final int CHANGE_DEV_NAME = 1;
    public static final int CHANGE_ROOM = 2;
    public static final int DEV_ALL_INFO = 3;

    public static final String OPERATION_DEVICE = "OPERATION_DEVICE";

    //操作的设备实体类
    LocalDeviceModel mOperationDevice;

    //更换设备信息页面Fragment
    DetailInfoFragment mDetailInfoFragment;

    DeviceDetailInfoViewModel mDeviceDetailInfoViewModel;

    int actionFlag = DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments restored from a saved state are not in the fields and would overlap the new
        // ones, so the state is not passed on and the fragments are added afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_device_detail_info_layout);

        mDeviceDetailInfoViewModel = ViewModelProviders.of(this).get(DeviceDetailInfoViewModel.class);

        mOperationDevice = (LocalDeviceModel) getIntent().getSerializableExtra(OPERATION_DEVICE);

        // Without a device only a toast appears and the ViewModel is not given one, yet onResume
        // still calls showFragment, which adds the fragment under DEFAULT.
        if (mOperationDevice == null) {

            Toast.makeText(this, "未找到选择的设备", Toast.LENGTH_SHORT).show();

        } else {

            mDeviceDetailInfoViewModel.setLocalDeviceModel(mOperationDevice);
            showFragment();
        }

    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    public void hideAllFragment(FragmentTransaction transaction) {

        if (mDetailInfoFragment != null) {

            transaction.hide(mDetailInfoFragment);

        }

    }

    /**
     * 使用根据类型显示不同的Fragment
     */
    public void showFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //先将所有fragment隐藏
        hideAllFragment(transaction);
        // The three handled flags share one DetailInfoFragment, which is added on first use and
        // only shown afterwards.
        switch (actionFlag) {
            case DEFAULT:

                if (mDetailInfoFragment == null) {

                    mDetailInfoFragment = new DetailInfoFragment();

                    transaction.add(R.id.device_control, mDetailInfoFragment);

                } else {

                    transaction.show(mDetailInfoFragment);

                }

                break;
            //更换位置
            case CHANGE_ROOM:

                if (mDetailInfoFragment == null) {

                    mDetailInfoFragment = new DetailInfoFragment();

                    transaction.add(R.id.device_control, mDetailInfoFragment);
                } else {

                    transaction.show(mDetailInfoFragment);

                }

                break;
            //设备详情
            case DEV_ALL_INFO:

                if (mDetailInfoFragment == null) {

                    mDetailInfoFragment = new DetailInfoFragment();

                    transaction.add(R.id.device_control, mDetailInfoFragment);
                } else {

                    transaction.show(mDetailInfoFragment);

                }

                break;
            default:
                break;
        }

        transaction.commit();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.basics_back:

                finish();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; by then the fragment exists, so this call only shows it
        // again.
        showFragment();

    }


    /**
     * 切换页面
     *
     * @param actionFlag
     */
    public void nextActionByActionFlag(@NotNull int actionFlag) {

        // Passing the current flag does nothing, so no transaction is built for an unchanged page.
        if (this.actionFlag != actionFlag) {

            this.actionFlag = actionFlag;

            showFragment();

        }

    }


    /**
     * 回退页面
     *
     * @param actionFlag
     */
    public void onBackClick(int actionFlag) {

        //默认页面时直接退出
        if (this.actionFlag == DEFAULT) {

            finish();

        } else {

            //不相等并且大于0时切换页面
            if ((this.actionFlag != actionFlag)) {

                // Example: on CHANGE_ROOM (2), onBackClick(3) switches to DEV_ALL_INFO, while
                // onBackClick(0) or onBackClick(2) changes nothing, so DEFAULT cannot be restored
                // this way.
                if (actionFlag > 0) {


                    this.actionFlag = actionFlag;

                    showFragment();

                }

            }

        }

    }

}
