package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingAddConfigureActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingWIFIConfigureActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDeviceConfigActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDevicesListActivity;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;

import com.google.gson.JsonObject;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingListActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Floor heating: adding, controlling, timers and the list. */
@RunWith(JhomeTestRunner.class)
public class FloorHeatingTest {

    @Test
    public void addFloorHeatingFromAddDeviceBindsTheAnnouncedDevice() throws Exception {
        System.setProperty("esptouch.device.serial", "A1B2C3D4E5F6");
        joinWifi("home");
        Activity main = Ui.signIn();
        Ui.click(main, R.id.im_add_devrice);
        Activity kinds = Ui.next(AddDevicesListActivity.class);
        Ui.tap(kinds, "地暖");
        Activity config = Ui.next(AddDeviceConfigActivity.class);
        Ui.waitForText(config, "客厅");
        Ui.tap(config, "客厅");
        Ui.waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputFJNameCustomDialog);
        Dialog name = Ui.dialog();
        Ui.run(() -> ((TextView) name.findViewById(R.id.ed_name)).setText("卧室地暖"));
        Ui.run(() -> name.findViewById(R.id.btn_restudy).performClick());

        Activity wifi = Ui.next(FloorHeatingWIFIConfigureActivity.class);
        Ui.type(wifi, R.id.wifi_pw, "wifi-pass");
        Ui.click(wifi, R.id.confirm);
        Activity add = Ui.next(FloorHeatingAddConfigureActivity.class);
        assertEquals("A1B2C3D4E5F6", Ui.main(() -> ((TextView) add.findViewById(R.id.et_add_number)).getText().toString()));
        Ui.type(add, R.id.et_add_pw, "8888");
        Ui.click(add, R.id.et_add_confirm);
        Ui.waitForToast("添加成功！");
        Ui.next(MainActivity.class);
        JsonObject device = device("A1B2C3D4E5F6");
        assertEquals("卧室地暖", device.get("eq_name").getAsString());
        assertEquals("8888", device.get("eq_pwd").getAsString());
    }

    @Test
    public void floorHeatingListOpensTheThermostatWhoseControlsReachTheBackend() throws Exception {
        bind("B00000000001", "书房地暖", "6666");
        Activity main = Ui.signIn();
        Ui.tap(main, "Cloud life");
        Ui.waitFor("the cloud-life page", () -> main.findViewById(R.id.dinuan) != null);
        Ui.click(main, R.id.dinuan);
        Activity list = Ui.next(FloorHeatingListActivity.class);
        Ui.waitForText(list, "书房地暖");
        Ui.tap(list, "书房地暖");
        Activity thermostat = Ui.next(FloorHeatingActivity.class);
        Ui.waitForText(thermostat, "22");
        Ui.click(thermostat, R.id.iv_shengwen);
        Ui.waitFor("temp_set 23 on the backend", () -> device("B00000000001").getAsJsonObject("info").get("temp_set").getAsInt() == 23);
        Ui.click(thermostat, R.id.iv_power);
        Ui.waitFor("k_close on the backend", () -> device("B00000000001").getAsJsonObject("info").get("k_close").getAsBoolean());
    }

    /** The backend's row of the device with the serial (null when none). */
    @SuppressWarnings("unchecked")
    private static JsonObject device(String serial) throws Exception {
        for (JsonObject row : (List<JsonObject>) call(store(), "rows", new Class<?>[]{String.class}, "devices")) {
            if (row.has("eq_serial") && serial.equals(row.get("eq_serial").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** A floor-heating device bound to the demo account on the backend, with the backend's default settings. */
    private static void bind(String serial, String name, String password) throws Exception {
        Object store = store();
        @SuppressWarnings("unchecked")
        List<JsonObject> users = (List<JsonObject>) call(store, "rows", new Class<?>[]{String.class}, "users");
        String userId = users.stream().filter(u -> "13800000001".equals(u.get("phone_mob").getAsString())).findFirst().get().get("user_id").getAsString();
        @SuppressWarnings("unchecked")
        JsonObject info = ((List<JsonObject>) call(store, "rows", new Class<?>[]{String.class}, "heating_defaults")).get(0).deepCopy();
        JsonObject row = new JsonObject();
        row.addProperty("eq_user", userId);
        row.addProperty("eq_sign", "2");
        row.addProperty("eq_serial", serial);
        row.addProperty("eq_pwd", password);
        row.addProperty("eq_name", name);
        row.addProperty("eq_remarks", name);
        row.add("info", info);
        call(store, "insert", new Class<?>[]{String.class, String.class, JsonObject.class}, "devices", "eq_id", row);
    }

    private static Object store() throws Exception {
        Field field = StandIns.backend.getClass().getDeclaredField("store");
        field.setAccessible(true);
        return field.get(StandIns.backend);
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }


    private static void joinWifi(String ssid) {
        Ui.run(() -> {
            WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            manager.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf(info).setBSSID("11:22:33:44:55:66");
            shadowOf(manager).setConnectionInfo(info);
        });
    }

}
