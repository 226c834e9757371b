package com.lordato.jhome.ui.activity.cloudlife.lock.view;

import android.content.Context;

import com.obroria.openapi.search.WifiScanResult;

import java.util.List;

/**
 * Receives the Wi-Fi scan results for the list. setText takes an int count rather than a string.
 */
public interface ScanWiFiListView {
    Context getActivityContext();

    void setText(int count);

    void showProgress();
    void dismissProgress();
    void updateAdapter(List<WifiScanResult> resultList);
}
