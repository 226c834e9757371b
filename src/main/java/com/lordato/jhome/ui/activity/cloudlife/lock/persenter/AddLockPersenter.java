/*
 * Drives the add-lock tips screen from the phone's network state. A connectivity-change receiver,
 * registered by initReceiver, checks the active network on each broadcast, sets the tip and button
 * texts on the view and records configStep. btnSetClick reads configStep to open either the system
 * Wi-Fi settings or ScanWifiListActivity. detach unregisters the receiver and drops the view, so
 * initReceiver has to run before detach.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.persenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.cloudlife.lock.AddLockTipsActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.ScanWifiListActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.view.AddLockView;
import com.lordato.jhome.util.WifiUtil;

public class AddLockPersenter {
    private AddLockView mLockView;

    private WifiUtil mWifiUtil;
    /**
     * Becomes 1 only when the phone is on Wi-Fi whose SSID contains "CloudHome-"; the other
     * handled states set it to 0.
     */
    private int configStep = 0;//0:跳转系统WiFi设置；1:跳转WiFi扫描列表

    public AddLockPersenter(AddLockView lockView) {
        this.mLockView = lockView;
        // The helper gets the activity context and later supplies the connected SSID to the
        // receiver.
        mWifiUtil = new WifiUtil(lockView.getActivityContext());
    }

    public void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the activity context, which is where detach unregisters it.
        mLockView.getActivityContext().registerReceiver(broadcastRec, intentFilter);
        Log.d("门锁配网", "2");
    }

    /**
     * 广播监听wifi链接
     */
    private BroadcastReceiver broadcastRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No active network or no connection shows net1, mobile data shows net2, other Wi-Fi
            // shows net3, and the device hotspot shows net4 with a next button. A connected
            // network that is neither Wi-Fi nor mobile changes neither the texts nor configStep.
            if (intent.getAction() != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            String wifiName = mWifiUtil.getWifiConnectedSsid();
                            // Substring match, so an SSID such as "CloudHome-1A2B" counts as the
                            // device hotspot wherever the prefix appears.
                            boolean isReadyToLink = wifiName.contains("CloudHome-");//如果连接的是设备wifi热点,更新UI、
                            if (isReadyToLink) {
                                configStep = 1;
                                mLockView.setNetTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_net4));
                                mLockView.setButtonTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_next));
                            } else {
                                configStep = 0;
                                mLockView.setNetTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_net3));
                                mLockView.setButtonTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_setting));
                            }

                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            configStep = 0;
                            mLockView.setNetTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_net2));
                            mLockView.setButtonTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_setting));
                        }
                    } else {
                        configStep = 0;
                        mLockView.setNetTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_net1));
                        mLockView.setButtonTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_setting));
                    }
                } else {
                    configStep = 0;
                    mLockView.setNetTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_net1));
                    mLockView.setButtonTips((String) mLockView.getActivityContext().getResources().getText(R.string.addlock_tips_setting));
                }
            }
        }
    };

    /**
     * Case 0 casts the view's context to Activity and opens Wi-Fi settings with request code 101.
     * Case 1 casts it to AddLockTipsActivity and passes that screen's deviceName and roomId extras
     * on to the scan list.
     */
    public void btnSetClick() {
        switch (configStep) {
            case 0:
                Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                ((Activity) mLockView.getActivityContext()).startActivityForResult(intentWifi, 101);
                break;
            case 1:
                Intent intentScan = new Intent(mLockView.getActivityContext(), ScanWifiListActivity.class);
                intentScan.putExtra("deviceName", ((AddLockTipsActivity) mLockView.getActivityContext()).getIntent().getStringExtra("deviceName"));
                intentScan.putExtra("roomId", ((AddLockTipsActivity) mLockView.getActivityContext()).getIntent().getStringExtra("roomId"));
                mLockView.getActivityContext().startActivity(intentScan);
                break;
        }
    }

    /**
     * The receiver is unregistered before the view is cleared, so no broadcast callback can run
     * against a null view.
     */
    public void detach() {
        mLockView.getActivityContext().unregisterReceiver(broadcastRec);
        mLockView = null;
    }
}
