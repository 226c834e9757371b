/*
 * Shows the child devices of one host, passed in as the "deviceInfo" extra, and lets the user
 * delete either the host or a single child device. The view model loads the children into a list
 * that is shared with the adapter, then stops the pull-to-refresh spinner. Delete requests go to
 * the view model, and the outcome comes back as a String on the default EventBus, which
 * dismissDialog receives. A host deletion that reports "success" sends the user to MainActivity;
 * any other message is shown as a toast.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalHostInfoBean;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.adapter.HostChildDeviceListAdapter;
import com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.viewmodel.HostDeviceListViewModel;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HostDeviceListActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "HostDeviceListActivity";
    private ImageView back;
    private TextView title;
    private RecyclerView rvHostDeviceList;
    private HostChildDeviceListAdapter adapter;
    /**
     * Backing list handed to the adapter; each reload clears and refills this same instance, so
     * the adapter shows the new rows after notifyDataSetChanged.
     */
    private ArrayList<LocalDeviceModel> childDeviceList;
    private LocalHostInfoBean model;
    private ImageView ivDelete;
    private HostDeviceListViewModel deviceListViewModel;
    private SwipeRefreshLayout srlRefresh;
    /**
     * Set when a swipe starts: deviceList points at childDeviceList, and deviceModel holds the
     * swiped row whose serial the confirm button deletes.
     */
    private ArrayList<LocalDeviceModel> deviceList;
    private LocalDeviceModel deviceModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_device_list);
        // Registered before any request can start, so result messages posted on the bus always
        // find this subscriber; onDestroy removes it.
        EventBus.getDefault().register(this);
        // Must exist before initView runs, because initView calls initData, which sets the host id
        // and starts the first load through this view model.
        deviceListViewModel = ViewModelProviders.of(this).get(HostDeviceListViewModel.class);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        ivDelete = findViewById(R.id.message);
        rvHostDeviceList = findViewById(R.id.rv_host_device_list);
        srlRefresh = findViewById(R.id.srl_refresh);
        rvHostDeviceList.setLayoutManager(new LinearLayoutManager(this));

        back.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        // The cast only works while ivDelete sits inside a RelativeLayout; the 100 by 100 size is
        // in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
        params.height = 100;
        params.width = 100;
        ivDelete.setLayoutParams(params);
        initData();
    }

    private void initData() {
        model = (LocalHostInfoBean) getIntent().getSerializableExtra("deviceInfo");
        // The host id must be set before the first load, because the view model's list request
        // reads it.
        deviceListViewModel.setHostId(model.getHost_id());
        title.setText(model.getHost_name());
        ivDelete.setImageResource(R.drawable.delete_svg);
        initRefreshLayout();
        childDeviceList = new ArrayList<>();
        adapter = new HostChildDeviceListAdapter(R.layout.item_host_device_content, childDeviceList);
        addSwipeDelete();
        rvHostDeviceList.setAdapter(adapter);
        // The spinner is turned on here because the observer only turns it off, in onComplete or
        // onError.
        srlRefresh.setRefreshing(true);
        deviceListViewModel.updateHostChildDeviceList(childDeviceList, adapter, srlRefresh);

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlRefresh.setRefreshing(true);
                deviceListViewModel.updateHostChildDeviceList(childDeviceList, adapter, srlRefresh);
            }
        });
    }

    private void initRefreshLayout() {
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srlRefresh.setProgressViewOffset(true, 120, 300);
    }

    private void addSwipeDelete() {
        // The library callback, ItemTouchHelper and enableSwipeItem are all needed together for
        // swipe gestures to reach the listener below.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rvHostDeviceList);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                deviceList = childDeviceList;
                // pos indexes childDeviceList; the confirm dialog opens as soon as the swipe
                // begins, not after it finishes.
                deviceModel = deviceList.get(pos);
                delDeviceConfirmDilog(pos);
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtil.d(TAG, "onItemSwiped" + pos);
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.message:
                showConfirmDilog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting the whole host. The second listener confirms: it shows the waiting
     * dialog and deletes, passing the host serial as the module id for the family removal.
     */
    private void showConfirmDilog() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("删除提示");
        dialog.content("是否删除当前主机？");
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
                        dialog.dismiss();
                        showDialog("删除中...");
                        deviceListViewModel.deleteDevice(model.getHost_serial(), HostDeviceListViewModel.DeviceType.HOST_DEVICE);
                    }
                });
        dialog.show();
    }

    private void delDeviceConfirmDilog(final int pos) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("删除提示");
        dialog.content("是否删除当前设备？");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Cancel reloads the list from the server, which rebuilds the rows after
                        // the swipe gesture.
                        deviceListViewModel.updateHostChildDeviceList(deviceList, adapter, srlRefresh);
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        showDialog("删除中...");
                        deviceListViewModel.deleteDevice(deviceModel.getEq_serial(), HostDeviceListViewModel.DeviceType.HOST_CHILD_DEVICE);
                    }
                });
        dialog.show();
    }

    private void showDialog(String content) {
        baseWD.setWaitText(content);
        baseWD.show();
    }

    /**
     * Receives every String posted on the default bus, on the main thread, and closes the waiting
     * dialog first if it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialog(String msg) {
        if (baseWD != null) {
            if (baseWD.isShowing()) {
                baseWD.dismiss();
            }
        }
        // For example, a host deletion posts "success", so MainActivity starts. A child deletion
        // posts its own success text instead, which is only toasted, and the activity stays open.
        if ("success".equals(msg)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            toast("删除成功！");
        } else {
            toast(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering late results to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
