package com.lordato.jhome.ui.activity.wisdomeye.scan.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.MaterialInfoActivity;
import com.lordato.jhome.ui.activity.wisdomeye.scan.devicelist.APWifiConfigActivity;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.WifiUtil;

/**
 * QR scanner. With extra flag 1 the code is a decoration material: its text opens the material page
 * (with the isYun and customerId extras passed on). Otherwise it is a camera's code: its serial,
 * verification code and model on separate lines (a leading line with the maker's address is
 * skipped); the user then gives the Wi-Fi the camera joins, and the hotspot configuration starts.
 * The phone's camera is a device: the decoded text is read from the setting capture.text.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CaptureActivity";

    private TextView captureTip;
    private View wifiInfo;
    private EditText wifiSsid, wifiPassword;
    private String[] cameraFields;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        captureTip = findViewById(R.id.capture_tip);
        wifiInfo = findViewById(R.id.wifi_info);
        wifiSsid = findViewById(R.id.wifi_ssid);
        wifiPassword = findViewById(R.id.wifi_password);
        findViewById(R.id.basics_back).setOnClickListener(this);
        findViewById(R.id.wifi_confirm).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = System.getProperty("capture.text");
        if (cameraFields == null && !TextUtils.isEmpty(text)) {
            handleDecode(text);
        }
    }

    private void handleDecode(String text) {
        LogUtil.d(TAG, "扫描结果: " + text);
        if (getIntent().getIntExtra("flag", 0) == 1) {
            Intent intent = new Intent(this, MaterialInfoActivity.class);
            intent.putExtra("isqrcode", true);
            intent.putExtra("json", text);
            intent.putExtra("isYun", getIntent().getIntExtra("isYun", 0));
            intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
            startActivity(intent);
            finish();
            return;
        }
        String[] lines = text.trim().split("\\s*[\\r\\n]+\\s*");
        if (lines.length < 2) {
            captureTip.setText("无法识别的二维码，请扫描设备机身上的二维码");
            return;
        }
        int start = lines.length > 3 ? 1 : 0;
        cameraFields = new String[]{lines[start], lines[start + 1], lines.length > start + 2 ? lines[start + 2] : ""};
        captureTip.setText("设备序列号：" + cameraFields[0] + "\n请输入设备要连接的WiFi");
        wifiSsid.setText(new WifiUtil(this).getWifiConnectedSsid());
        wifiInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.wifi_confirm:
                if (TextUtils.isEmpty(wifiSsid.getText().toString())) {
                    toast("请输入WiFi名称");
                    return;
                }
                Intent intent = new Intent(this, APWifiConfigActivity.class);
                intent.putExtra("SerialNo", cameraFields[0]);
                intent.putExtra("very_code", cameraFields[1]);
                intent.putExtra("device_type", cameraFields[2]);
                intent.putExtra("wifi_ssid", wifiSsid.getText().toString());
                intent.putExtra("wifi_password", wifiPassword.getText().toString());
                startActivity(intent);
                finish();
                break;
        }
    }
}
