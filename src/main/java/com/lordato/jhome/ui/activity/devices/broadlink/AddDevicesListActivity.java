/*
 * Builds a fixed menu of device kinds that can be added and sends a tapped entry to its setup
 * screen. initView sets up the title bar and a RecyclerView whose adapter is bound to the devices
 * list. initData must run after it, because it refills that same list in place and then notifies
 * the adapter. Each device entry carries an openType that onItemClickListener switches on to
 * choose the target activity and its extras, and several branches first store a name in the
 * FamilyManager singleton before the next screen starts.
 */
package com.lordato.jhome.ui.activity.devices.broadlink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.me.TestGropListSubject;
import com.lordato.jhome.intferfacer.family.DeviceRealNameUtil;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.smart.RecyclerViewGroupAdapter;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.LogUtil;
import com.videogo.openapi.EZOpenSDK;

public class AddDevicesListActivity extends BaseActivity implements View.OnClickListener, RecyclerViewGroupAdapter.ItemClickListener {

    private static final String TAG = "AddDevicesListActivity";
    RecyclerViewGroupAdapter rvDevicesAdapter;
    RecyclerView rly_devices;
    /**
     * Handed to the adapter in initView; initData clears and refills this instance rather than
     * assigning a new one.
     */
    TestGropListSubject devices = new TestGropListSubject();
    private TextView title;
    private ImageView basics_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices);

        initView();

        initData();
    }

    private void initView() {
        basics_back = findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("添加设备");
        rly_devices = (RecyclerView) findViewById(R.id.rly_devices);

        // Three columns are declared, but the span lookup returns the full span count for every
        // position, so each entry, header or device, takes a whole row.
        final GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return glm.getSpanCount();
            }
        });

        rvDevicesAdapter = new RecyclerViewGroupAdapter(AddDevicesListActivity.this, devices);
        rly_devices.setLayoutManager(glm);
        rly_devices.setAdapter(rvDevicesAdapter);
        rvDevicesAdapter.setItemClickListener(this);

    }

    private void initData() {

        // Clearing first means a second call rebuilds the menu instead of appending a second copy
        // of every entry.
        devices.getChildList().clear();
        //主机数据
        TestGropListSubject.ChildListBean childListBean = new TestGropListSubject.ChildListBean();
        // An entry with viewType "0" and a groupName is a section header; device entries set
        // openType, childName and an icon instead.
        childListBean.setViewType("0");
        childListBean.setGroupName("主机");
        devices.getChildList().add(childListBean);

        TestGropListSubject.ChildListBean childListBean1 = new TestGropListSubject.ChildListBean();
        // openType 0 is the entry that onItemClickListener sends to AddBLDeviceByWIFIActivity.
        childListBean1.setOpenType(0);
        childListBean1.setChildName("博联主机");
        childListBean1.setMoudleType(9);
        childListBean1.setIconResId(R.mipmap.icon_bl_rm);
        devices.getChildList().add(childListBean1);

        TestGropListSubject.ChildListBean childListBean2 = new TestGropListSubject.ChildListBean();
        childListBean2.setOpenType(1);
        childListBean2.setChildName("智慧眼");
        childListBean2.setIconResId(R.mipmap.icon_ez_camera);
        devices.getChildList().add(childListBean2);

        TestGropListSubject.ChildListBean childListBean3 = new TestGropListSubject.ChildListBean();
        // This entry and the next share openType 3 and moudleType 3; only wifiDeviceType tells
        // them apart (0 here, 1 for the curtain motor), and setRealName maps that value to a name
        // string.
        childListBean3.setOpenType(3);
        childListBean3.setChildName("A1");//空气检测仪设备和wifi窗帘电机
        childListBean3.setWifiDeviceType(0);
        childListBean3.setMoudleType(3);
        childListBean3.setIconResId(R.mipmap.icon_bl_a1);
        devices.getChildList().add(childListBean3);

        TestGropListSubject.ChildListBean childListBean4 = new TestGropListSubject.ChildListBean();
        childListBean4.setOpenType(3);
        childListBean4.setChildName("wifi窗帘电机");//空气检测仪设备和wifi窗帘电机
        childListBean4.setWifiDeviceType(1);
        childListBean4.setMoudleType(3);
        childListBean4.setIconResId(R.mipmap.icon_bl_wifi_curtain);
        devices.getChildList().add(childListBean4);


        TestGropListSubject.ChildListBean childListBean5 = new TestGropListSubject.ChildListBean();
        // openType 4 and 5 each have their own branch: the lock launches the config screen with
        // deviceType 3 plus isBroadLink, floor heating with deviceType 4.
        childListBean5.setOpenType(4);
        childListBean5.setChildName("门锁");
        childListBean5.setMoudleType(3);
        childListBean5.setIconResId(R.mipmap.icon_xx_lock);
        devices.getChildList().add(childListBean5);

        TestGropListSubject.ChildListBean childListBean6 = new TestGropListSubject.ChildListBean();
        childListBean6.setOpenType(5);
        childListBean6.setChildName("地暖");
        childListBean6.setMoudleType(3);
        childListBean6.setIconResId(R.mipmap.icon_xyh_dn);
        devices.getChildList().add(childListBean6);

        //设备数据
        TestGropListSubject.ChildListBean childListBean7 = new TestGropListSubject.ChildListBean();
        childListBean7.setViewType("0");
        childListBean7.setGroupName("设备");
        devices.getChildList().add(childListBean7);

        TestGropListSubject.ChildListBean childListBean8 = new TestGropListSubject.ChildListBean();
        // All five entries in this section use openType 2 and differ only in moudleType and icon;
        // on tap the icon resource id is the key DeviceRealNameUtil turns into the stored real
        // name.
        childListBean8.setOpenType(2);
        childListBean8.setChildName("照明");
        childListBean8.setMoudleType(27);
        childListBean8.setIconResId(R.mipmap.icon_bl_light);
        devices.getChildList().add(childListBean8);

        TestGropListSubject.ChildListBean childListBean9 = new TestGropListSubject.ChildListBean();
        childListBean9.setOpenType(2);//机顶盒
        childListBean9.setChildName("机顶盒");
        childListBean9.setMoudleType(25);
        childListBean9.setIconResId(R.mipmap.icon_bl_jdh);
        devices.getChildList().add(childListBean9);
        TestGropListSubject.ChildListBean childListBean10 = new TestGropListSubject.ChildListBean();
        childListBean10.setOpenType(2);
        childListBean10.setChildName("电视");
        childListBean10.setMoudleType(24);
        childListBean10.setIconResId(R.mipmap.icon_bl_tv);
        devices.getChildList().add(childListBean10);

        TestGropListSubject.ChildListBean childListBean11 = new TestGropListSubject.ChildListBean();
        childListBean11.setOpenType(2);
        childListBean11.setChildName("空调");
        childListBean11.setMoudleType(10);
        childListBean11.setIconResId(R.mipmap.icon_bl_ac);
        devices.getChildList().add(childListBean11);
        TestGropListSubject.ChildListBean childListBean12 = new TestGropListSubject.ChildListBean();
        childListBean12.setOpenType(2);//自定义
        childListBean12.setChildName("自定义");
        childListBean12.setMoudleType(20);
        childListBean12.setIconResId(R.mipmap.icon_bl_custom);
        devices.getChildList().add(childListBean12);

        // Needed because the list was changed in place after the adapter was attached.
        rvDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.basics_back:

                finish();

                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClickListener(int pos, TestGropListSubject.ChildListBean itemData) {
        // Routing looks only at openType; branches that open AddDeviceConfigActivity forward the
        // entry's moudleType under the "AddDeviceConfigActivity" key and set deviceType to 5 for
        // the camera, 2 for infrared remotes, 3 for the Wi-Fi devices and the lock, and 4 for
        // floor heating.
        switch (itemData.getOpenType()) {
            case 0://0:博联主机
                LogUtil.d("添加博联主机页面");
                FamilyManager.getInstance().setRealName("zj");
                Intent intent2 = new Intent(this, AddBLDeviceByWIFIActivity.class);

                startActivity(intent2);

                break;
            case 1://1：智慧眼
                // The camera setup opens only when EZOpenSDK holds a token object whose token
                // string is not empty; a null object or an empty string shows a toast instead.
                if (EZOpenSDK.getInstance().getEZAccessToken() != null && !TextUtils.isEmpty(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken())) {
                    Intent intent3 = new Intent(this, AddDeviceConfigActivity.class);
                    intent3.putExtra("AddDeviceConfigActivity", itemData.getMoudleType());
                    intent3.putExtra("deviceType", 5);
                    startActivity(intent3);
                } else {

                    Toast.makeText(this, "智慧眼服务未开通", Toast.LENGTH_SHORT).show();
                }

                break;
            case 2://2：红外遥控的设备：照明、机顶盒、电视、空调、自定义
                //先将实时名称赋值
                FamilyManager.getInstance().setRealName(DeviceRealNameUtil.getRealNameByResId(itemData.getIconResId()));
                Intent intent4 = new Intent(this, AddDeviceConfigActivity.class);
                intent4.putExtra("AddDeviceConfigActivity", itemData.getMoudleType());
                intent4.putExtra("deviceType", 2);
                intent4.putExtra(Constant.WIFI_DEVICE_TYPE, itemData.getWifiDeviceType());
                startActivity(intent4);

                break;
            case 3://3：A1空气检测仪和wifi窗帘电机
                // Here the name comes from wifiDeviceType instead of the icon, e.g. the A1 entry
                // (0) stores the air_detector string.
                setRealName(itemData.getWifiDeviceType());//设置设备实时名称
                Intent intent5 = new Intent(this, AddDeviceConfigActivity.class);
                intent5.putExtra("AddDeviceConfigActivity", itemData.getMoudleType());
                intent5.putExtra("deviceType", 3);
                startActivity(intent5);

                break;
            case 4://4：门锁
                // The lock and floor-heating branches set no real name, so FamilyManager keeps
                // whatever value was stored last.
                Intent intent6 = new Intent(this, AddDeviceConfigActivity.class);
                intent6.putExtra("AddDeviceConfigActivity", itemData.getMoudleType());
                intent6.putExtra("deviceType", 3);
                intent6.putExtra("isBroadLink", 1);
                startActivity(intent6);

                break;
            case 5://5:地暖
                Intent intent7 = new Intent(this, AddDeviceConfigActivity.class);
                intent7.putExtra("AddDeviceConfigActivity", itemData.getMoudleType());
                intent7.putExtra("deviceType", 4);
                startActivity(intent7);

                break;
            default:
                // Any other openType is only logged by name; no screen opens.
                LogUtil.d("添加:" + itemData.getChildName());


                break;
        }
    }

    /**
     * Stores a string resource as the FamilyManager real name; DeviceControlDetailActivity
     * compares eq_real_name with these same two resources to pick its air detector and curtain
     * motor panels. Values other than 0 and 1 leave the stored name unchanged.
     */
    private void setRealName(int deviceType) {
        switch (deviceType) {
            case 0://空气检测仪
                FamilyManager.getInstance().setRealName(getString(R.string.air_detector));
                break;
            case 1://wifi窗帘电机
                FamilyManager.getInstance().setRealName(getString(R.string.wifi_curtainmotor));
                break;
            default:
                break;
        }
    }
}
