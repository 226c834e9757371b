/*
 * Shows Wi-Fi scan results as rows with the network name, auth type and signal strength.
 */
package com.lordato.jhome.ui.adapter.lock;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obroria.openapi.search.WifiScanResult;
import com.lordato.jhome.R;

import java.util.List;

public class ScanWifiAdapter extends BaseQuickAdapter<WifiScanResult, BaseViewHolder> {
    public ScanWifiAdapter(@Nullable List<WifiScanResult> data) {
        super(R.layout.item_wifiresult, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WifiScanResult item) {
        helper.setText(R.id.item_ssid, item.getSsid())
                .setText(R.id.item_auth, item.getAuth())
                .setText(R.id.item_rssi, "" + item.getRssi());
    }

}
