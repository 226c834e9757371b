/*
 * Robolectric tests that drive the floor-heating screens through the Ui helper, from adding a
 * device by Wi-Fi configuration to the list, the thermostat, its menu and the timer screens. Each
 * test checks the result on screen and in the backend's device rows. Rows are seeded by bind,
 * which reaches the backend's private store by reflection, and are read back by device through
 * StewardJobsTest.store. Effects that arrive asynchronously are awaited with Ui.waitFor polls, and
 * the main-thread work goes through Ui.run and Ui.main.
 */
package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingTimeChoiceActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingTimerActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingAddConfigureActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingWIFIConfigureActivity;

import com.google.gson.JsonObject;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingListActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Floor heating: adding, controlling, timers and the list. */
@RunWith(JhomeTestRunner.class)
public class FloorHeatingTest {

    @Test
    public void addFloorHeatingFromAddDeviceBindsTheAnnouncedDevice() throws Exception {
        // The serial set here is the one the add screen must show after the Wi-Fi step (asserted
        // below), and device() looks it up on the backend later.
        System.setProperty("esptouch.device.serial", "A1B2C3D4E5F6");
        // The Wi-Fi screen needs a connected network. joinWifi gives it one named "home" without
        // broadcasting the change.
        joinWifi("home");
        Activity main = Ui.signIn();
        // The name given here must come back as eq_name on the backend row and as the label of the
        // list row.
        Ui.addDevice(main, "地暖", "客厅", "卧室地暖");

        Activity wifi = Ui.next(FloorHeatingWIFIConfigureActivity.class);
        Ui.type(wifi, R.id.wifi_pw, "wifi-pass");
        Ui.click(wifi, R.id.confirm);
        Activity add = Ui.next(FloorHeatingAddConfigureActivity.class);
        // Ui.main reads the field on the main thread and hands its value back to the test thread.
        assertEquals("A1B2C3D4E5F6", Ui.main(() -> ((TextView) add.findViewById(R.id.et_add_number)).getText().toString()));
        Ui.type(add, R.id.et_add_pw, "8888");
        Ui.click(add, R.id.et_add_confirm);
        Ui.waitForToast("添加成功！");
        Activity home = Ui.next(MainActivity.class);
        JsonObject device = device("A1B2C3D4E5F6");
        assertEquals("卧室地暖", device.get("eq_name").getAsString());
        assertEquals("8888", device.get("eq_pwd").getAsString());
        // the floor-heating list names it as it was added; the row (the device announces itself every second) and
        // the thermostat show one set temperature
        Activity list = openList(home);
        Ui.waitForText(list, "卧室地暖");
        // After this wait, several of the device's status reports have reached the list, so the
        // assertion shows that they did not replace the set temperature on the row.
        Thread.sleep(2500);
        assertTrue(String.join("", Ui.texts(list)).contains("设定22℃"));
        Ui.tap(list, "卧室地暖");
        Activity thermostat = Ui.next(FloorHeatingActivity.class);
        // 22 is the set temperature the list row showed just before.
        Ui.waitForText(thermostat, "22");
        // a temperature set on the thermostat stays on the list row while the device goes on announcing itself
        // a step at a time: each tap sends its own request, and two in flight may reach the backend in either order
        Ui.click(thermostat, R.id.iv_shengwen);
        // One tap raises 22 to 23. Waiting for the backend before the second tap keeps the two
        // requests apart, so the value ends at 24 and not 23.
        Ui.waitFor("temp_set 23 on the backend", () -> device("A1B2C3D4E5F6").getAsJsonObject("info").get("temp_set").getAsInt() == 23);
        Ui.click(thermostat, R.id.iv_shengwen);
        Ui.waitFor("temp_set 24 on the backend", () -> device("A1B2C3D4E5F6").getAsJsonObject("info").get("temp_set").getAsInt() == 24);
        // switched off, the row reads 待机 while the device announces itself so
        Ui.click(thermostat, R.id.iv_power);
        // The backend keeps k_close as the string "1" in the off state, so it is compared as a
        // string, not a number.
        Ui.waitFor("k_close 1 (off) on the backend", () -> "1".equals(device("A1B2C3D4E5F6").getAsJsonObject("info").get("k_close").getAsString()));
        Activity again = openList(home);
        // The row text is the set temperature, two spaces, then the state.
        Ui.waitForText(again, "设定24℃  待机");
        // The same wait as above, now for the off state: later status reports must not bring back
        // the on text.
        Thread.sleep(2500);
        assertTrue(String.join("", Ui.texts(again)).contains("设定24℃  待机"));
    }

    @Test
    public void floorHeatingListOpensTheThermostatWhoseControlsReachTheBackend() throws Exception {
        // Unlike the first case, the device is put straight on the backend, so the thermostat
        // opens with the default settings copied by bind.
        bind("B00000000001", "书房地暖", "6666");
        Activity main = Ui.signIn();
        Ui.tap(main, "云生活");
        // 地暖 can only be tapped once the cloud-life page is inflated. The dinuan view appearing
        // marks that.
        Ui.waitFor("the cloud-life page", () -> main.findViewById(R.id.dinuan) != null);
        Ui.tap(main, "地暖");
        Activity list = Ui.next(FloorHeatingListActivity.class);
        Ui.waitForText(list, "书房地暖");
        Ui.tap(list, "书房地暖");
        Activity thermostat = Ui.next(FloorHeatingActivity.class);
        Ui.waitForText(thermostat, "22");
        Ui.click(thermostat, R.id.iv_shengwen);
        Ui.waitFor("temp_set 23 on the backend", () -> device("B00000000001").getAsJsonObject("info").get("temp_set").getAsInt() == 23);
        // With the set temperature already at 23 on the backend, the power tap is the only change
        // left. The list row below must therefore read 23 and the off state.
        Ui.click(thermostat, R.id.iv_power);
        Ui.waitFor("k_close 1 (off) on the backend", () -> "1".equals(device("B00000000001").getAsJsonObject("info").get("k_close").getAsString()));
        // the list and the thermostat opened again show it switched off
        Activity again = openList(main);
        Ui.waitForText(again, "设定23℃  待机");
        Ui.tap(again, "书房地暖");
        Activity reopened = Ui.next(FloorHeatingActivity.class);
        // The reopened thermostat must take the off state from the backend: the label 关 and a
        // disabled temperature slider, both checked in a single poll.
        Ui.waitFor("关 with the slider off", () -> "关".equals(((TextView) reopened.findViewById(R.id.tv_power)).getText().toString())
                && !reopened.findViewById(R.id.seek_wd).isEnabled());
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    public void thermostatMenuRenamesChangesThePasswordShowsTheDetailsAndDeletes() throws Exception {
        bind("B00000000002", "客厅地暖", "1234");
        Activity main = Ui.signIn();
        // The poll selects the 客厅 tab as soon as it exists and returns true to end the wait. Until
        // the tabs are built it returns false and polls again.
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
        Ui.waitForText(main, "客厅地暖");
        Ui.tap(main, "客厅地暖");
        Activity thermostat = Ui.next(FloorHeatingActivity.class);
        Ui.waitForText(thermostat, "22");

        // clickMenuItem fires the options-menu item directly, without opening the overflow menu.
        Ui.run(() -> shadowOf(thermostat).clickMenuItem(R.id.update_name));
        // Ui.name fills in and confirms the rename dialog the menu item opened.
        Ui.name("主卧地暖");
        Ui.waitFor("the new name on the backend", () -> "主卧地暖".equals(device("B00000000002").get("eq_name").getAsString()));
        Ui.waitForText(thermostat, "主卧地暖");

        Ui.run(() -> shadowOf(thermostat).clickMenuItem(R.id.update_pwd));
        Dialog password = Ui.dialog();
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_old_pwd)).setText("1234"));
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_new_pwd)).setText("5678"));
        // The repeat differs from the new password (5678 against 5679), so the first confirm must
        // be refused with the mismatch toast and nothing sent.
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_renew_pwd)).setText("5679"));
        Ui.run(() -> password.findViewById(R.id.confirm).performClick());
        Ui.waitForToast("两次密码输入不一致！");
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_renew_pwd)).setText("5678"));
        // Clearing the toasts shown so far makes the next wait match only a toast raised by the
        // second confirm.
        Ui.run(ShadowToast::reset);
        Ui.run(() -> password.findViewById(R.id.confirm).performClick());
        Ui.waitForToast("修改成功！");
        assertEquals("5678", device("B00000000002").get("eq_pwd").getAsString());
        // the screen goes on with the new password
        Ui.click(thermostat, R.id.iv_shengwen);
        Ui.waitFor("temp_set 23 on the backend", () -> device("B00000000002").getAsJsonObject("info").get("temp_set").getAsInt() == 23);

        Ui.run(() -> shadowOf(thermostat).clickMenuItem(R.id.floorheating_info));
        Activity info = Ui.next(FloorHeatingInfoActivity.class);
        Ui.waitForText(info, "B00000000002");
        Ui.waitForText(info, "5678");

        Ui.run(() -> shadowOf(thermostat).clickMenuItem(R.id.delete_curdevice));
        // The delete item asks for confirmation first. 确定 in that dialog carries the delete out.
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitForToast("删除成功！");
        Ui.next(MainActivity.class);
        // device() returns null once no row has this serial any more.
        assertNull(device("B00000000002"));
    }

    @Test
    public void timerSetOnTheTimerScreensIsSavedAndShownAgain() throws Exception {
        bind("B00000000003", "次卧地暖", "6666");
        Activity list = openList();
        Ui.waitForText(list, "次卧地暖");
        Ui.tap(list, "次卧地暖");
        // peekNextStartedActivity reads the intent that opened the thermostat without taking it
        // off the queue. Ui.next can still open it, and Ui.start reuses it further down.
        Intent opened = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Activity thermostat = Ui.next(FloorHeatingActivity.class);
        Ui.waitForText(thermostat, "22");
        Ui.click(thermostat, R.id.iv_dinuan_time);
        Activity timer = Ui.next(FloorHeatingTimerActivity.class);
        // The switch is turned on before the time is chosen; the reopened timer screen must show
        // it still checked.
        Ui.click(timer, R.id.sw_time_open);
        Ui.click(timer, R.id.rl_time_open);
        Activity choice = Ui.next(FloorHeatingTimeChoiceActivity.class);
        // the user turns the wheels to 21:30
        Ui.run(() -> {
            // The wheels are the NumberPicker children of the container's first row. Any other
            // views in that row are skipped, so index 0 is hours and index 1 is minutes.
            ViewGroup row = (ViewGroup) ((ViewGroup) choice.findViewById(R.id.wheelview_container)).getChildAt(0);
            List<NumberPicker> wheels = new ArrayList<>();
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof NumberPicker) {
                    wheels.add((NumberPicker) row.getChildAt(i));
                }
            }
            turn(wheels.get(0), 21);
            turn(wheels.get(1), 30);
        });
        Ui.click(choice, R.id.rl_date);
        Dialog days = Ui.dialog();
        for (String day : new String[]{"星期一", "星期三"}) {
            // Each day's label shares a parent with its checkable view at index 1. Clicking that
            // view ticks the day, as a tap on its box would.
            Ui.run(() -> ((ViewGroup) Ui.findText(days.getWindow().getDecorView(), day).getParent()).getChildAt(1).performClick());
        }
        Ui.clickText(days.getWindow().getDecorView(), "确定");
        // Monday and Wednesday ticked make the summary read 周一 周三.
        Ui.waitForText(choice, "周一 周三");
        Ui.click(choice, R.id.time_confirm);
        // Robolectric does not deliver onActivityResult by itself, so the choice screen's result
        // is handed to the timer screen by hand.
        returnResult(choice, timer);
        Ui.waitForText(timer, "21:30");
        Ui.click(timer, R.id.time_confirm);
        returnResult(timer, thermostat);
        // Only the lowest bit of timer_open is checked. 1 or 3 both pass, 0 or 2 keep the wait
        // going.
        Ui.waitFor("the timer on the backend", () -> device("B00000000003").getAsJsonObject("info").get("timer_open").getAsInt() % 2 == 1);

        // Reopening with the same intent gives a new thermostat that must load the timer from the
        // backend, not from the old screen.
        Activity again = Ui.start(opened);
        Ui.waitForText(again, "22");
        Ui.click(again, R.id.iv_dinuan_time);
        Activity shown = Ui.next(FloorHeatingTimerActivity.class);
        Ui.waitForText(shown, "21:30");
        // The days come back in their short form, each preceded by a space.
        Ui.waitForText(shown, " 一 三");
        assertTrue(Ui.main(() -> ((Switch) shown.findViewById(R.id.sw_time_open)).isChecked()));
    }

    @Test
    public void listShowsADeviceHeardOnTheLanAndItsLongPressMenuRenamesABoundOne() throws Exception {
        bind("B00000000004", "餐厅地暖", "1111");
        Activity list = openList();
        Ui.waitForText(list, "餐厅地暖");
        // a floor-heating device on the LAN sends its status, as it does every second
        byte[] status = "{\"sn\":\"C0FFEE000004\",\"temp_cur\":19,\"temp_set\":21,\"k_close\":false}".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket device = new DatagramSocket()) {
            // Up to 40 packets, 500 ms apart (about 20 s), go to UDP port 60002 on the local host.
            // The loop stops early once the row for the announced device appears.
            for (int i = 0; i < 40 && !Ui.texts(list).contains("室温19℃ 设定21℃ 地暖制热"); i++) {
                device.send(new DatagramPacket(status, status.length, InetAddress.getByName("127.0.0.1"), 60002));
                Thread.sleep(500);
            }
        }
        Ui.waitForText(list, "室温19℃ 设定21℃ 地暖制热");

        // Row 0 is the bound device: renaming through it must change eq_name of B00000000004 on
        // the backend.
        longPressFirst(list);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "修改设备名称");
        Dialog name = Ui.dialog();
        Ui.run(() -> ((TextView) name.findViewById(R.id.ed_devname)).setText("厨房地暖"));
        Ui.clickText(name.getWindow().getDecorView(), "确定");
        Ui.waitForToast("修改设备名称成功！");
        Ui.waitForText(list, "厨房地暖");
        assertEquals("厨房地暖", device("B00000000004").get("eq_name").getAsString());

        longPressFirst(list);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "修改设备密码");
        Dialog password = Ui.dialog();
        // The device was bound with 1111, so the old password 2222 is wrong. The change is refused
        // and eq_pwd stays 1111.
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_old_pwd)).setText("2222"));
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_new_pwd)).setText("3333"));
        Ui.run(() -> ((TextView) password.findViewById(R.id.user_renew_pwd)).setText("3333"));
        Ui.run(() -> password.findViewById(R.id.confirm).performClick());
        Ui.waitForToast("原密码错误");
        assertEquals("1111", device("B00000000004").get("eq_pwd").getAsString());
    }

    @Test
    public void cancelWhileWaitingForTheDeviceEndsTheScreensListening() throws Exception {
        // the device that answers is bound already, so the screen goes on listening until the user cancels
        bind("B00000000005", "阳台地暖", "1234");
        // The configuration step answers with the serial bound just above, so the add screen is
        // never reached.
        System.setProperty("esptouch.device.serial", "B00000000005");
        joinWifi("home");
        Activity main = Ui.signIn();
        Ui.addDevice(main, "地暖", "客厅", "露台地暖");
        Activity wifi = Ui.next(FloorHeatingWIFIConfigureActivity.class);
        Ui.type(wifi, R.id.wifi_pw, "wifi-pass");
        Ui.click(wifi, R.id.confirm);
        // Cancelling only after the success text has shown makes sure the screen is already
        // waiting when the cancel comes.
        Ui.waitForText(wifi, "Wi-Fi配置成功！");
        Thread.sleep(1500);
        Ui.click(wifi, R.id.cancel);
        Thread.sleep(1000);
        // Threads are found by their stack frames. Any frame of an inner or anonymous class of the
        // Wi-Fi screen (class name with a $ after the screen's name) counts as its listener still
        // running.
        assertTrue("the listening thread ended", Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(FloorHeatingWIFIConfigureActivity.class.getName() + "$"))));
        // The bound device is taken off again, so later lists do not show it.
        unbind("B00000000005");
    }

    @Test
    public void listGoesOnToTheNextDeviceWhenOnesInfoFails() throws Exception {
        bind("B00000000006", "阁楼地暖", "1111");
        // Without its info the first device's row must read 离线. The list must then still fill in
        // the rows after it.
        device("B00000000006").remove("info");
        bind("B00000000007", "客房地暖", "1111");
        Activity list = openList();
        Ui.waitForText(list, "离线");
        ListView bound = list.findViewById(R.id.lv_equipment);
        // The second row must carry both its name and the default info (18 and 22) in one row.
        // Only the rows currently laid out in the ListView are searched.
        Ui.waitFor("the next device's row with its info", () -> {
            for (int i = 0; i < bound.getChildCount(); i++) {
                if (Ui.texts(bound.getChildAt(i)).containsAll(Arrays.asList("客房地暖", "室温18℃ 设定22℃ 地暖制热"))) {
                    return true;
                }
            }
            return false;
        });
        unbind("B00000000006", "B00000000007");
    }

    /** Long-presses the first bound device of the list, as the user does. */
    private static void longPressFirst(Activity list) {
        Ui.run(() -> {
            ListView bound = list.findViewById(R.id.lv_equipment);
            // The long-click listener is called directly with position 0 and id 0, skipping touch
            // dispatch. The list must already hold at least one row.
            bound.getOnItemLongClickListener().onItemLongClick(bound, bound.getChildAt(0), 0, 0);
        });
    }

    /** Signs in and opens the floor-heating list from the Cloud life page. */
    private static Activity openList() {
        return openList(Ui.signIn());
    }

    /** Opens the floor-heating list from the main screen's Cloud life page. */
    private static Activity openList(Activity main) {
        Ui.tap(main, "云生活");
        // Tapping dinuan before the page is inflated would find no view, hence the wait.
        Ui.waitFor("the cloud-life page", () -> main.findViewById(R.id.dinuan) != null);
        Ui.click(main, R.id.dinuan);
        return Ui.next(FloorHeatingListActivity.class);
    }

    /** The wheel comes to rest on the item, as after the user's swipe (its listener hears the change). */
    private static void turn(NumberPicker wheel, int value) {
        try {
            // NumberPicker's public setValue does not notify listeners. The private
            // setValueInternal with true as its second argument does.
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(wheel, value, true);
        } catch (ReflectiveOperationException e) {
            // A failed reflective call fails the test with its cause, instead of leaving the wheel
            // unturned.
            throw new AssertionError(e);
        }
    }

    /** The finished screen's result goes back to the screen that started it, as the system does. */
    private static void returnResult(Activity finished, Activity caller) {
        Ui.waitFor(finished.getClass().getSimpleName() + " finished", finished::isFinishing);
        // The result goes back with the finished screen's own intent as the request, plus its
        // result code and data. The wait above makes sure setResult has already run.
        Ui.run(() -> shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent()));
    }

    /** The backend's row of the device with the serial (null when none). */
    private static JsonObject device(String serial) throws Exception {
        // The first row whose eq_serial matches is returned. Rows without eq_serial are skipped.
        for (JsonObject row : StewardJobsTest.store("devices")) {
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
        // The demo account's user row is found by its phone number. get() throws if no such user
        // exists, which fails the test.
        String userId = users.stream().filter(u -> "13800000001".equals(u.get("phone_mob").getAsString())).findFirst().get().get("user_id").getAsString();
        @SuppressWarnings("unchecked")
        JsonObject info = ((List<JsonObject>) call(store, "rows", new Class<?>[]{String.class}, "heating_defaults")).get(0).deepCopy();
        JsonObject row = new JsonObject();
        row.addProperty("eq_user", userId);
        row.addProperty("eq_sign", "2");
        row.addProperty("eq_serial", serial);
        row.addProperty("eq_pwd", password);
        row.addProperty("eq_name", name);
        row.addProperty("eq_real_name", "dn");
        row.addProperty("host_id", "0");
        row.addProperty("room_id", "1");
        row.addProperty("house_id", "100");
        row.add("info", info);
        call(store, "insert", new Class<?>[]{String.class, String.class, JsonObject.class}, "devices", "eq_id", row);
    }

    /** Takes the devices off the backend again, so the other cases' lists stay as they were. */
    private static void unbind(String... serials) throws Exception {
        // Only rows whose eq_serial is one of the given serials match. Rows without eq_serial are
        // never deleted.
        Predicate<JsonObject> bound = d -> d.has("eq_serial") && Arrays.asList(serials).contains(d.get("eq_serial").getAsString());
        call(store(), "delete", new Class<?>[]{String.class, Predicate.class}, "devices", bound);
    }

    private static Object store() throws Exception {
        // The store is a private field of the backend object, so it is read by reflection.
        Field field = StandIns.backend.getClass().getDeclaredField("store");
        field.setAccessible(true);
        return field.get(StandIns.backend);
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        // getDeclaredMethod looks only at the target's own class, not its superclasses, and
        // matches on the exact parameter types given.
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static void joinWifi(String ssid) {
        Ui.run(() -> {
            WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            manager.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            // Android reports a UTF-8 SSID wrapped in double quotes, so the name is set the same
            // way.
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf(info).setBSSID("11:22:33:44:55:66");
            shadowOf(manager).setConnectionInfo(info);
        });
    }

}
