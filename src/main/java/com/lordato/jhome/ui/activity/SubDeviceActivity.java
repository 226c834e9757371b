/*
 * Lists the child devices of one gateway host, whose serial arrives as the "did" extra. A load
 * makes two requests in order. First, the device data of the house from
 * UserInfoUtil.getLocalHouseId is searched for the host whose serial equals did. Then that host's
 * id fetches the child list, which replaces the contents of subDeviceList and refreshes the
 * adapter. The refresh indicator goes on when a load starts and goes off on each ending path: no
 * matching host, either request failing, or the child request completing.
 */
package com.lordato.jhome.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.smarthome.AllDevicesSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalHostInfoBean;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.adapter.HostChildDeviceListAdapter;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-devices of a gateway ("ihg") host, whose serial comes as the extra "did": the host is
 * looked up among the current house's hosts, its child devices are listed, and a tap opens the
 * device's control page.
 */
public class SubDeviceActivity extends BaseActivity {
    private TextView title;
    private SwipeRefreshLayout srlRefresh;
    /**
     * The adapter holds this same list instance, so loads change its contents rather than assign a
     * new list.
     */
    private final ArrayList<LocalDeviceModel> subDeviceList = new ArrayList<>();
    private HostChildDeviceListAdapter adapter;
    private String did;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_device_list);
        did = getIntent().getStringExtra("did");
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        title = findViewById(R.id.title);
        // The serial is shown until a matching host is found; then the host's name replaces it.
        title.setText(did);
        srlRefresh = findViewById(R.id.srl_refresh);
        RecyclerView rvSubDevices = findViewById(R.id.rv_host_device_list);
        rvSubDevices.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HostChildDeviceListAdapter(R.layout.item_host_device_content, subDeviceList);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Intent intent = new Intent(this, DeviceControlDetailActivity.class);
            // The position indexes subDeviceList, the list the adapter shows, so the tapped row's
            // model is the one sent.
            intent.putExtra("loclDevice", subDeviceList.get(position));
            startActivity(intent);
        });
        rvSubDevices.setAdapter(adapter);
        // A pull repeats both steps, including the search for the host.
        srlRefresh.setOnRefreshListener(this::loadSubDevices);
        loadSubDevices();
    }

    private void loadSubDevices() {
        srlRefresh.setRefreshing(true);
        HttpMethods.getInstance().getDevicesDataByHouseIdFromPHP(new DisposableObserver<AllDevicesSubject>() {
            @Override
            public void onNext(AllDevicesSubject allDevicesSubject) {
                List<LocalHostInfoBean> hosts = allDevicesSubject.getHost_info();
                // A missing host list is treated as empty, which ends in the "not found" toast.
                for (LocalHostInfoBean host : hosts == null ? new ArrayList<LocalHostInfoBean>() : hosts) {
                    // Hosts without a serial are skipped; if no "did" extra was passed, did is
                    // null, nothing matches and the "not found" toast shows.
                    if (host.getHost_serial() != null && host.getHost_serial().equals(did)) {
                        title.setText(host.getHost_name());
                        loadChildren(host.getHost_id());
                        // Returning keeps the indicator on; loadChildren's callbacks turn it off
                        // once the second request ends.
                        return;
                    }
                }
                srlRefresh.setRefreshing(false);
                toast("未找到该主机");
            }

            @Override
            public void onError(Throwable e) {
                srlRefresh.setRefreshing(false);
                toast("获取主机失败," + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        }, UserInfoUtil.getLocalHouseId());
    }

    private void loadChildren(String hostId) {
        // The results are moved to the main thread because onNext changes the list and the
        // adapter, and the other callbacks change views.
        HttpMethods.getInstance().getHostChildDeviceList(hostId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ArrayList<LocalDeviceModel>>() {
                    @Override
                    public void onNext(ArrayList<LocalDeviceModel> data) {
                        // Clearing first means an empty answer leaves an empty list instead of the
                        // previous devices.
                        subDeviceList.clear();
                        subDeviceList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        srlRefresh.setRefreshing(false);
                        toast("获取子设备失败," + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // The indicator is turned off on completion, not in onNext, so it stays on
                        // until the stream has ended.
                        srlRefresh.setRefreshing(false);
                    }
                });
    }
}
