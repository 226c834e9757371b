/*
 * Shows one BroadLink device passed in the intent and lets the user register it as a host.
 * onCreate reads the device, derives the module type and the global Constant.HOSTTYPE from the
 * device name, and fills the labels. In add mode the action button either asks for a name and then
 * runs addHost, or hands a curtain device to AddDeviceConfigActivity through Constant.BLDNADevice.
 * addHost subscribes to getAddResult, which runs addDevice on an io thread. addDevice registers
 * the device with the SDK, downloads its script, pairs, creates the module and stores a local
 * record, and removes the device from the SDK again when a step fails.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

import com.lordato.jhome.R;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDeviceConfigActivity;
import com.lordato.jhome.ui.fragment.bldevice.DetailInfoFragment;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HostDetailInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HostDetailInfoActivity";
    DetailInfoFragment mDetailInfoFragment;
    RelativeLayout pr_titlebar;
    TextView title;
    ImageView basics_back;
    TextView tv_device_name, tv_device_id, tv_device_in_house, tv_action_button;
    /**
     * Read from the "isAdd" extra in onCreate; it picks both the button label and whether a click
     * adds or deletes.
     */
    boolean isAdd = false;
    BLDNADevice bldnaDevice = null;
    /**
     * Stays 3 unless the device name matches one of the two names in onCreate, which switch it to
     * 9; it gates the name dialog and is passed to CreateMoudleInRoom.
     */
    private int mBLModuleType = 3;
    /**
     * Set only when the name dialog is confirmed, and used as the module name in addDevice.
     */
    private String mWifiDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_detail_info_layout);
        initView();
        // The intent must carry the device under "device"; a device whose did is empty closes the
        // screen at once.
        bldnaDevice = (BLDNADevice) getIntent().getSerializableExtra("device");
        if (TextUtils.isEmpty(bldnaDevice.getDid())) {
            Toast.makeText(this, "无效的设备", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Names are compared exactly; for any name other than these two, Constant.HOSTTYPE keeps
        // whatever value it already had, since there is no else branch.
        if ("智能遥控".equals(bldnaDevice.getName())) {
            mBLModuleType = 9;
            Constant.HOSTTYPE = -1;
        }
        if ("IHG".equals(bldnaDevice.getName())) {
            mBLModuleType = 9;
            Constant.HOSTTYPE = 10059;
        }
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        tv_device_name = ((TextView) findViewById(R.id.tv_device_name));
        tv_device_id = ((TextView) findViewById(R.id.tv_device_id));
        tv_device_in_house = (TextView) findViewById(R.id.tv_device_in_house);
        tv_action_button = (TextView) findViewById(R.id.tv_action_button);
        tv_device_name.setText(bldnaDevice.getName());
        tv_device_id.setText(bldnaDevice.getDid());
        tv_device_in_house.setText(UserInfoUtil.getLocalHouseName());
        tv_action_button.setText(isAdd ? "添加主机" : "删除主机");
        tv_action_button.setOnClickListener(this);
    }

    private void initView() {
        pr_titlebar = (RelativeLayout) findViewById(R.id.include5);
        // mutate() gives this view its own drawable state, so zeroing the alpha does not also make
        // other views that use the same background resource transparent.
        pr_titlebar.getBackground().mutate().setAlpha(0);
        title = (TextView) findViewById(R.id.title);
        title.setText("");
        basics_back = (ImageView) findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
    }


    public void hideAllFragment(FragmentTransaction transaction) {
        if (null != mDetailInfoFragment) {
            transaction.hide(mDetailInfoFragment);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.tv_action_button:
                // In add mode a type 9 device goes to the name dialog and a device with the
                // curtain pid goes to the config screen; any other device does nothing on click.
                if (isAdd) {
                    //添加
                    if (mBLModuleType == 9) {//智能遥控
                        showInputDeviceName();
                    } else if (Constant.WIFICURTAIN_PID.equals(bldnaDevice.getPid())) {
                        // The device is passed through a static field rather than the intent, so
                        // the config screen reads it from Constant.BLDNADevice.
                        Constant.BLDNADevice = bldnaDevice;
                        Intent intent = new Intent(this, AddDeviceConfigActivity.class);
                        intent.putExtra("AddDeviceConfigActivity", 3);
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("hasConnectNet", true);
                        startActivity(intent);
                    }
                } else {
                    //del
                    delHost();
                }

                break;
        }
    }

    private void showInputDeviceName() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_custom_input_fj_name, null);
        dialog.setView(view);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvTextTip = (TextView) view.findViewById(R.id.tv_delay);
        final EditText etTextContent = (EditText) view.findViewById(R.id.ed_name);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_restudy);
        Button btnCancel = (Button) view.findViewById(R.id.btn_retry);
        tvDialogTitle.setText("设备名称");
        tvTextTip.setText("请输入新设备名称");
        final AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setWindowAnimations(R.style.dialogAnim);//添加动画
        alertDialog.show();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = etTextContent.getText().toString();
                // At least three characters are needed: "ab" is rejected with a toast and the
                // dialog stays open, while "abc" closes it and starts the add.
                if (!TextUtils.isEmpty(deviceName) && deviceName.length() > 2) {
                    alertDialog.dismiss();
                    mWifiDeviceName = deviceName;
                    if (mBLModuleType == 9) {//智能遥控
                        addHost();
                    }
                } else {
                    toast("设备名称需要大于两个字符！");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 添加主机
     */
    private void addHost() {
        LogUtil.d(TAG, "添加主机");
        // The wait dialog stays up until the observer's onError or onComplete dismisses it.
        baseWD.setWaitText("添加设备中");
        baseWD.show();
        getAddResult().subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged and the dialog closed; the user gets no toast.
                LogUtil.e(TAG, "添加失败：" + e.getMessage());
                if (baseWD.isShowing()) baseWD.dismiss();
            }

            @Override
            public void onComplete() {
                if (baseWD.isShowing()) baseWD.dismiss();
                toast("添加成功！");
                // MainActivity is started on top without finishing this activity.
                startActivity(new Intent(HostDetailInfoActivity.this, MainActivity.class));
            }
        });
    }

    private Observable<Object> getAddResult() {
        // The work runs when subscribed, once per subscription; it runs on an io thread and the
        // observer is called on the main thread.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                addDevice(emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the io thread with blocking SDK calls. The device is added to the SDK first, so the
     * script download and pairing refer to a known device. Each failure path removes it by did
     * before reporting the error, so a half-added device is not left registered.
     */
    private void addDevice(ObservableEmitter<Object> emitter) {
        BLLet.Controller.addDevice(bldnaDevice);
        BLDownloadScriptResult scriptResult = BLLet.Controller.downloadScript(bldnaDevice.getPid());
        if (!scriptResult.succeed()) {
            BLLet.Controller.removeDevice(bldnaDevice.getDid());
            emitter.onError(new Throwable("添加失败:" + scriptResult.getError()));
            return;
        }
        BLPairResult pair = BLLet.Controller.pair(bldnaDevice);
        if (!pair.succeed()) {
            BLLet.Controller.removeDevice(bldnaDevice.getDid());
            emitter.onError(new Throwable("添加失败:" + pair.getError()));
            return;
        }
        try {
            BLDeviceInfoDao blDeviceInfoDao = new BLDeviceInfoDao(getHelper());
            BLDeviceInfo deviceInfo = new BLDeviceInfo(bldnaDevice);
            List<BLDeviceInfo> list = new ArrayList<>();
            // The key and terminal id come from the pairing result and are stored with the device
            // record.
            deviceInfo.setKey(pair.getKey());
            deviceInfo.setTerminalId(pair.getId());
            // FamilyManager gets this device as its current one before the module is created with
            // the chosen type and entered name.
            FamilyManager.getInstance().setCurrentBLDeviceInfo(deviceInfo);
            FamilyManager.getInstance().CreateMoudleInRoom(mBLModuleType, mWifiDeviceName, this);
            list.add(deviceInfo);
            blDeviceInfoDao.insertData(list);
            // Completion is signalled without onNext, which suits the observer's empty onNext.
            emitter.onComplete();
        } catch (SQLException e) {
            e.printStackTrace();
            BLLet.Controller.removeDevice(bldnaDevice.getDid());
            emitter.onError(new Exception("设备添加失败"));
        }
    }

    private void delHost() {
        LogUtil.d(TAG, "删除主机");
    }
}
