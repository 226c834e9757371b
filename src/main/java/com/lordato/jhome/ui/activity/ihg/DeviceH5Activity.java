package com.lordato.jhome.ui.activity.ihg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.lordato.jhome.ui.activity.BaseActivity;

import java.io.File;

/**
 * The H5 control page of a BroadLink device (extra "INTENT_DEVICE"): the UI package the SDK
 * downloaded for the device's product, shown from its local folder.
 */
public class DeviceH5Activity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLDNADevice device = (BLDNADevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);
        setTitle(device.getName());
        File page = new File(BLLet.Controller.queryUIPath(device.getPid()), "index.html");
        if (page.exists()) {
            webView.loadUrl("file://" + page.getAbsolutePath());
        } else {
            toast("设备界面未下载");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
