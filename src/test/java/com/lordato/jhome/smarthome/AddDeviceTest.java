package com.lordato.jhome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.db.DatabaseHelper;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.devices.broadlink.AddBLDeviceByWIFIActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDeviceConfigActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDevicesListActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.HostDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.HostDeviceListActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding devices and hosts from the smart-home page, and a host's child devices. */
@RunWith(JhomeTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class AddDeviceTest {

    /** The simulated blaster that waits in configuration mode (cloud.json: apProduct, mac ..:a1). */
    private static final String WAITING_BLASTER = "00000000000000000000b4430d0000a1";

    @Test
    public void anIrDeviceIsAddedOnTheRoomsHostItsRemoteOpensAndASwipeOnTheHostsListDeletesIt() throws Exception {
        Activity main = Ui.signIn();
        Ui.click(main, R.id.im_add_devrice);
        Activity kinds = Ui.next(AddDevicesListActivity.class);
        Ui.tap(kinds, "空调");
        Activity config = Ui.next(AddDeviceConfigActivity.class);
        Ui.waitForText(config, "主机名称 : 客厅主机");
        Ui.waitFor("the room 客厅", () -> Ui.texts(config).contains("客厅"));
        Ui.tap(config, "客厅");
        Ui.waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputFJNameCustomDialog);
        Ui.name("客厅挂机");
        Activity remote = Ui.next(DeviceControlDetailActivity.class);
        Ui.waitForText(remote, "格力");
        JsonObject device = row("devices", "eq_name", "客厅挂机");
        assertNotNull(device);
        assertEquals("1", device.get("host_id").getAsString());
        assertEquals("1", device.get("room_id").getAsString());

        // back from the remote page, 添加设备 opens the device kinds again
        Activity home = backTo(main);
        Ui.click(home, R.id.im_add_devrice);
        Ui.run(Ui.next(AddDevicesListActivity.class)::finish);

        // the host's child devices, by room; a swipe deletes one
        Ui.waitForText(home, "智能插座");   // the host list is complete once the probe has answered
        Ui.tap(home, "客厅主机");
        Activity children = Ui.next(HostDeviceListActivity.class);
        Ui.waitForText(children, "客厅主机");
        Ui.waitForText(children, "客厅挂机");
        swipe(children, "客厅挂机");
        Ui.waitForToast("删除成功！");
        assertNull(row("devices", "eq_name", "客厅挂机"));
        // the next delete on the same list goes through too
        swipe(children, "空调");
        Ui.waitFor("空调 deleted", () -> row("devices", "eq_name", "空调") == null);

        // a room the BroadLink family lacks is made there, and the device added in it lands in it
        HttpMethods.getInstance().addOrUpdateRoomInfoTophp("", UserInfoUtil.getLocalHouseId(), "书房", "").blockingFirst();
        Ui.run(children::finish);
        Ui.addDevice(backTo(main), "空调", "书房", "书房挂机");
        Ui.next(DeviceControlDetailActivity.class);
        FamilyManager family = FamilyManager.getInstance();
        family.updateAllFamilyInfo();
        String study = family.getRoomIdByName("书房");
        assertNotEquals("", study);
        assertTrue(family.getBLModuleInfos().stream().anyMatch(m -> "书房挂机".equals(m.getName()) && study.equals(m.getRoomId())));
    }

    /** Swipes the child device of the room 客厅 away and confirms. */
    private static void swipe(Activity children, String name) {
        Ui.run(() -> {
            RecyclerView list = children.findViewById(R.id.rv_host_device_list);
            BaseItemDraggableAdapter<?, ?> adapter = (BaseItemDraggableAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (name.equals(((TextView) holder.itemView.findViewById(R.id.tv_host_child_device_content)).getText().toString())) {
                    assertEquals("客厅", ((TextView) holder.itemView.findViewById(R.id.tv_host_child_for_room)).getText().toString());
                    adapter.onItemSwipeStart(holder);   // what the list's ItemTouchHelper calls on a swipe
                }
            }
        });
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void aHostConfiguredOverWifiIsPairedAddedEverywhereAndDeletedFromItsDeviceList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Ui.signIn();
        Activity wifi = wifiScreen(main);
        // a wrong password: the waiting device can't join, the SDK reports that none answered
        Ui.type(wifi, R.id.et_wifi_pw, "wrong-pass");
        Ui.click(wifi, R.id.tv_confirm);
        Ui.name("书房遥控器");
        Ui.waitForToast("配置失败,no device in configuration mode");

        Ui.type(wifi, R.id.et_wifi_pw, "jhome8888");
        Ui.click(wifi, R.id.tv_confirm);
        Ui.waitForToast("添加设备成功");
        Ui.waitFor("the host on the backend", () -> row("hosts", "host_name", "书房遥控器") != null);
        JsonObject host = row("hosts", "host_name", "书房遥控器");
        assertEquals(WAITING_BLASTER, host.get("host_serial").getAsString());
        BLDeviceInfoDao local = new BLDeviceInfoDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class));
        assertEquals(1, local.queryDevList(WAITING_BLASTER).size());

        // on the main screen; its device list deletes the host
        Activity home = backTo(main);
        Ui.waitForText(home, "书房遥控器");
        Ui.waitForText(home, "Wi-Fi窗帘电机");
        // the Wi-Fi curtain motor found on the LAN is added to a room
        Ui.tap(home, "Wi-Fi窗帘电机");
        Activity curtain = Ui.next(HostDetailInfoActivity.class);
        Ui.click(curtain, R.id.tv_action_button);
        Activity rooms = Ui.next(AddDeviceConfigActivity.class);
        Ui.waitForText(rooms, "客厅");
        Ui.tap(rooms, "客厅");
        Ui.waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputFJNameCustomDialog);
        Ui.name("客厅窗帘");
        Ui.waitForToast("添加设备成功");
        home = Ui.next(MainActivity.class);
        Ui.waitFor("the curtain on the backend", () -> row("devices", "eq_name", "客厅窗帘") != null);
        assertEquals("1", row("devices", "eq_name", "客厅窗帘").get("room_id").getAsString());
        Ui.waitForText(home, "书房遥控器");
        Ui.tap(home, "书房遥控器");
        Activity children = Ui.next(HostDeviceListActivity.class);
        Ui.waitForText(children, "书房遥控器");
        Ui.click(children, R.id.message);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitForToast("删除成功！");
        assertNull(row("hosts", "host_name", "书房遥控器"));
        // the deleted blaster is found on the LAN again under its product name, and is added from there
        Ui.run(children::finish);
        Activity listed = backTo(home);
        Ui.waitFor("the blaster on the LAN list again", () -> Collections.frequency(Ui.texts(listed), "智能遥控") == 2);
        View second = Ui.main(() -> {
            ArrayList<View> rows = new ArrayList<>();
            listed.getWindow().getDecorView().findViewsWithText(rows, "智能遥控", View.FIND_VIEWS_WITH_TEXT);
            return rows.get(rows.size() - 1);
        });
        Ui.tap(second, "智能遥控");
        Activity lan = Ui.next(HostDetailInfoActivity.class);
        Ui.waitForText(lan, WAITING_BLASTER);
        Ui.clickText(lan, "添加主机");
        Ui.name("书房遥控器");
        Ui.waitForToast("添加成功！");
        home = Ui.next(MainActivity.class);
        Ui.waitFor("the host on the backend again", () -> row("hosts", "host_name", "书房遥控器") != null);

        // back on the main screen, the next blaster put into configuration mode is added as well
        Activity again = wifiScreen(home);
        Ui.type(again, R.id.et_wifi_pw, "jhome8888");
        Ui.click(again, R.id.tv_confirm);
        Ui.name("客厅遥控器");
        Ui.waitFor("the second host on the backend", () -> row("hosts", "host_name", "客厅遥控器") != null);
        assertEquals("00000000000000000000b4430d0000a2", row("hosts", "host_name", "客厅遥控器").get("host_serial").getAsString());
    }

    /** From the main screen's add button to the blaster's Wi-Fi screen, the phone on the home Wi-Fi. */
    private static Activity wifiScreen(Activity main) {
        Ui.click(main, R.id.im_add_devrice);
        Ui.tap(Ui.next(AddDevicesListActivity.class), "博联主机");
        Activity wifi = Ui.next(AddBLDeviceByWIFIActivity.class);
        joinWifi("JHome");
        Ui.waitForText(wifi, "当前wifi:\"JHome\"");
        return wifi;
    }

    /** The user comes back to the main screen, which comes to the front again. */
    private static Activity backTo(Activity main) {
        Ui.run(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
        return main;
    }

    /** The phone joins the Wi-Fi and the system tells the apps. */
    private static void joinWifi(String ssid) {
        Ui.run(() -> {
            Context app = RuntimeEnvironment.getApplication();
            WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            manager.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);   // the system hands it out in quotes
            shadowOf(manager).setConnectionInfo(info);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        });
    }

    /** The backend's row of the table with the field's value (null when none). */
    static JsonObject row(String table, String field, String value) throws Exception {
        Field store = StandIns.backend.getClass().getDeclaredField("store");
        store.setAccessible(true);
        // read under the store's lock: the stand-in adds rows while a test reads them
        Method first = store.get(StandIns.backend).getClass().getDeclaredMethod("first", String.class, String.class, String.class);
        first.setAccessible(true);
        return (JsonObject) first.invoke(store.get(StandIns.backend), table, field, value);
    }
}
