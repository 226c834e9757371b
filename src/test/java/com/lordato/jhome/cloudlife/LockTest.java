/*
 * Robolectric tests of the door-lock screens: adding a lock through the tips, Wi-Fi scan and Wi-Fi
 * configuration screens, lock-event notifications from LockService, the records screen with its
 * unlock records and alarms, renaming and deleting the lock, and managing its users. Most cases
 * first seed a lock with lockOfTheDemoAccount, on the lock cloud reached through
 * LockStandIns.cloud() and as a row in the backend's private store. signInWithTheLock then waits
 * until the lock SDK holds the latest token, has its websocket connected and lists that lock, and
 * only then are the lock screens opened. Backend rows are read back through StewardJobsTest.store.
 */
package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonObject;
import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.AddLockTipsActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.ConfigLockWiFiActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.LockActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.LockRecordActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.LockUserListActivity;
import com.obroria.openapi.cloud.CloudAPI;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.lordato.jhome.ui.activity.cloudlife.lock.ScanWifiListActivity;

import android.app.Notification;
import android.app.NotificationManager;

import com.lordato.jhome.service.LockService;
import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;

import stubs.lock.LockStandIns;

import java.util.ArrayList;
import java.util.Arrays;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The door lock: adding it, and the notification of a lock event. */
@RunWith(JhomeTestRunner.class)
public class LockTest {

    @Test
    public void addLockThroughItsHotspotBindsItOnTheLockCloudAndTheBackend() throws Exception {
        // Android makes Wi-Fi scan results and the connected SSID available only with location
        // permission, so the permission is granted before the add flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Ui.signIn();
        Ui.addDevice(main, "门锁", "客厅", "大门锁");

        Activity tips = Ui.next(AddLockTipsActivity.class);
        // Joining only once the tips screen is up lets it react to the connectivity broadcast
        // joinWifi sends. The wait checks the tip text it shows afterwards.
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
        // 4 is the same eq_sign that lockOfTheDemoAccount writes for locks.
        assertEquals("4", lock.get("eq_sign").getAsString());
        // the system destroys the config screen MainActivity cleared, which stops its websocket listener from
        // adding the lock again on each reconnect; an add in flight shows its toast before the next test sets
        // up, as a toast during Robolectric's set-up deadlocks it
        Ui.run(() -> InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(wifi));
        // The toast count is sampled, then sampled again 3 s later. The loop ends only after a
        // 3-second window with no new toast.
        int shown;
        do {
            shown = Ui.main(ShadowToast::shownToastCount);
            Thread.sleep(3000);
        } while (shown != Ui.main(ShadowToast::shownToastCount));
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    public void lockEventPushedByTheLockCloudShowsANotification() throws Exception {
        String did = lockOfTheDemoAccount("入户门锁");
        Activity main = signInWithTheLock(did);
        // The sign-in asked for LockService to start. Robolectric only records that request, so
        // the intent is taken here and the service is created from it.
        Intent started = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        Ui.run(() -> Robolectric.buildService(LockService.class, started).create());
        showLockTile(main, "入户门锁");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // two events in the same second; the app signs in to the lock cloud again now and then, which
        // reopens its websocket: an event pushed while it reconnects is lost, so the lock reports again
        for (int i = 0; i < 5 && !notified(manager).containsAll(Arrays.asList("开锁", "提醒：有人敲门提醒")); i++) {
            // Sending only in the first half of a wall-clock second keeps both events in the same
            // second. For example, at 1234.3 s both go out before 1235 s.
            while (System.currentTimeMillis() % 1000 > 500) {
                Thread.sleep(20);
            }
            // The unlock is by fingerprint user 3; the knock carries the default user type and id
            // 0.
            LockStandIns.cloud().lockEvent(did, "UNLOCKED", LockNotification.USER_TYPE_Finger, 3);
            LockStandIns.cloud().lockEvent(did, "DOOR_KNOCK", LockNotification.USER_TYPE_Default, 0);
            // Three seconds give the websocket push and the notification time to arrive before the
            // next check.
            Thread.sleep(3000);
        }
        assertTrue(notified(manager).containsAll(Arrays.asList("开锁", "提醒：有人敲门提醒")));
        // Every notification shown, not just the two checked above, must carry the lock's name as
        // its title.
        for (Notification shown : Ui.main(() -> shadowOf(manager).getAllNotifications())) {
            assertEquals("入户门锁", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
    }

    /** The texts of the notifications shown. */
    private static List<String> notified(NotificationManager manager) {
        List<String> texts = new ArrayList<>();
        for (Notification shown : Ui.main(() -> shadowOf(manager).getAllNotifications())) {
            texts.add(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    public void lockTileOpensItsUnlockRecordsAndAlarmsWithTheUsersNames() throws Exception {
        String did = lockOfTheDemoAccount("前门锁");
        // The key holds the user type shifted left 16 bits with the id 3 in the low 16 bits. This
        // is the same type and id as the unlock event below, so the record can show the name.
        LockStandIns.cloud().setItem(did, "user", "uid:" + (LockNotification.USER_TYPE_Finger << 16 | 3) + ":name", "张三");
        LockStandIns.cloud().lockEvent(did, "UNLOCKED", LockNotification.USER_TYPE_Finger, 3);
        LockStandIns.cloud().lockEvent(did, "DOOR_KNOCK", LockNotification.USER_TYPE_Default, 0);
        Activity main = signInWithTheLock(did);
        // The records screen can name the user only once the SDK has loaded the lock's users, so
        // the tile is tapped after this wait.
        Ui.waitFor("the lock's users known to the app", () -> ObroriaSDK.getInstance().getCloudAPI().getUserIdName(did, LockNotification.USER_TYPE_Finger, 3) != null);
        Activity records = tapLockTile(main, "前门锁");
        Ui.waitForText(records, "张三");
        assertTrue(Ui.texts(records).contains("开锁"));
        // The second tab holds the alarms. The wait below checks it lists the knock and no longer
        // the unlock.
        Ui.run(() -> ((TabLayout) records.findViewById(R.id.tab_record)).getTabAt(1).select());
        Ui.waitFor("only the alarm", () -> {
            List<String> texts = Ui.texts(records.getWindow().getDecorView());
            return texts.contains("提醒：有人敲门提醒") && !texts.contains("开锁");
        });
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    public void lockRecordsMenuRenamesTheLockThenDeletesItOnTheLockCloudAndTheBackend() throws Exception {
        String did = lockOfTheDemoAccount("后门锁");
        Activity records = tapLockTile(signInWithTheLock(did), "后门锁");
        menu(records, R.id.update_nick);
        Ui.name("车库门锁");
        Ui.waitForToast("修改成功！");
        assertEquals("车库门锁", Ui.main(() -> ((TextView) records.findViewById(R.id.tv_title)).getText().toString()));
        assertNotNull(deviceNamed("车库门锁"));

        menu(records, R.id.lock_delete);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitForToast("删除成功！");
        Ui.next(MainActivity.class);
        // items returns null once the lock is gone from the lock cloud.
        assertNull(LockStandIns.cloud().items(did, "user"));
        assertNull(deviceNamed("车库门锁"));
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    public void lockUsersAreListedAddedAndDeletedThroughTheWebsocket() throws Exception {
        String did = lockOfTheDemoAccount("侧门锁");
        // User 7 of the password type is put on the lock cloud before sign-in, so the user list
        // must show it on opening.
        LockStandIns.cloud().setItem(did, "user", "uid:" + (LockNotification.USER_TYPE_Password << 16 | 7) + ":name", "王五");
        Activity records = tapLockTile(signInWithTheLock(did), "侧门锁");
        menu(records, R.id.lock_record);
        Activity users = Ui.next(LockUserListActivity.class);
        Ui.waitForText(users, "王五");

        menu(users, R.id.lockuser_add);
        Dialog add = Ui.dialog();
        Ui.run(() -> ((TextView) add.findViewById(R.id.et_lockuser_name)).setText("李四"));
        // The confirm button is clicked by its own text with the user id still empty, which must
        // be refused with the empty-id toast.
        Ui.clickText(add.getWindow().getDecorView(), textOf(add, R.id.confirm));
        Ui.waitForToast("用户id不能为空！");
        Ui.run(() -> ((TextView) add.findViewById(R.id.et_lockuser_number)).setText("12"));
        Ui.run(() -> add.findViewById(R.id.confirm).performClick());
        Ui.waitForText(users, "李四");
        // The user added here is stored under the plain id 12, unlike the key built from type and
        // id for 王五.
        Ui.waitFor("李四 on the lock cloud", () -> "李四".equals(LockStandIns.cloud().items(did, "user").get("uid:12:name")));

        Ui.run(() -> {
            View row = Ui.findText(users.getWindow().getDecorView(), "王五");
            // The climb stops at the RecyclerView's direct child, the row view that carries the
            // long-click.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performLongClick();
        });
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        // The lock cloud is checked first, then the list. Both polls must pass after the one
        // confirm.
        Ui.waitFor("王五 gone from the lock cloud", () -> !LockStandIns.cloud().items(did, "user").containsValue("王五"));
        Ui.waitFor("王五 gone from the list", () -> !Ui.texts(users.getWindow().getDecorView()).contains("王五"));
    }

    @Test
    public void cloudLifeLockListOpensTheRecordsOfTheAccountsLock() throws Exception {
        String did = lockOfTheDemoAccount("阳台门锁");
        Activity main = signInWithTheLock(did);
        Ui.tap(main, "云生活");
        Ui.waitFor("the cloud-life page", () -> main.findViewById(R.id.mensuo) != null);
        Ui.tap(main, "门锁");
        Activity locks = Ui.next(LockActivity.class);
        Ui.waitForText(locks, "门锁");
        // mDevice is a private field, set once the lock cloud has listed the account's locks. The
        // menu needs it before opening the records.
        Ui.waitFor("the lock list", () -> getField(locks, "mDevice") != null);
        Ui.run(() -> shadowOf(locks).clickMenuItem(R.id.lock_record));
        Activity records = Ui.next(LockRecordActivity.class);
        // the list screen keeps the first lock the lock cloud lists for the account
        String first = ((ObroriaDevice) getField(locks, "mDevice")).getDid();
        JsonObject row = null;
        for (JsonObject each : rows()) {
            // Without a break, the last row whose eq_serial equals the did wins. With no match,
            // row stays null.
            row = each.has("eq_serial") && first.equals(each.get("eq_serial").getAsString()) ? each : row;
        }
        Ui.waitForText(records, row.get("eq_name").getAsString());
    }

    /**
     * Signs in; returns the main screen once the lock SDK, signed in again by each main screen the
     * sign-in opens, holds the last token and knows the lock.
     */
    private static Activity signInWithTheLock(String did) {
        Activity main = Ui.signIn();
        Ui.waitFor("the lock SDK signed in with the last token and knowing the lock", () -> {
            CloudAPI cloud = ObroriaSDK.getInstance().getCloudAPI();
            // Each main screen the sign-in opens signs in to the lock cloud again. Only the token
            // issued last is current, so the SDK's token must equal it.
            return cloud.getAccessToken() != null && LockStandIns.cloud().latestAccessToken("13800000001").equals(cloud.getAccessToken().getAccess_token())
                    && cloud.isWebSocketConnect() && cloud.getKiwikDevices().stream().anyMatch(d -> did.equals(d.getDid()));
        });
        return main;
    }

    /** Taps the lock's tile in room 客厅; returns LockRecordActivity. */
    private static Activity tapLockTile(Activity main, String name) {
        showLockTile(main, name);
        Ui.tap(main, name);
        return Ui.next(LockRecordActivity.class);
    }

    /** Shows the lock's tile in room 客厅. */
    private static void showLockTile(Activity main, String name) {
        Ui.waitFor("the tab 客厅", () -> {
            TabLayout tabs = main.findViewById(R.id.m_tablayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if ("客厅".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                    return true;
                }
            }
            return false;
        });
        // the user scrolls to the room's last tile, the lock added last
        Ui.waitFor("the tile of " + name, () -> {
            RecyclerView tiles = main.findViewById(R.id.rv_switchs);
            // Each poll scrolls to the last tile again, since tiles keep arriving while the room
            // loads, and then reads the texts of the tiles laid out.
            tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
            return Ui.texts(tiles).contains(name);
        });
    }

    /** Taps the item of the screen's toolbar menu. */
    private static void menu(Activity activity, int item) {
        // The records and user-list screens both have a toolbar with this id. The item runs
        // without the menu being opened.
        Ui.run(() -> ((Toolbar) activity.findViewById(R.id.lockuser_toolbar)).getMenu().performIdentifierAction(item, 0));
    }

    private static String textOf(Dialog dialog, int id) {
        return Ui.main(() -> ((TextView) dialog.findViewById(id)).getText().toString());
    }

    private static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** A lock of the demo account on the lock cloud (added in its family) and on the backend in room 客厅; returns its did. */
    private static String lockOfTheDemoAccount(String name) throws Exception {
        // The nanoTime suffix makes the value passed differ on each call.
        String did = LockStandIns.cloud().addLock("13800000001", "KIWIK-SDK-FAMILY", "pk" + System.nanoTime());
        JsonObject row = new JsonObject();
        // Every value is stored as a string. eq_pwd and eq_extend are empty strings, not missing.
        for (String[] field : new String[][]{{"eq_user", "1"}, {"eq_sign", "4"}, {"eq_serial", did}, {"eq_name", name}, {"eq_real_name", "ms"},
                {"host_id", "0"}, {"room_id", "1"}, {"house_id", "100"}, {"eq_is_bang", "1"}, {"eq_is_show", "1"}, {"eq_pwd", ""}, {"eq_extend", ""}}) {
            row.addProperty(field[0], field[1]);
        }
        call(store(), "insert", new Class<?>[]{String.class, String.class, JsonObject.class}, "devices", "eq_id", row);
        return did;
    }

    private static List<JsonObject> rows() throws Exception {
        return StewardJobsTest.store("devices");
    }

    /** The backend's row of the device with the name (null when none). */
    private static JsonObject deviceNamed(String name) throws Exception {
        for (JsonObject row : rows()) {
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
            // Unlike the floor-heating tests' version, this one also sets the active network and
            // broadcasts the change.
            WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            manager.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf(info).setBSSID("11:22:33:44:55:66");
            shadowOf(manager).setConnectionInfo(info);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The broadcast makes any screen registered for connectivity changes check the network
            // again, now seeing the Wi-Fi connected.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        });
    }

    private static Object store() throws Exception {
        Field field = StandIns.backend.getClass().getDeclaredField("store");
        field.setAccessible(true);
        return field.get(StandIns.backend);
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        // getDeclaredMethod looks only at the target's own class and matches on the exact
        // parameter types given.
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

}
