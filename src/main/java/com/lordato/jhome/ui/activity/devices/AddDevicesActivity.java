/*
 * Lists the device kinds that can be added, as a one-column list grouped under two headers.
 * initView builds the adapter around the devices object; initData then fills its child list with
 * header rows and device rows and notifies the adapter. Tapping a row calls onItemClickListener,
 * which branches on the row's openType; only openType 0 opens another screen,
 * AddBLDeviceByWIFIActivity.
 */
package com.lordato.jhome.ui.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.me.TestGropListSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddBLDeviceByWIFIActivity;
import com.lordato.jhome.ui.adapter.smart.RecyclerViewGroupAdapter;
import com.lordato.jhome.util.LogUtil;

/**
 * 选择所要添加的设备类型
 */
public class AddDevicesActivity extends BaseActivity implements View.OnClickListener, RecyclerViewGroupAdapter.ItemClickListener {

    private ImageView basics_back;
    private TextView title;
    RecyclerViewGroupAdapter rvDevicesAdapter;
    /**
     * Passed to the adapter in initView; initData then changes its child list in place and calls
     * notifyDataSetChanged.
     */
    TestGropListSubject devices =new TestGropListSubject();
    RecyclerView rly_devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices);
        initView();
        // initData must run after initView, since it calls notifyDataSetChanged on the adapter
        // created there.
        initData();
    }

    private void initView(){

        basics_back= (ImageView) findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title= (TextView) findViewById(R.id.title);
        title.setText("添加设备");
        rly_devices=(RecyclerView)findViewById(R.id.rly_devices);

        final GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position spans all columns, so the two-column grid shows one item per row.
                return glm.getSpanCount();
            }
        });
        rvDevicesAdapter = new RecyclerViewGroupAdapter(this,devices);

        rly_devices.setLayoutManager(glm);
        rly_devices.setAdapter(rvDevicesAdapter);
        rvDevicesAdapter.setItemClickListener(this);

    }


    private void initData() {
        // Clearing first keeps the list at exactly seven rows even if initData runs again.
        devices.getChildList().clear();
        TestGropListSubject.ChildListBean childListBean= new TestGropListSubject.ChildListBean();
        // Header rows set viewType "0" and a group name; device rows instead set an openType and a
        // child name.
        childListBean.setViewType("0");
        childListBean.setGroupName("主机");
        devices.getChildList().add(childListBean);

        childListBean =new TestGropListSubject.ChildListBean();
        childListBean.setOpenType(0);
        childListBean.setChildName("博联主机");
        devices.getChildList().add(childListBean);

        childListBean =new TestGropListSubject.ChildListBean();
        childListBean.setOpenType(1);
        childListBean.setChildName("智慧眼");
        devices.getChildList().add(childListBean);

        childListBean =new TestGropListSubject.ChildListBean();
        childListBean.setViewType("0");
        childListBean.setGroupName("设备");
        devices.getChildList().add(childListBean);

        childListBean =new TestGropListSubject.ChildListBean();
        childListBean.setOpenType(2);
        childListBean.setChildName("灯");
        devices.getChildList().add(childListBean);

        childListBean =new TestGropListSubject.ChildListBean();
        childListBean.setOpenType(2);
        childListBean.setChildName("空调");
        devices.getChildList().add(childListBean);

        childListBean =new TestGropListSubject.ChildListBean();
        childListBean.setOpenType(3);
        childListBean.setChildName("遥控器");
        devices.getChildList().add(childListBean);
        rvDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is routed here, and it closes the screen.
        switch (view.getId()){
            case R.id.basics_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemClickListener(int pos, TestGropListSubject.ChildListBean itemData) {
        // openType 0 starts AddBLDeviceByWIFIActivity, 1 and 2 do nothing, and any other value
        // logs the child name; for example, the row with openType 3 only writes a log line.
        switch (itemData.getOpenType()){
            case 0:
                LogUtil.d("添加博联主机页面");
                Intent intent =new Intent(this, AddBLDeviceByWIFIActivity.class);
                startActivity(intent);
                break;
            case 1:

                break;

            case 2:

                break;
            default:
                LogUtil.d("添加:"+itemData.getChildName());
        }
    }

}
