/*
 * Shows a still picture from one camera rather than a live stream. onCreate reads the camera and
 * device from the intent extras, sets the title to the device name and calls capture. capture asks
 * the EZOpenSDK for a picture URL on a worker thread and hands the URL or the error text back to
 * the UI thread, where Glide loads the picture into the image view. The refresh action calls
 * capture again, so each tap starts one more worker thread.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.LogUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * The view of one camera (extras com.videogo.EXTRA_CAMERA_INFO / EXTRA_DEVICE_INFO): a picture
 * taken by the camera, taken again on each tap of refresh.
 */
public class WisdomEyePlayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WisdomEyePlayActivity";

    /**
     * Both extras are required: onCreate finishes before setContentView when either is missing, so
     * capture and the view fields below are never reached in that case.
     */
    private EZCameraInfo mCameraInfo;
    private EZDeviceInfo mDeviceInfo;
    private ImageView realplayImg;
    private TextView playState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        mDeviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        if (mCameraInfo == null || mDeviceInfo == null) {
            toast("找不到要播放的设备");
            finish();
            return;
        }
        setContentView(R.layout.activity_wisdom_eye_play);
        ((TextView) findViewById(R.id.title)).setText(mDeviceInfo.getDeviceName());
        realplayImg = findViewById(R.id.realplay_img);
        playState = findViewById(R.id.play_state);
        findViewById(R.id.basics_back).setOnClickListener(this);
        findViewById(R.id.action_capture).setOnClickListener(this);
        capture();
    }

    private void capture() {
        playState.setText("正在获取画面..");
        // captureCamera is a blocking network call, so it runs off the main thread. Its result is
        // copied into final locals because the inner Runnable can only read effectively final
        // values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String error = null;
                try {
                    url = EZOpenSDK.getInstance().captureCamera(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
                } catch (Exception e) {
                    LogUtil.d(TAG, "获取画面失败" + e.getMessage());
                    error = e.getMessage();
                }
                final String captureUrl = url;
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been closed while the picture was being fetched.
                        // Returning here keeps the code from touching views or starting Glide for
                        // a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        // A null URL means the SDK threw. message then holds the exception text,
                        // which may itself be null.
                        if (captureUrl == null) {
                            playState.setText("获取画面失败：" + message);
                        } else {
                            playState.setText(mCameraInfo.getCameraName());
                            Glide.with(WisdomEyePlayActivity.this).load(captureUrl).into(realplayImg);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.action_capture:
                capture();
                break;
        }
    }
}
