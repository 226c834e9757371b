/*
 * Checks whether the camera whose serial came in the SerialNo extra has joined the account.
 * checkOnline puts the screen into its waiting state. A worker thread then pages through
 * EZOpenSDK.getDeviceList and posts the result to the UI thread, which shows either the finish
 * button or the retry button. Retry runs the same check again, and finish returns to MainActivity.
 */
package com.lordato.jhome.ui.activity.wisdomeye.scan.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.util.LogUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * Last step of adding a camera (extra SerialNo): waits until the camera is online in the account's
 * device list, then leads back to the home screen.
 */
public class AutoWifiConnectingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AutoWifiConnectingActivity";

    private String mSerialNo;
    private TextView connectingState;
    private View connectingProgress, retry, complete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wifi_connecting);
        mSerialNo = getIntent().getStringExtra("SerialNo");
        connectingState = findViewById(R.id.connecting_state);
        connectingProgress = findViewById(R.id.connecting_progress);
        retry = findViewById(R.id.btn_retry);
        complete = findViewById(R.id.btn_finish);
        retry.setOnClickListener(this);
        complete.setOnClickListener(this);
        checkOnline();
    }

    /**
     * Both buttons are hidden before the worker starts, so no second check can be started and the
     * screen cannot be left through finish while one runs.
     */
    private void checkOnline() {
        connectingState.setText("设备 " + mSerialNo + " 正在连接网络..");
        connectingProgress.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        complete.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean online = false;
                try {
                    // Pages of 100 are read from page 0 until a match is found or a page comes
                    // back empty. For example, a serial on the second page needs calls for pages 0
                    // and 1 only.
                    for (int page = 0; !online; page++) {
                        List<EZDeviceInfo> devices = EZOpenSDK.getInstance().getDeviceList(page, 100);
                        if (devices.isEmpty()) {
                            break;
                        }
                        for (EZDeviceInfo device : devices) {
                            // A match needs both the same serial and a status of 1. A listed
                            // camera with any other status moves the search on to the next page
                            // and, in the end, to the retry state.
                            if (device.getDeviceSerial().equals(mSerialNo) && device.getStatus() == 1) {
                                online = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed page request ends the search with online still false, so the user
                    // sees the retry message rather than an error.
                    LogUtil.d(TAG, "查询设备失败" + e.getMessage());
                }
                final boolean added = online;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectingProgress.setVisibility(View.GONE);
                        connectingState.setText(added ? "设备添加成功" : "设备未上线，请检查设备后重试");
                        (added ? complete : retry).setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                checkOnline();
                break;
            case R.id.btn_finish:
                Intent intent = new Intent(this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused
                // and the screens above it are closed. No new home screen is stacked on top of the
                // add-camera flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
