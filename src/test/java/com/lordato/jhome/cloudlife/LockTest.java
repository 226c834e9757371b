package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.AddLockTipsActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.ConfigLockWiFiActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.ScanWifiListActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDeviceConfigActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDevicesListActivity;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;

import android.app.Notification;
import android.app.NotificationManager;

import com.lordato.jhome.service.LockService;
import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.AddDevceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.search.ObroriaDeviceAt;

import stubs.lock.LockStandIns;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The door lock: adding it, and the notification of a lock event. */
@RunWith(JhomeTestRunner.class)
public class LockTest {

    @Test
    public void addLockThroughItsHotspotBindsItOnTheLockCloudAndTheBackend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Ui.signIn();
        Ui.click(main, R.id.im_add_devrice);
        Activity kinds = Ui.next(AddDevicesListActivity.class);
        Ui.tap(kinds, "门锁");
        Activity config = Ui.next(AddDeviceConfigActivity.class);
        Ui.waitForText(config, "客厅");
        Ui.tap(config, "客厅");
        Ui.waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputFJNameCustomDialog);
        Dialog name = Ui.dialog();
        Ui.run(() -> ((TextView) name.findViewById(R.id.ed_name)).setText("大门锁"));
        Ui.run(() -> name.findViewById(R.id.btn_restudy).performClick());

        Activity tips = Ui.next(AddLockTipsActivity.class);
        joinWifi("CloudHome-42");
        Ui.waitForText(tips, tips.getString(R.string.addlock_tips_net4));
        Ui.click(tips, R.id.addlock_button_tips);
        Activity scan = Ui.next(ScanWifiListActivity.class);
        Ui.waitForText(scan, "JHome-WiFi");
        Ui.tap(scan, "JHome-WiFi");
        Activity wifi = Ui.next(ConfigLockWiFiActivity.class);
        Ui.type(wifi, R.id.et_wifi_pw, "home-pass");
        Ui.click(wifi, R.id.tv_confirm);
        Ui.waitForToast("添加成功!");
        Ui.next(MainActivity.class);
        JsonObject lock = deviceNamed("大门锁");
        assertNotNull(lock);
        assertEquals("4", lock.get("eq_sign").getAsString());
    }

    @Test
    public void lockEventPushedByTheLockCloudShowsANotification() throws Exception {
        Ui.signIn();
        Intent started = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        Ui.run(() -> Robolectric.buildService(LockService.class, started).create());
        // a lock of the signed-in account on the lock cloud (added as the app's add screens add it)
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        ObroriaDeviceAt at = new ObroriaDeviceAt();
        at.setMac(Collections.<String, Object>singletonMap("vendor", 0x25));
        at.setMasterDid("");
        at.setPk("10000000c300");
        // a request sent while the app's websocket reconnects fails with ApiException: sent again then
        Object added = null;
        for (int i = 0; i < 3 && !(added instanceof AddDevceResponse); i++) {
            ObroriaSDK.getInstance().getCloudAPI().addDevice(at, new SubscriberListener2<AddDevceResponse>() {
                public void onStart() {
                }

                public void onSuccess(AddDevceResponse result) {
                    answers.add(result);
                }

                public void onFail(ErrorResponse response) {
                    answers.add(response);
                }

                public void onError(ApiException e) {
                    answers.add(e);
                }
            }, this);
            added = answers.poll(20, TimeUnit.SECONDS);
        }
        String did = ((AddDevceResponse) added).getDid();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // the app signs in to the lock cloud again now and then, which reopens its websocket: an event
        // pushed while it reconnects is lost, so the lock reports again until one arrives
        for (int i = 0; i < 5 && Ui.main(() -> shadowOf(manager).getAllNotifications().isEmpty()); i++) {
            LockStandIns.cloud().lockEvent(did, "UNLOCKED", LockNotification.USER_TYPE_Finger, 3);
            Thread.sleep(3000);
        }
        Ui.waitFor("a lock notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = Ui.main(() -> shadowOf(manager).getAllNotifications().get(0));
        assertEquals("开锁", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The backend's row of the device with the name (null when none). */
    @SuppressWarnings("unchecked")
    private static JsonObject deviceNamed(String name) throws Exception {
        for (JsonObject row : (List<JsonObject>) call(store(), "rows", new Class<?>[]{String.class}, "devices")) {
            if (row.has("eq_name") && name.equals(row.get("eq_name").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** The phone joins the Wi-Fi and the system tells the apps. */
    private static void joinWifi(String ssid) {
        Ui.run(() -> {
            Context app = RuntimeEnvironment.getApplication();
            WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            manager.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf(info).setBSSID("11:22:33:44:55:66");
            shadowOf(manager).setConnectionInfo(info);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        });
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

}
