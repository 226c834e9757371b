/*
 * Asks ObroriaSDK for nearby Wi-Fi networks and keeps a progress indicator up until the callback
 * arrives. On success it passes the network count and the list to the view; on failure it shows a
 * toast with the error message. It also builds a placeholder view for an empty list. detach
 * releases the view and stops the SDK's device search.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.persenter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.callback.ActionCallback;
import com.obroria.openapi.search.WifiScanResult;
import com.lordato.jhome.ui.activity.cloudlife.lock.view.ScanWiFiListView;

import java.util.List;

/**
 * Presenter that lists Wi-Fi networks found by ObroriaSDK.
 */
public class ScanWiFiListPersenter {

    private ScanWiFiListView mScanView;

    public ScanWiFiListPersenter(ScanWiFiListView scanView) {
        mScanView = scanView;
    }

    /**
     * Both callbacks close the progress indicator that was opened before the request.
     */
    public void getWiFiList() {
        mScanView.showProgress();
        ObroriaSDK.getInstance().getWifiList(new ActionCallback<List<WifiScanResult>>() {
            @Override
            public void onSuccess(List<WifiScanResult> wifiScanResults) {
                mScanView.dismissProgress();
                mScanView.setText(wifiScanResults.size());
                mScanView.updateAdapter(wifiScanResults);
            }

            @Override
            public void onFailed(Throwable throwable) {
                mScanView.dismissProgress();
                Toast.makeText(mScanView.getActivityContext(), "搜索WiFi失败" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds a new centered "no data" TextView that fills its parent on each call, so each list
     * gets its own instance.
     */
    public View getEmptyView() {
        TextView emptyView = new TextView(mScanView.getActivityContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("没有数据");
        return emptyView;
    }

    /**
     * After this, every method would dereference a null view, so the presenter must not be used
     * again.
     */
    public void detach() {
        mScanView = null;
        ObroriaSDK.getInstance().stopSearchDeviceAction();
    }
}
