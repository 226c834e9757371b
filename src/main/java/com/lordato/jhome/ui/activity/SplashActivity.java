/*
 * Splash screen that runs startup work and then routes the user. onCreate goes full screen, loads
 * the SQLCipher native libraries and initialises the EZ video SDK, recording success in
 * EzInitStaus. It also starts the X5 web core and subscribes to the smart-home view model's
 * initData stream. Whether that stream completes or fails, jumpWhere opens login or MainActivity
 * and finishes the splash. The outcome is left in Constant.INITDATA: 1 on success and -1 on a
 * general error. A successful run also starts a background refresh of all family info when a
 * current family is set.
 */
package com.lordato.jhome.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.fragment.viewmodel.SmartHomeCurrentException;
import com.lordato.jhome.ui.fragment.viewmodel.SmartHomeFragmentViewModel;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import net.sqlcipher.database.SQLiteDatabase;

public class SplashActivity extends BaseActivity {

    private TextView skip_tv;
    private String TAG = "SplashActivity";
    private SmartHomeFragmentViewModel smartHomeFragmentViewModel;
    private DisposableObserver<Object> initObserver;
    /**
     * Static and public, so it can be read outside this activity. It becomes true only when
     * initLib returns without throwing.
     */
    public static boolean EzInitStaus = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JhomeUtil.setFullScreen(this);
        setContentView(R.layout.splash_layout);
        skip_tv = findViewById(R.id.skip_tv);
        //设置初始化萤石SDK。
        initEZOpenSDk();
        //初始化腾讯TBS加速
        initQbSdk();
        initData();
    }

    private void initEZOpenSDk() {
        // 加载 SQLCipher 本地库
        SQLiteDatabase.loadLibs(this);
        /**
         * 设置是否支持P2P取流
         */
        EZOpenSDK.enableP2P(true);
        try {
            // Any exception from initLib is caught and only logged, so startup goes on without the
            // video SDK and EzInitStaus records the failure.
            EZOpenSDK.initLib(getApplication(), FinalStaticUtil.EZ_APP_KEY, "");
            EzInitStaus = true;
        } catch (Exception e) {
            LogUtil.d(TAG,"萤石初始化失败");
            EzInitStaus = false;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initQbSdk() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }
            @Override
            public void onCoreInitFinished() {

            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
    /**
     * When isLoggedOut() returns true, login is opened; otherwise MainActivity is. finish() removes
     * the splash from the back stack either way.
     */
    private void jumpWhere() {
        if (isLoggedOut()) {
            toLogin();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void delayJump() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 2000 ms pause runs on a new thread, so the UI thread stays free while it
                // waits.
                SystemClock.sleep(2000);
                jumpWhere();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitAllActivity();
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the init subscription so its callbacks cannot route from a destroyed
        // splash. The field is null if initData never ran.
        if (initObserver != null) {
            initObserver.dispose();
        }
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The view model is scoped to this activity through ViewModelProviders.of(this).
        smartHomeFragmentViewModel = ViewModelProviders.of(this).get(SmartHomeFragmentViewModel.class);
        initObserver = smartHomeFragmentViewModel.initData()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LogUtil.d(TAG, "msg: " + o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "error: " + e.getMessage());
                        //broadlink 初始化失败标志赋值
                        if (e instanceof SmartHomeCurrentException) {
                            SmartHomeCurrentException smartHomeException = ((SmartHomeCurrentException) e);
                            if (smartHomeException.getIntent() != null) {
                                jumpWhere();
                                return;
                            }
                        }

                        // An error message of exactly "{}" is taken to mean BroadLink is not
                        // enabled. Status "0" is saved and routing continues with INITDATA left
                        // unchanged.
                        if ("{}".equals(e.getMessage())) {
                            LogUtil.d("未开通BroadLink");
                            UserInfoUtil.saveBroadLinkStatus("0");
                            jumpWhere();
                        } else {
                            // Any other error sets INITDATA to -1 and keeps the message in
                            // INITDATAERROR, but still routes onward instead of blocking startup.
                            Constant.INITDATA = -1;
                            Constant.INITDATAERROR = e.getMessage();
                            jumpWhere();
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "所有初始化步骤已完成!");
                        //broadlink 初始化加载成功标志赋值
                        Constant.INITDATA = 1;

                        // 开启子线程拉取所有家庭信息
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (FamilyManager.getInstance().getCurrentFamilyId() != null) {
                                    FamilyManager.getInstance().updateAllFamilyInfo();
                                }
                            }
                        }).start();
                        jumpWhere();
                    }
                });
    }
}
