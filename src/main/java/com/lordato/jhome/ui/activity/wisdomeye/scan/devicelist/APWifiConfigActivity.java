/*
 * Joins a device to a Wi-Fi network in AP mode through EZOpenSDK, then registers it as a camera
 * with the backend. onCreate reads the serial, verify code, SSID and password from the launching
 * Intent and starts configuration at once, and the retry text reruns startAP. The SDK callback
 * sets isSuccess on success, and a later OnError reads that flag to choose between registering the
 * camera through addCameraBySN and showing the failure state. A successful registration opens
 * AutoWifiConnectingActivity with the serial, and backing out stops the SDK configuration first.
 */
package com.lordato.jhome.ui.activity.wisdomeye.scan.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;
import com.lordato.jhome.ui.activity.wisdomeye.RootActivity;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.wificonfig.APWifiConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 正在给设备配网页面
 */
public class APWifiConfigActivity extends RootActivity {
    private static final String TAG = "APWifiConfigActivity";
    private TextView mSSIDTv;
    private TextView mPasswordTv;
    private ProgressBar mProgress;
    private TextView mResetTv;
    /**
     * Credentials and device identity come straight from the Intent extras, so each is null if its
     * extra is missing, and they are passed unchanged to the SDK and the backend.
     */
    private String mSSID;
    private String mPassword;
    private String mDeviceSerial;
    private String mVerifyCode;
    private String mDeviceType;
    private TextView mTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apwifi_config);
        //初始化数据
        Intent intent = getIntent();
        mDeviceSerial = intent.getStringExtra("SerialNo");
        mVerifyCode = intent.getStringExtra("very_code");
        mDeviceType = intent.getStringExtra("device_type");
        mSSID = getIntent().getStringExtra("wifi_ssid");
        mPassword = getIntent().getStringExtra("wifi_password");
        //初始化控件
        mResetTv = (TextView) findViewById(R.id.reset);
        mTipTv = (TextView) findViewById(R.id.tip_ap);
        mProgress = (ProgressBar) findViewById(R.id.ap_progress);
        //初始化点击事件
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {//返回事件
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mResetTv.setOnClickListener(new View.OnClickListener() {//重新连接事件
            @Override
            public void onClick(View v) {
                startAP();
            }
        });
        startAP();//连接wifi热点
    }

    /**
     * Puts the screen into the in-progress state and hands the credentials to the SDK; the outcome
     * arrives only through the callback, and a retry starts a new attempt with the same values.
     */
    public void startAP() {
        mProgress.setVisibility(View.VISIBLE);
        // Hiding the retry text keeps a second attempt from being started until this one fails.
        mResetTv.setVisibility(View.GONE);
        mTipTv.setText(getString(R.string.connect_device_wifi_tip4));
        Log.d(TAG, "startAP()");
        EZOpenSDK.getInstance().startAPConfigWifiWithSsid(mSSID, mPassword, mDeviceSerial, mVerifyCode, new APWifiConfig.APConfigCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess");
                // Only records success; registration waits for the OnError that follows, which
                // reads this flag.
                isSuccess = true;
            }

            @Override
            public void OnError(final int code) {
                Log.d(TAG, "OnError");
                // 配网成功后SDK仍会回调OnError，此时继续添加摄像头
                if (isSuccess == true) {
                    // addCameraBySN does its work on a new thread, whatever thread the SDK calls
                    // back on.
                    getAddCameraResult();
                } else {
                    // View changes are posted to the UI thread; this shows the retry text again
                    // that startAP hid.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setVisibility(View.GONE);
                            mResetTv.setVisibility(View.VISIBLE);
                            mTipTv.setText("网络配置失败，请重试！");
                            toast("");
                            // The code only picks the log message, since the user sees the same
                            // text for every code; any code other than 1, 2, 3, 4 or 15 is logged
                            // as unknown.
                            switch (code) {
                                case 1:
                                    Log.e(TAG, "参数错误");
                                    break;

                                case 2:
                                    Log.e(TAG, "设备ap热点密码错误");
                                    break;

                                case 3:
                                    Log.e(TAG, "连接ap热点异常");
                                    break;

                                case 4:
                                    Log.e(TAG, "搜索WiFi热点错误");
                                    break;

                                case 15:
                                    Log.e(TAG, "超时");
                                    break;
                                default:
                                    Log.e(TAG, "未知错误");
                                    break;
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Set only by onSuccess and never reset here, so after one success every later OnError,
     * including one from a retry, goes to camera registration.
     */
    private boolean isSuccess = false;

    /**
     * Nothing runs until subscribed, and subscribeOn moves the body to a new thread. It reads the
     * saved name and room id from LocalFamilyManager, sends the add-or-update request with the
     * serial, type "1", kind "sxt" and the verify code, and emits true right after issuing the
     * call, without waiting for its response.
     */
    public Observable<Boolean> addCameraBySN() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    //添加摄像头
                    String bakForWisdomEyeName = LocalFamilyManager.getInstance().getBakForWisdomEyeName();
                    String bakForWisdomEyeRoomId = LocalFamilyManager.getInstance().getBakForWisdomEyeRoomId();
                    HttpMethods.getInstance().addOrUpdateDevice(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                        @Override
                        public void onNext(AddOrUpdateDeviceSubject baseResponse) {
                            // Success hides the progress bar and opens AutoWifiConnectingActivity
                            // with the serial and from_page 1.
                            mProgress.setVisibility(View.GONE);
                            LogUtil.d(TAG, "添加摄像头成功");
                            Intent intent = new Intent(APWifiConfigActivity.this, AutoWifiConnectingActivity.class);
                            intent.putExtra("SerialNo", mDeviceSerial);
                            intent.putExtra("from_page", 1);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "添加摄像头失败");
                            // Failure is posted to the UI thread and shows the retry text again so
                            // the user can rerun startAP.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.setVisibility(View.GONE);
                                    mResetTv.setVisibility(View.VISIBLE);
                                    mTipTv.setText("添加摄像头失败，请重试！");
                                }
                            });
                        }

                        @Override
                        public void onComplete() {

                            WisdomEyeManager.getInstance().getwisdomDevices(UserInfoUtil.getUserPhone());

                        }
                    }, "1", mDeviceSerial, "", null, null, bakForWisdomEyeName, "sxt", null, bakForWisdomEyeRoomId, null, mVerifyCode);
                    e.onNext(true);
                    Log.d(TAG, "所有操作完成");
                } catch (Exception e1) {
                    // Exceptions thrown while building the request are only logged, and the
                    // emitter then gets no event.
                    LogUtil.e(TAG, e1.getMessage());
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Registers through LocalFamilyManager.addDeviceToPhp with the same name, room id and kind;
     * results are observed on the main thread, so onNext can touch views directly, and errors are
     * only printed.
     */
    private void addCameraToPhp() {//向php服务器添加摄像头
        String bakForWisdomEyeName = LocalFamilyManager.getInstance().getBakForWisdomEyeName();
        String bakForWisdomEyeRoomId = LocalFamilyManager.getInstance().getBakForWisdomEyeRoomId();
        LocalFamilyManager.getInstance().addDeviceToPhp("1", mDeviceSerial, "",
                bakForWisdomEyeName, "sxt", null, bakForWisdomEyeRoomId, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onNext(AddOrUpdateDeviceSubject baseResponse) {
                        mProgress.setVisibility(View.GONE);
                        LogUtil.d(TAG, "添加摄像头成功");
                        Intent intent = new Intent(APWifiConfigActivity.this, AutoWifiConnectingActivity.class);
                        intent.putExtra("SerialNo", mDeviceSerial);
                        intent.putExtra("from_page", 1);
                        startActivity(intent);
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

    /**
     * Subscribes to addCameraBySN with delivery on the main thread; the true value confirms only
     * that the request was issued, and errors are ignored.
     */
    private void getAddCameraResult() {
        addCameraBySN().observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.d(TAG, "摄像头联网成功并获取到了数据！");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Stops any running AP configuration before the activity is closed.
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
