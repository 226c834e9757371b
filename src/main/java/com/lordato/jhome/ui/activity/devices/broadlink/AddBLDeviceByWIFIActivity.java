/*
 * Puts a device onto the phone's current Wi-Fi network, then registers it with the SDK, the family
 * module list and the local database. A connectivity receiver registered in onResume reads the
 * SSID (after a location permission request from Android 6) and shows it through the hint format.
 * Confirm checks the password and name, and then devConfig3 parses the SSID back out of that label
 * and passes it to DevConfigModel. DevConfigModel reports back through configStart, configEnd and
 * configFiled. configEnd starts probing, and addDevice takes the first matching device and
 * downloads its script, pairs and stores it on an IO thread, trying up to three times.
 */
package com.lordato.jhome.ui.activity.devices.broadlink;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lordato.jhome.R;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.intferfacer.DevConfigIModeImpl;
import com.lordato.jhome.intferfacer.DevConfigListener;
import com.lordato.jhome.intferfacer.DevConfigModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click handler, as DevConfigModel's listener for configuration progress, and as
 * XXPermissions' callback for the location permission.
 */
public class AddBLDeviceByWIFIActivity extends BaseActivity implements View.OnClickListener, DevConfigListener, OnPermission {
    private static final String TAG = "AddBLDeviceByWIFIActivity";
    private TextView tv_wifi_cancel, tv_wifi_ssid, tv_confirm, tv_wifi_message;
    private CardView cv_loading, cv_config;
    private DevConfigModel mDevConfigModel;
    private EditText et_wifi_pw;
    private WifiBroadcastReceiver mWifiBroadcastReceiver;
    private SharedPreferences mWiFiPreferences;

    /**
     * devConfig3 relies on the "%s" being the last two characters, so the fixed prefix is hint
     * minus two characters and the SSID is whatever follows it in the label.
     */
    private String hint = "当前wifi:%s";
    private int countDown = 0;
    private String mWifiDeviceName;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Gate for addDevice. It is set in configEnd and cleared by the first accepted device and in
     * onDestroy, so one configuration adds at most one device.
     */
    private boolean needToAdd = false;
    /**
     * Read from the "isNotHost" extra; picks module type 3 or 9 in addDevice and chooses between
     * opening MainActivity and finishing after success.
     */
    private boolean isNotBroadLinkHost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadlink_wifi_configure);
        findView();
        mWiFiPreferences = getSharedPreferences("SHARED_PRE_WIFI_FILE", MODE_PRIVATE);
        mDevConfigModel = new DevConfigIModeImpl();
        isNotBroadLinkHost = getIntent().getBooleanExtra("isNotHost", false);
        // May be null or empty, in which case confirm asks for a name in showInputDeviceName
        // before configuring.
        mWifiDeviceName = getIntent().getStringExtra("deviceName");
    }


    private void findView() {
        tv_wifi_cancel = findViewById(R.id.tv_wifi_cancel);
        tv_wifi_ssid = findViewById(R.id.tv_wifi_ssid);
        et_wifi_pw = findViewById(R.id.et_wifi_pw);
        tv_confirm = findViewById(R.id.tv_confirm);
        cv_loading = findViewById(R.id.cv_loading);
        cv_config = findViewById(R.id.cv_config);
        tv_wifi_message = findViewById(R.id.tv_wifi_message);
        // Starts with the config card shown and the loading card hidden.
        changeToConfig();
        tv_wifi_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }


    public void devConfig(View view) {
    }

    //start config wifi
    public void devConfig3() {
        // Reached from confirm or from the name dialog; the actual result comes back later through
        // the DevConfigListener callbacks.
        if (JhomeUtil.isWifiConnect(this)) {
            String label = tv_wifi_ssid.getText().toString();
            String prefix = hint.substring(0, hint.length() - 2);
            // The label may hold the receiver's "connect first" message instead of an SSID, which
            // fails the prefix test. The length check needs at least two characters after the
            // prefix so the quote stripping below never gets a negative range.
            if (!label.startsWith(prefix) || label.length() < prefix.length() + 2) {
                Toast.makeText(this, "配置前请先连接wifi", Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeps the SSID exactly as WifiInfo.getSSID reported it, quotes included, e.g. label
            // "当前wifi:\"Home\"" gives "\"Home\"".
            String ssid = label.substring(hint.length() - 2);
            String password = et_wifi_pw.getText().toString();
            BLDeviceConfigParam configParam = new BLDeviceConfigParam();
            // Drops the first and last characters, the quotes getSSID puts around a UTF-8 name, so
            // "\"Home\"" is sent to the device as Home.
            configParam.setSsid(ssid.substring(1, ssid.length() - 1));
            configParam.setPassword(password);
            configParam.setVersion(3);
            // Saved under the quoted SSID, the same key getWIFISSID uses, so the password is
            // refilled the next time that network is shown.
            UserInfoUtil.setSSID(ssid, password);
            mDevConfigModel.startConfig(configParam, this);
        } else {
            Toast.makeText(this, "请先连接WIFI", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the SDK call on a new thread rather than the UI thread; its return value is discarded.
     */
    public void apConfig(View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ssid = "BroadLink_Demo";
                String password = "YOUR_WIFI_PASSWORD";
                BLLet.Controller.deviceAPConfig(ssid, password, 4, null);
            }
        }).start();
    }

    @Override
    public void configStart() {
        // Swaps to the loading card while DevConfigModel works; configFiled swaps back.
        cv_loading.setVisibility(View.VISIBLE);
        cv_config.setVisibility(View.GONE);
    }

    @Override //when configWifi success,add device .then return sucess or fail
    public void configEnd() {
        LogUtil.d("配置wifi成功");
        tv_wifi_message.setText("正在添加主机");
        // Set before the listener and probe start so the first scan report can be accepted.
        needToAdd = true;
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            public boolean shouldAdd(BLDNADevice bldnaDevice) {
                return false;
            }

            @Override
            public void onDeviceUpdate(BLDNADevice bldnaDevice, boolean isNewDevice) {
                LogUtil.e(TAG, "" + bldnaDevice.getPid());
                // Every report, new or already known, goes to addDevice, which applies the
                // needToAdd gate and the name filter.
                AddBLDeviceByWIFIActivity.this.addDevice(bldnaDevice);
            }
        });
        // Started once the listener is set, so the probe's first devices (the one just joined
        // answers first) reach addDevice and not the previous listener.
        BLLet.Controller.startProbe(3000);
    }

    /**
     * Maps FamilyManager's real name to text the device name must contain, e.g. "kqjcy" gives
     * "空气", so only a device whose name contains 空气 is accepted. Any other real name gives null,
     * meaning no filter.
     */
    private String getDeviceName() {
        String realName = FamilyManager.getInstance().getRealName();
        return "wificldj".equals(realName) ? "窗帘" :
                "kqjcy".equals(realName) ? "空气" :
                        "zj".equals(realName) ? "智能遥控" : null;
    }


    private void addDevice(BLDNADevice bldnaDevice) {
        if (!needToAdd) {
            LogUtil.d(TAG, "不添加检测到的新设备");
            return;
        }
        // Devices of another kind stay ignored and needToAdd stays set, so the probe keeps waiting
        // for a matching one.
        if (!TextUtils.isEmpty(getDeviceName()) && !bldnaDevice.getName().contains(getDeviceName())) {
            LogUtil.d(TAG, "不添加检测到的其他类别的新设备");
            return;
        }
        // Cleared before the background work starts, so scan reports arriving during the attempts
        // are dropped. Whether the attempts succeed or fail, no second device is taken.
        needToAdd = false;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Up to three attempts. Each failing step removes the device from the SDK before
                // continuing, so the next attempt adds it again from a clean state.
                for (int i = 0; i < 3; i++) {
                    BLLet.Controller.addDevice(bldnaDevice);
                    // The observer ignores onNext; only onComplete and onError drive the screen.
                    emitter.onNext("添加到sdk成功");
                    BLDownloadScriptResult result = BLLet.Controller.downloadScript(bldnaDevice.getPid());
                    if (!result.succeed()) {
                        LogUtil.d(TAG, "下载脚本失败");
                        BLLet.Controller.removeDevice(bldnaDevice.getDid());
                        continue;
                    }
                    LogUtil.d(TAG, "Script Path ：" + result.getSavePath());
                    // The key and id from pairing are stored on the database record below.
                    BLPairResult pairResult = BLLet.Controller.pair(bldnaDevice);
                    if (!pairResult.succeed()) {
                        LogUtil.d(TAG, "pair 失败");
                        BLLet.Controller.removeDevice(bldnaDevice.getDid());
                        continue;
                    }
                    try {
                        BLDeviceInfoDao deviceInfoDao = new BLDeviceInfoDao(getHelper());
                        BLDeviceInfo deviceInfo = new BLDeviceInfo(bldnaDevice);
                        List<BLDeviceInfo> deviceInfoList = new ArrayList<>();
                        deviceInfo.setKey(pairResult.getKey());
                        deviceInfo.setTerminalId(pairResult.getId());
                        FamilyManager.getInstance().setCurrentBLDeviceInfo(deviceInfo);
                        // The module is created under the name from the intent or the dialog, with
                        // type 3 when the device is not a host and 9 otherwise.
                        if (isNotBroadLinkHost) {
                            FamilyManager.getInstance().CreateMoudleInRoom(3, mWifiDeviceName, AddBLDeviceByWIFIActivity.this);
                        } else {
                            FamilyManager.getInstance().CreateMoudleInRoom(9, mWifiDeviceName, AddBLDeviceByWIFIActivity.this);
                        }
                        LogUtil.d(TAG, "添加模块成功");
                        deviceInfoList.add(deviceInfo);
                        deviceInfoDao.insertData(deviceInfoList);
                        LogUtil.d(TAG, "添加到数据库成功");
                        LogUtil.d(TAG, "当前本地数据库中有 " + deviceInfoDao.queryDevList().size() + "设备");
                        // Return right after completing, so the loop never falls through to
                        // onError.
                        emitter.onComplete();
                        return;
                    } catch (Exception e) {
                        LogUtil.d(TAG, "添加设备出现异常");
                        e.printStackTrace();
                        BLLet.Controller.removeDevice(bldnaDevice.getDid());
                    }
                }
                // Reached only after all three attempts failed.
                emitter.onError(new Exception("设备添加失败"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Probing stops on failure as well as on success, and the screen closes
                        // with a hint to add the device from the home screen.
                        BLLet.Controller.stopProbe();
                        Toast.makeText(AddBLDeviceByWIFIActivity.this, "添加设备失败,请到首页全部中查看并添加", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d("添加设备完成,停止轮询");
                        BLLet.Controller.stopProbe();
                        Toast.makeText(AddBLDeviceByWIFIActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                        // For a non-host device MainActivity is opened without finishing this
                        // screen; for a host this screen just closes.
                        if (isNotBroadLinkHost) {
                            startActivity(new Intent(AddBLDeviceByWIFIActivity.this, MainActivity.class));
                        } else {
                            finish();
                        }
                    }
                });
    }


    /**
     * Asks for a name when none came in the intent. Confirm accepts more than two characters, e.g.
     * "客厅灯" passes and "主机" is silently ignored, then stores the name and starts configuration.
     */
    private void showInputDeviceName() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_custom_input_fj_name, null);
        dialog.setView(view);
        TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvTextTip = view.findViewById(R.id.tv_delay);
        EditText etTextContent = view.findViewById(R.id.ed_name);
        Button btnConfirm = view.findViewById(R.id.btn_restudy);
        Button btnCancel = view.findViewById(R.id.btn_retry);

        tvDialogTitle.setText("主机名称");
        tvTextTip.setText("请输入新主机名称");
        final AlertDialog alertDialog = dialog.create();
        // getWindow is non-null here because the dialog was already created on the line above.
        alertDialog.getWindow().setWindowAnimations(R.style.dialogAnim);
        alertDialog.show();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = etTextContent.getText().toString();
                if (TextUtils.isEmpty(deviceName) || deviceName.length() <= 2) {
                    return;
                }
                alertDialog.dismiss();
                mWifiDeviceName = deviceName;
                devConfig3();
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
     * Returns to the config card so the user can correct the password and retry.
     */
    @Override
    public void configFiled(String msg) {
        Toast.makeText(this, "配置失败," + msg, Toast.LENGTH_LONG).show();
        changeToConfig();

    }


    private void changeToConfig() {
        cv_loading.setVisibility(View.GONE);
        cv_config.setVisibility(View.VISIBLE);
    }

    /*************
     * Wifi 管理
     ********************************************************************************************************/


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A device found after the screen is gone is no longer added; the probe stays for the
        // main screen, which restarts it when it resumes.
        needToAdd = false;
        // The receiver is registered in onResume but removed only here.
        unregisterReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcastReceiver();
    }

    public void registerBroadcastReceiver() {
        // The null check keeps repeated onResume calls from registering a second receiver.
        if (mWifiBroadcastReceiver == null) {
            mWifiBroadcastReceiver = new WifiBroadcastReceiver();
            //注册监听网络连接状态改变
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once and
            // the SSID view fills on the first resume.
            registerReceiver(mWifiBroadcastReceiver, intentFilter);
        }
    }

    public void unregisterReceiver() {
        if (mWifiBroadcastReceiver != null) {
            unregisterReceiver(mWifiBroadcastReceiver);
            // Nulling lets a later registerBroadcastReceiver register again.
            mWifiBroadcastReceiver = null;
        }
    }

    /**
     * wifi广播
     **/
    class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles every connectivity change. Without Wi-Fi the SSID label is replaced by a
            // message that devConfig3's prefix check rejects, and the config card is restored.
            if (JhomeUtil.isWifiConnect(AddBLDeviceByWIFIActivity.this)) {
                initWiFiSSIDView();
            } else {
                Toast.makeText(AddBLDeviceByWIFIActivity.this, "配置前请先连接wifi", Toast.LENGTH_SHORT).show();
                tv_wifi_ssid.setText("配置前请先连接wifi");
                changeToConfig();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wifi_cancel:
                // Cancels any configuration in progress before closing.
                mDevConfigModel.cancleConfig();
                Toast.makeText(AddBLDeviceByWIFIActivity.this, "已取消配置WIFI", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.tv_confirm:
                // An empty password stops here, before the name check or configuration.
                if (TextUtils.isEmpty(et_wifi_pw.getText().toString())) {
                    Toast.makeText(AddBLDeviceByWIFIActivity.this, "请输入正确的wifi密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mWifiDeviceName == null || mWifiDeviceName.equals("")) {
                    showInputDeviceName();
                } else {
                    devConfig3();
                }
                break;
            default:
                break;
        }
    }

    //6.0及以上需先申请定位权限再获取ssid
    public void initWiFiSSIDView() {
        // From Android 6 the SSID is read only after the location permission is granted, in
        // hasPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            getWIFISSID();
        }
    }

    /**
     * 获取用户所连接Wifi的SSID
     */
    public void getWIFISSID() {
        WifiManager my_wifiManager;
        //获取wifi的信息，
        my_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert my_wifiManager != null;
        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
        //获取到ssid
        String my_wifi_ssid_text = wifiInfo.getSSID();
        // Nothing is changed when Wi-Fi is down or the SSID is empty, so the label keeps its
        // previous text.
        if (!JhomeUtil.isWifiConnect(this)) {
            return;
        }
        if (TextUtils.isEmpty(my_wifi_ssid_text)) {
            return;
        }
        // The label is later parsed by devConfig3, so it must keep the hint format.
        tv_wifi_ssid.setText(String.format(hint, my_wifi_ssid_text));
        //获取上一次输入的该wifi的密码
        et_wifi_pw.setText(UserInfoUtil.getPwdBySSID(my_wifi_ssid_text));
        // Puts the cursor after the refilled password.
        et_wifi_pw.setSelection(et_wifi_pw.getText().length());

    }

    private void requestLocationPermission() {
        // Results arrive in hasPermission or noPermission on this activity.
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .request(this);
    }


    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        // A partial grant asks again rather than reading the SSID.
        if (isAll) {
            getWIFISSID();
        } else {
            requestLocationPermission();
        }
    }


    @Override
    public void noPermission(List<String> denied, boolean quick) {
        // When quick is set a dialog is shown: the first button closes every activity and the
        // second opens the app's permission settings. Otherwise the request repeats until it is
        // granted.
        if (quick) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.setTitle("权限提醒");
            dialog.content("权限不足！是否前往设置界面手动授权！");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    exitAllActivity();
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    XXPermissions.gotoPermissionSettings(AddBLDeviceByWIFIActivity.this, true);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            requestLocationPermission();
        }
    }


}
