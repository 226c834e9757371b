/*
 * Shows the control panel for one device inside the R.id.device_control container. onCreate reads
 * the LocalDeviceModel from the intent and works out a sourceType. It stores both, with the
 * only-control-data flag, in DeviceControlDetailViewModel, then calls showFragment. Panel
 * fragments live in fields: each is created on first need and afterwards only hidden and shown,
 * and every switch first runs hideAllFragment so that a single one stays visible. The channel,
 * custom-button and learning pages set isNotHomePage, which the back button and onResume read to
 * decide whether to return to the main panel.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.fragment.control.AcFragment;
import com.lordato.jhome.ui.fragment.control.AirDetectorFragment;
import com.lordato.jhome.ui.fragment.control.CustomFragment;
import com.lordato.jhome.ui.fragment.control.ReStudyFragment;
import com.lordato.jhome.ui.fragment.control.STBBoxFragment;
import com.lordato.jhome.ui.fragment.control.WifiCurtainMotorFragment;
import com.lordato.jhome.ui.fragment.control.lightcontrol.LightFragment;
import com.lordato.jhome.ui.fragment.control.tvcontrol.TVFragment;
import com.lordato.jhome.ui.fragment.control.tvcontrol.TvStbChannelsFragment;
import com.lordato.jhome.ui.fragment.control.tvcontrol.TvStbCustomBtnsFragment;
import com.lordato.jhome.util.LogUtil;

/**
 * 设备控制详情
 */
public class DeviceControlDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceControlDetailActivity";

    public static final String INTENT_FLAG = "loclDevice";
    public static final String SOURCE_TYPE = "SOURCE_TYPE";
    public static final String IS_ONLY_NEED_CONTROL_DATA = "IS_ONLY_NEED_CONTROL_DATA";
    /**
     * Static, so the type given to showStudyPage outlives this instance and is overwritten by each
     * call.
     */
    public static String mType = null;


    /**
     * True while a channel, custom-button or learning page is showing instead of the main panel.
     */
    public boolean isNotHomePage = false;

    //获取选择的设备实体类
    LocalDeviceModel mOperationDevice;

    //通过赋值，获取对应变量sourceType
    int sourceType = 0;

    //viewModel
    DeviceControlDetailViewModel mDdeviceControlDetailViewModel;

    //遥控器fragment
    LightFragment mLightFragment;
    AcFragment mAcFragment;
    CustomFragment mCustomFragment;
    STBBoxFragment mSTBBoxFragment;
    TVFragment mTVFragment;

    //空气检测仪的实例
    AirDetectorFragment airDetectorFragment;
    //wifi窗帘电机的实例
    WifiCurtainMotorFragment wifiCurtainMotorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments restored from a saved state are not in the fields and would overlap the new
        // ones, so the state is not passed on and the fragments are added afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_device_control_detail);

        // Scoped to this activity, so the same ViewModel instance survives configuration changes
        // of the activity.
        mDdeviceControlDetailViewModel = ViewModelProviders.of(this).get(DeviceControlDetailViewModel.class);

        //获取设备信息
        mOperationDevice = (LocalDeviceModel) getIntent().getSerializableExtra(INTENT_FLAG);

        // A missing device only shows a toast and the activity keeps running; the ViewModel
        // receives null, and showFragment then falls back to CustomFragment because both name
        // checks require a device.
        if (mOperationDevice == null) {
            Toast.makeText(this, "未找到选择的设备", Toast.LENGTH_SHORT).show();

        } else {

            FamilyManager.getInstance().getCurrentModuleInfo();

        }

        mDdeviceControlDetailViewModel.setmOperationDevice(mOperationDevice);

        //从首页卡片进来
        sourceType = getIntent().getIntExtra(SOURCE_TYPE, -1);

        // -1 means no source type was passed; the type of FamilyManager's current module is used
        // instead.
        if (sourceType == -1) {

            sourceType = FamilyManager.getInstance().getCurrentModuleInfo().getModuleType();

        }

        //保存到viewModel
        mDdeviceControlDetailViewModel.setSourceType(sourceType);


        //获取是否只要控制数据
        boolean isOnlyNeedControlData = getIntent().getBooleanExtra(IS_ONLY_NEED_CONTROL_DATA, false);

        //保存到viewModel
        mDdeviceControlDetailViewModel.setOnlyNeedControlData(isOnlyNeedControlData);


        if (sourceType == -1) {

            sourceType = FamilyManager.getInstance().getCurrentModuleInfo().getModuleType();

        }

        //显示页面
        showFragment();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    public void hideAllFragment(FragmentTransaction transaction) {

        // Hides each fragment field that has been created, sub-pages included, on the caller's
        // transaction; nothing is committed here, so the caller then adds or shows one fragment
        // and commits.
        if (mCustomFragment != null) {

            transaction.hide(mCustomFragment);

        }

        if (mAcFragment != null) {

            transaction.hide(mAcFragment);

        }

        if (mSTBBoxFragment != null) {

            transaction.hide(mSTBBoxFragment);

        }

        if (mTVFragment != null) {

            transaction.hide(mTVFragment);

        }

        if (mLightFragment != null) {

            transaction.hide(mLightFragment);

        }

        if(airDetectorFragment!=null){
            transaction.hide(airDetectorFragment);
        }
        if(wifiCurtainMotorFragment!=null){
            transaction.hide(wifiCurtainMotorFragment);
        }
        if(reStudyFragment!=null){
            transaction.hide(reStudyFragment);
        }
        if (tvStbChannelsFragment != null) {
            transaction.hide(tvStbChannelsFragment);
        }
        if (tvStbCustomBtnsFragment != null) {
            transaction.hide(tvStbCustomBtnsFragment);
        }
    }

    /**
     * 使用根据类型显示不同的Fragment
     */
    public void showFragment() {

        // One transaction hides every panel and adds or shows the chosen one, so both changes take
        // effect together on commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //先将所有fragment隐藏
        hideAllFragment(transaction);

        // Cases follow the code's own labels: 25 set-top box, 10 air conditioner, 24 TV, 19 and 27
        // lighting; any other value is settled in the default branch by the device's real name.
        switch (sourceType) {
            //机顶盒
            case 25:
                // A null field means the fragment was never added; later calls only show the
                // existing instance, so the container never holds two copies.
                if (mSTBBoxFragment == null) {

                    mSTBBoxFragment = new STBBoxFragment();

                    transaction.add(R.id.device_control, mSTBBoxFragment);

                } else {

                    transaction.show(mSTBBoxFragment);

                }
                break;
            //空调
            case 10:
                if (mAcFragment == null) {

                    mAcFragment = new AcFragment();

                    transaction.add(R.id.device_control, mAcFragment);

                } else {

                    transaction.show(mAcFragment);

                }
                break;
            //电视
            case 24:
                if (mTVFragment == null) {

                    mTVFragment = new TVFragment();

                    transaction.add(R.id.device_control, mTVFragment);

                } else {

                    transaction.show(mTVFragment);

                }
                break;
            //照明
            case 19:
            case 27:

                if (mLightFragment == null) {

                    mLightFragment = new LightFragment();

                    transaction.add(R.id.device_control, mLightFragment);

                } else {

                    transaction.show(mLightFragment);

                }
                break;
            //自定义
            default:
                //空气检测仪

                if (mOperationDevice != null && getString(R.string.air_detector).equals(mOperationDevice.getEq_real_name())) {

                    if (airDetectorFragment == null) {

                        airDetectorFragment = new AirDetectorFragment();

                        transaction.add(R.id.device_control, airDetectorFragment);

                    } else {

                        transaction.show(airDetectorFragment);

                    }

                }else if(mOperationDevice != null && getString(R.string.wifi_curtainmotor).equals(mOperationDevice.getEq_real_name())){
                    //WIFI窗帘电机
                    if (wifiCurtainMotorFragment == null) {

                        wifiCurtainMotorFragment = new WifiCurtainMotorFragment();

                        transaction.add(R.id.device_control, wifiCurtainMotorFragment);

                    } else {

                        transaction.show(wifiCurtainMotorFragment);

                    }

                }
                else{

                    if(mCustomFragment == null) {

                        mCustomFragment = new CustomFragment();

                        transaction.add(R.id.device_control, mCustomFragment);

                    }else {

                        transaction.show(mCustomFragment);

                    }

                }


                break;

        }

        // commit schedules the transaction instead of running it at once, so the change appears
        // once the main thread processes it.
        transaction.commit();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.basics_back:

                // On a sub-page the back arrow stays in the activity: showFragment hides the
                // sub-page and shows the panel for sourceType again.
                if (isNotHomePage) {

                    isNotHomePage = false;

                    showFragment();

                } else {

                    finish();

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume 被执行");
        // onResume also follows onCreate, so showFragment runs twice at start; the second run
        // finds the field set and only shows the same fragment. While a sub-page is open nothing
        // is redrawn, so it stays visible after returning from another activity.
        if (!isNotHomePage) {

            showFragment();
        }



    }

    TvStbChannelsFragment tvStbChannelsFragment;
    TvStbCustomBtnsFragment tvStbCustomBtnsFragment;

    //显示遥控器频道
    public void showTvStbChannelsPage() {

        // Set before the transaction, so back and onResume treat the channel list as a sub-page.
        isNotHomePage = true;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        hideAllFragment(transaction);

        // Created once and reused afterwards, like the panel fragments.
        if (tvStbChannelsFragment == null) {

            tvStbChannelsFragment = new TvStbChannelsFragment();

            transaction.add(R.id.device_control, tvStbChannelsFragment);

        } else {

            transaction.show(tvStbChannelsFragment);

        }

        transaction.commit();

    }

    //显示遥控器自定义按钮的页面
    public void showTvStbCustomBtnsPage() {

        isNotHomePage = true;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        hideAllFragment(transaction);

        if (tvStbCustomBtnsFragment == null) {

            tvStbCustomBtnsFragment = new TvStbCustomBtnsFragment();

            transaction.add(R.id.device_control, tvStbCustomBtnsFragment);

        } else {

            transaction.show(tvStbCustomBtnsFragment);

        }

        transaction.commit();

    }

    //学习页面
    ReStudyFragment reStudyFragment;
    public void showStudyPage(String type) {

        isNotHomePage = true;
        // Stored in the static field before the learning fragment is created.
        mType = type;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        hideAllFragment(transaction);
            // Unlike the other pages, each call adds a new ReStudyFragment and the field keeps
            // only the newest one, which is the only one hideAllFragment can hide.
            reStudyFragment = new ReStudyFragment();

            transaction.add(R.id.device_control, reStudyFragment);

        // Placed on the back stack, so the system back key pops this transaction, removing the
        // learning fragment and showing again the fragments it hid.
        transaction.addToBackStack(null);
        transaction.commit();

    }


}
