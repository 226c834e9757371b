/*
 * Sets up the app process: image loaders, a shared thread pool, local storage, push, the lock and
 * smart-device SDKs, and speech, all in a fixed order in onCreate. The BroadLink setup reads its
 * license and company ids back from BLLet after BLLet.init, then passes them to each module.
 * Before onCreate runs, attachBaseContext keeps the main thread's message loop going after
 * exceptions and installs a default handler that only logs uncaught ones. A restart dialog, drawn
 * as an overlay window, is shown when the handler receives the err message.
 */
package com.lordato.jhome;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.WindowManager;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.blsfamily.BLSFamily;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.ircode.BLIRCode;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdkplugin.BLOAuth;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.iflytek.cloud.SpeechUtility;
import com.obroria.openapi.ObroriaSDK;
import com.lordato.jhome.util.BLStorageUtils;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JhomeApplication extends MultiDexApplication {
    private final String TAG = "JhomeApplication";
    /**
     * Cached pool that grows threads on demand; it is null until onCreate assigns it.
     */
    public static ExecutorService FULL_TASK_EXECUTOR;
    public static IWXAPI api;
    private static final int err = 1;

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * application; message code err (1) opens the restart dialog and all other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case err:
                    showDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives Glide its own view tag id, which leaves each view's default tag free for other
        // code.
        ViewTarget.setTagId(R.id.glide_tag);
        Fresco.initialize(getApplicationContext());
        Log.d(TAG, "onCreate()");
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
        // The storage utilities are set up before any SDK below that may read from them.
        BLStorageUtils.init(this);
        // UserInfoUtil is initialised here, before the lock-token check below reads from it.
        UserInfoUtil.init(this, "jhome");
        //JPush
        try {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        } catch (Exception e) {
        }

        ObroriaSDK.getInstance().init(this, "YOUR_OBRORIA_APP_KEY");
        ObroriaSDK.getInstance().showSDKLog(true);
        // The lock SDK is initialised only when a non-empty access token is already stored,
        // passing both the access and the refresh token.
        if (UserInfoUtil.getLockAccessToken().length() > 0) {
            JhomeUtil.initLock(UserInfoUtil.getLockAccessToken(), UserInfoUtil.getLockRefreshToken());
        }
        sdkInit();
        JhomeUtil.setApplicationContext(this);
        initSpeech();
    }

    //科大讯飞语音
    private void initSpeech() {
        SpeechUtility.createUtility(JhomeApplication.this, "appid=" + getString(R.string.app_voice_id));
    }

    //博联SDK
    private void sdkInit() {
        BLConfigParam configParam = new BLConfigParam();
        configParam.put("CONTROLLER_LOG_LEVEL", "4");// 设置log级别
        configParam.put("CONTROLLER_JNI_LOG_LEVEL", "4");// 设置C库log级别
        configParam.put("CONTROLLER_LOCAL_TIMEOUT", "3000");// 局域网控制超时
        configParam.put("CONTROLLER_REMOTE_TIMEOUT", "5000");// 互联网控制超时
        configParam.put("CONTROLLER_SEND_COUNT", "1");// 设置发送次数
        configParam.put("CONTROLLER_NETMODE", "-1");// 设置网络模式
        configParam.put("CONTROLLER_SCRIPT_DOWNLOAD_VERSION", "1");// 设置脚本下载方案
        configParam.put("CONTROLLER_QUERY_COUNT", "8");//设置状态查询的最大接口调用次数

        // This must run first, because the license id and company id read next come from BLLet
        // after it is initialised.
        BLLet.init(this, configParam);// 初始化SDK

        String licenseId = BLLet.getLicenseId();
        String companyId = BLLet.getCompanyid();
        BLFamily.init(companyId, licenseId);// 初始化 Family模块
        BLAccount.init(companyId, licenseId);// 初始化 Account模块
        BLIRCode.init(licenseId, configParam);// 初始化 IRCode模块
        BLOAuth.init(getApplicationContext(), licenseId);
        // The shared family module receives only the license id, with null for its second
        // argument.
        BLSFamily.init(licenseId, null);
        // 添加登陆监听
        BLAccount.addLoginListener(BLLet.Controller.getLoginListener());
        BLAccount.addLoginListener(BLFamily.getLoginListener());
        BLAccount.addLoginListener(BLIRCode.getLoginListener());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /**
         * 抓去所有异常
         */
        // 在主线程当中开启一个死循环，那么当抛出异常之后会中断这个循环，然后在循环中重新启动这个异常捕获机制。
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        Log.d(TAG, "Looper.loop(): " + e.getMessage());
                    }
                }
            }
        });
        // Uncaught throwables on any thread are only logged with their message; no other handling
        // is done.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.d(TAG, "UncaughtExceptionHandler: " + e.getMessage());
            }
        });
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // Asks whether to restart the app right away.
        String content = "程序出现异常，是否立即重启极家汇？";
        // It is built on the application context rather than an activity, which is why the window
        // type is set below.
        final NormalDialog dialog = new NormalDialog(getApplicationContext());
        dialog.content(content);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The relaunch is posted 100 ms later, and the dialog is dismissed
                        // straight away; the launch intent uses CLEAR_TOP.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                Intent LaunchIntent = getPackageManager().
                                        getLaunchIntentForPackage(getApplicationContext().getPackageName());
                                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(LaunchIntent);
                            }
                        }, 100);
                        dialog.dismiss();
                    }
                });
        // From API 26 (Android O) the overlay type is TYPE_APPLICATION_OVERLAY, and older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        } else {
            dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        }

        dialog.show();
    }
}
