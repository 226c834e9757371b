/*
 * Tests the camera features of the account PHONE, checking each result both on screen and on the
 * backend. signIn and cameraHome bring a test to the main screen or the camera home. post sends
 * raw HTTP POSTs to StandIns.backend.baseUrl() for the backend checks, and camera wraps it for
 * calls to the camera service. openCameraService runs before each test and opens the service only
 * when the token call doesn't answer "200", so the tests don't depend on CameraAccountTest having
 * run. captured looks for picture files in the cache, recorded reads house 100's device list, and
 * PhoneContacts answers the contacts queries with two fixed rows.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera jobs of the demo account (13800000001), whose camera service is opened first. Seed: its
 * camera C00000001 (客厅摄像头, in the living room, an upgrade waiting) shared with 13800000002; the camera
 * C00000002 (门口摄像头) of 13800000002 shared with it; 13800000003 has the service, no cameras.
 */
@RunWith(JhomeTestRunner.class)
public class CameraJobsTest {

    /**
     * Put into every camera-service request and typed into the login screen by signIn.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void openCameraService() {
        // The quoted "200" in the token answer is taken as the service already being open.
        // Otherwise sms/send must come first, since service/open uses the code the backend stored
        // for that send.
        if (!camera("token/get", "").contains("\"200\"")) {
            camera("sms/send", "");
            camera("service/open", StandIns.backend.lastSmsCode("camera:" + PHONE));
        }
    }

    @Test
    public void cameraHomeListsOwnAndSharedCamerasAndPlaysTheSelectedOne() {
        Activity home = cameraHome();
        Ui.waitForText(home, "门口摄像头");
        // row climbs from the label to the clickable list row, so each upgrade mark is looked up
        // inside its own camera's row.
        Ui.waitFor("no upgrade mark of 门口摄像头", () -> row(home, "门口摄像头").findViewById(R.id.item_dev_check_update).getVisibility() == View.GONE);
        Ui.waitFor("upgrade mark of 客厅摄像头", () -> row(home, "客厅摄像头").findViewById(R.id.item_dev_check_update).getVisibility() == View.VISIBLE);

        // Selecting the row first decides which camera action_play opens.
        Ui.run(() -> row(home, "门口摄像头").performClick());
        Ui.click(home, R.id.action_play);
        Activity play = Ui.next(WisdomEyePlayActivity.class);
        Ui.waitFor("the camera's view", () -> "门口摄像头".equals(((TextView) play.findViewById(R.id.play_state)).getText().toString()));
        // The picture file name starts with the serial, so this proves the player ran for
        // C00000002.
        assertTrue(captured("C00000002"));
    }

    @Test
    public void cameraTileOfTheSmartHomePageShowsTheCamerasView() {
        Activity play = playFromTile(signIn());
        Ui.waitFor("the camera's view", () -> "客厅摄像头".equals(((TextView) play.findViewById(R.id.play_state)).getText().toString()));
        assertTrue(captured("C00000001"));
    }

    @Test
    public void camerasSharedWithMeAreListedAndSearchedByName() {
        Activity main = signIn();
        Ui.click(main, R.id.action_me);
        Ui.click(main, R.id.rl_device);
        Activity shared = Ui.next(com.lordato.jhome.ui.activity.account.DeviceSharedActivity.class);
        Ui.waitForText(shared, "门口摄像头");
        // The page lists cameras others share with this account, so the account's own camera must
        // be absent.
        assertFalse(Ui.texts(shared).contains("客厅摄像头"));

        // setQuery with submit false filters as the user types: "客厅" matches no shared camera, so
        // 门口摄像头 must disappear.
        Ui.run(() -> ((android.widget.SearchView) shared.findViewById(R.id.searchText)).setQuery("客厅", false));
        Ui.waitFor("no match", () -> !Ui.texts(shared.getWindow().getDecorView()).contains("门口摄像头"));
        Ui.run(() -> ((android.widget.SearchView) shared.findViewById(R.id.searchText)).setQuery("门口", false));
        Ui.waitForText(shared, "门口摄像头");

        // signed out and in as 13800000002 (no house): the camera 13800000001 shares with it is listed
        Ui.run(shared::finish);
        // Finishing the shared page returns to the me page; the wait makes sure the logout row can
        // take the click.
        Ui.waitFor("the me page", () -> main.findViewById(R.id.rl_logout).isShown());
        Ui.click(main, R.id.rl_logout);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.type(login, R.id.user_phone, "13800000002");
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        Activity other = Ui.next(MainActivity.class);
        Ui.click(other, R.id.action_me);
        Ui.click(other, R.id.rl_device);
        Ui.waitForText(Ui.next(com.lordato.jhome.ui.activity.account.DeviceSharedActivity.class), "客厅摄像头");
    }

    @Test
    public void addingACameraByItsQrCodeRecordsItOnTheBackendAndTheDeviceList() {
        Activity main = signIn();
        // Waits until the camera SDK holds an access token from the sign-in, before the add flow
        // needs it.
        Ui.waitFor("the camera account's token", () -> com.videogo.openapi.EZOpenSDK.getInstance().getEZAccessToken() != null);
        Ui.click(main, R.id.im_add_devrice);
        Activity kinds = Ui.next(com.lordato.jhome.ui.activity.devices.broadlink.AddDevicesListActivity.class);
        Ui.waitForText(kinds, "智慧眼");
        Ui.run(() -> row(kinds, "智慧眼").performClick());
        Activity rooms = Ui.next(com.lordato.jhome.ui.activity.devices.broadlink.AddDeviceConfigActivity.class);
        Ui.waitForText(rooms, "主卧");
        Ui.run(() -> row(rooms, "主卧").performClick());
        // Other dialogs may be open; only the one with an ed_name field is the naming dialog.
        Ui.waitFor("the name dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ed_name) != null);
        android.app.Dialog name = Ui.dialog();
        Ui.run(() -> ((TextView) name.findViewById(R.id.ed_name)).setText("卧室摄像头"));
        // Set before the capture screen opens; its first line, C00000009, is the serial the screen
        // is then expected to show.
        System.setProperty("capture.text", "C00000009\nQWERTY\nCS-C6");
        // the user has let the app use the phone's camera before
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Ui.run(() -> name.findViewById(R.id.btn_restudy).performClick());

        Activity capture = Ui.next(com.lordato.jhome.ui.activity.wisdomeye.scan.main.CaptureActivity.class);
        Ui.waitForText(capture, "设备序列号：C00000009");
        Ui.type(capture, R.id.wifi_ssid, "HomeWiFi");
        Ui.type(capture, R.id.wifi_password, "wifi-pass");
        Ui.click(capture, R.id.wifi_confirm);
        Activity connecting = Ui.next(com.lordato.jhome.ui.activity.wisdomeye.scan.devicelist.AutoWifiConnectingActivity.class);
        Ui.waitForText(connecting, "设备添加成功");
        // Room id "2" is what the backend must hold for the chosen room 主卧, together with the
        // typed name and serial.
        assertTrue(recorded("C00000009", "卧室摄像头", "2"));

        Ui.click(connecting, R.id.btn_finish);
        Activity home = Ui.next(MainActivity.class);
        // The room sync can redraw the tabs, so showDevice keeps selecting the room until the new
        // camera shows.
        showDevice(home, "主卧", "卧室摄像头");
    }

    @Test
    public void shareManagerOfTheSelectedCameraListsItsSharesAndCancelsOne() throws Exception {
        Activity home = cameraHome();
        Ui.click(home, R.id.action_show_friend);
        Activity manager = Ui.next(WisdomEyeShareManagerActivity.class);
        Ui.waitForText(manager, "13800000002");
        // the screen loads its list in onCreate and again in onResume: the second list is let in first
        android.widget.ListView shares = manager.findViewById(R.id.rv_share_list);
        Object firstList = Ui.main(shares::getAdapter);
        // At most 50 polls of 100 ms, about 5 s; if the adapter never changes, the test goes on
        // with the first list.
        for (int i = 0; i < 50 && Ui.main(shares::getAdapter) == firstList; i++) {
            Thread.sleep(100);
        }
        // The cancel button lives in the same row as the phone text, found through the text's
        // parent.
        Ui.run(() -> ((View) Ui.findText(manager.getWindow().getDecorView(), "13800000002").getParent()).findViewById(R.id.cancel_share).performClick());
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitForToast("取消分享成功");
        Ui.waitFor("the share gone from the list", () -> !Ui.texts(manager.getWindow().getDecorView()).contains("13800000002"));
        // The backend's answer for C00000001 must no longer name 13800000002 after the cancel.
        assertFalse(post("5d5648fcd9cb9.html", "application/x-www-form-urlencoded", "deviceSerial=C00000001").contains("13800000002"));
    }

    @Test
    public void sharingWithAPhoneContactWhoHasTheServiceRecordsTheShare() {
        // Registers PhoneContacts under the contacts authority, so the app's contact queries reach
        // it.
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Activity home = cameraHome();
        Ui.click(home, R.id.action_show_friend);
        Activity manager = Ui.next(WisdomEyeShareManagerActivity.class);
        menu(manager, R.id.add_share);
        Activity add = Ui.next(WisdomEyeAddShareActivity.class);
        Ui.waitFor("the add-share page", () -> add.findViewById(R.id.btn_add) != null);
        menu(add, R.id.phone_contacts);
        Ui.waitForText(add, "王五");
        // Both contacts are ticked; the one without the camera service must not end up shared.
        Ui.run(() -> ((View) Ui.findText(add.getWindow().getDecorView(), "王五").getParent()).findViewById(R.id.cb_chose).performClick());
        Ui.run(() -> ((View) Ui.findText(add.getWindow().getDecorView(), "赵六").getParent()).findViewById(R.id.cb_chose).performClick());
        menu(add, R.id.chose_add_save);

        // The first contact's number shows without the spaces it has in the contacts.
        Ui.waitForText(add, "13800000003");
        // btn_action in the first contact's row sends the share; the backend is polled until it
        // lists 13800000003.
        Ui.run(() -> ((View) Ui.findText(add.getWindow().getDecorView(), "王五").getParent()).findViewById(R.id.btn_action).performClick());
        Ui.waitFor("the share on the backend", () -> post("5d5648fcd9cb9.html", "application/x-www-form-urlencoded",
                "deviceSerial=C00000001").contains("13800000003"));
        Ui.waitForToast("成功");
        // The second contact's number without spaces must be missing from the backend's shares.
        assertFalse(post("5d5648fcd9cb9.html", "application/x-www-form-urlencoded", "deviceSerial=C00000001").contains("13900000009"));
    }

    /** The phone's contacts (Android's contacts provider): 王五 has the camera service, 赵六 hasn't. */
    public static class PhoneContacts extends android.content.ContentProvider {
        /**
         * Returns true so the provider counts as loaded once it is set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the caller's projection, so the cursor answers whatever two
            // columns the app asks for.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String[] contact : new String[][]{{"138 0000 0003", "王五"}, {"139 0000 0009", "赵六"}}) {
                // If the first requested column is the phone number, each row is number then name;
                // otherwise name then number.
                cursor.addRow(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[0]) ? contact : new String[]{contact[1], contact[0]});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- helpers ----

    private static Activity signIn() {
        // Ui.launch opens the login screen; a dialog over it must be closed with its 同意 button
        // before the fields take typing.
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, PHONE);
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        // "我的家" on the main screen marks the sign-in as done and the home loaded.
        Ui.waitForText(main, "我的家");
        return main;
    }

    private static Activity cameraHome() {
        Activity main = signIn();
        Ui.click(main, R.id.action_decoration);
        Ui.click(main, R.id.wisdom_eye);
        Activity home = Ui.next(WisdomEyeMainActivity.class);
        // 客厅摄像头 showing means the camera list has loaded.
        Ui.waitForText(home, "客厅摄像头");
        return home;
    }

    /** Taps the item of the screen's toolbar menu. */
    private static void menu(Activity activity, int item) {
        // The menu may be filled after the screen opens, so the test waits for the item before
        // performing its action.
        Ui.waitFor("menu item", () -> ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.base_toolbar)).getMenu().findItem(item) != null);
        Ui.run(() -> ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(item, 0));
    }

    /** Once the account's cameras are loaded, taps the tile 客厅摄像头 of the smart-home page; returns the player. */
    public static Activity playFromTile(Activity main) {
        // getStatus turns true once the account's cameras are loaded; before that the tile can't
        // play.
        Ui.waitFor("the account's cameras", () -> com.lordato.jhome.intferfacer.family.WisdomEyeManager.getInstance().getStatus());
        showDevice(main, "客厅", "客厅摄像头");
        Ui.clickText(main, "客厅摄像头");
        return Ui.next(WisdomEyePlayActivity.class);
    }

    /** Taps the room's tab on the smart-home page (again while the page reloads) until the device shows. */
    static void showDevice(Activity main, String room, String device) {
        // the room sync may leave two tabs of the same name: each poll looks at the next one
        int[] poll = {0};
        Ui.waitFor(device + " in " + room, () -> {
            android.support.design.widget.TabLayout rooms = main.findViewById(R.id.m_tablayout);
            java.util.List<Integer> named = new java.util.ArrayList<>();
            for (int i = 0; i < rooms.getTabCount(); i++) {
                if (room.equals(String.valueOf(rooms.getTabAt(i).getText()))) {
                    named.add(i);
                }
            }
            if (!named.isEmpty()) {
                // Each tab with the room's name is kept for ten polls before the next is tried:
                // with matching tabs at 1 and 4, polls 0–9 pick 1, polls 10–19 pick 4, polls 20–29
                // pick 1 again.
                android.support.design.widget.TabLayout.Tab tab = rooms.getTabAt(named.get(poll[0]++ / 10 % named.size()));
                // select() is called only on a tab that isn't selected yet.
                if (!tab.isSelected()) {
                    tab.select();
                }
            }
            // The wait ends when any text in the window equals or contains the device name.
            return Ui.texts(main.getWindow().getDecorView()).contains(device);
        });
    }

    /** The list row (the nearest clickable parent) of the text. */
    private static View row(Activity activity, String text) {
        View view = Ui.findText(activity.getWindow().getDecorView(), text);
        // Returns null when the text isn't found; otherwise the first ancestor with a click
        // listener.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether the camera stand-in took a picture of the camera. */
    private static boolean captured(String serial) {
        // listFiles gives null when the ezcapture folder doesn't exist; that counts as no picture.
        File[] pictures = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ezcapture").listFiles();
        if (pictures != null) {
            for (File picture : pictures) {
                // The underscore keeps C00000001 from matching a file of a serial such as
                // C000000010.
                if (picture.getName().startsWith(serial + "_")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the backend keeps the camera as a device of the house, with its name and room. */
    private static boolean recorded(String serial, String name, String roomId) {
        // Reads the device list of house 100 from data.equ_info in the JSON answer.
        String answer = post("5bdbbeffe3c2d.html", "application/x-www-form-urlencoded", "house_id=100");
        for (com.google.gson.JsonElement device : new com.google.gson.JsonParser().parse(answer).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("equ_info")) {
            com.google.gson.JsonObject row = device.getAsJsonObject();
            // A row counts only if serial, name, room id and eq_sign "1" all match.
            if (serial.equals(row.get("eq_serial").getAsString()) && name.equals(row.get("eq_name").getAsString())
                    && roomId.equals(row.get("room_id").getAsString()) && "1".equals(row.get("eq_sign").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A call of the camera service, as the camera account's registration makes it. */
    private static String camera(String method, String smsCode) {
        // The JSON body is built by string concatenation and posted to the path "method".
        return post("method", "application/json",
                "{\"method\":\"" + method + "\",\"params\":{\"phone\":\"" + PHONE + "\",\"smsCode\":\"" + smsCode + "\"}}");
    }

    private static String post(String path, String type, String body) {
        try {
            // The path is appended to the backend's base URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.backend.baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes next() return the whole answer; an empty answer makes next()
            // throw NoSuchElementException.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            // Any I/O failure, an HTTP error status included, fails the test instead of being
            // checked.
            throw new AssertionError(e);
        }
    }
}
