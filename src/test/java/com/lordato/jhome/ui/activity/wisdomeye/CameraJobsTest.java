package com.lordato.jhome.ui.activity.wisdomeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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

    private static final String PHONE = "13800000001";

    @Before
    public void openCameraService() throws Exception {
        if (!camera("token/get", "").contains("\"200\"")) {
            camera("sms/send", "");
            camera("service/open", StandIns.backend.lastSmsCode("camera:" + PHONE));
        }
    }

    @Test
    public void cameraHomeListsOwnAndSharedCamerasAndPlaysTheSelectedOne() {
        Activity home = cameraHome();
        Ui.waitForText(home, "门口摄像头");
        Ui.waitFor("no upgrade mark of 门口摄像头", () -> row(home, "门口摄像头").findViewById(R.id.item_dev_check_update).getVisibility() == View.GONE);
        Ui.waitFor("upgrade mark of 客厅摄像头", () -> row(home, "客厅摄像头").findViewById(R.id.item_dev_check_update).getVisibility() == View.VISIBLE);

        Ui.run(() -> row(home, "门口摄像头").performClick());
        Ui.click(home, R.id.action_play);
        Activity play = Ui.next(WisdomEyePlayActivity.class);
        Ui.waitFor("the camera's view", () -> "门口摄像头".equals(((TextView) play.findViewById(R.id.play_state)).getText().toString()));
        assertTrue(captured("C00000002"));
    }

    @Test
    public void cameraTileOfTheSmartHomePageShowsTheCamerasView() {
        Activity main = signIn();
        Ui.waitForText(main, "客厅");
        Ui.run(() -> {
            android.support.design.widget.TabLayout rooms = main.findViewById(R.id.m_tablayout);
            for (int i = 0; i < rooms.getTabCount(); i++) {
                if ("客厅".equals(String.valueOf(rooms.getTabAt(i).getText()))) {
                    rooms.getTabAt(i).select();
                }
            }
        });
        Ui.waitForText(main, "客厅摄像头");
        Ui.waitFor("the account's cameras", () -> com.lordato.jhome.intferfacer.family.WisdomEyeManager.getInstance().getStatus());
        Ui.clickText(main, "客厅摄像头");
        Activity play = Ui.next(WisdomEyePlayActivity.class);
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
        assertFalse(Ui.texts(shared).contains("客厅摄像头"));

        Ui.run(() -> ((android.widget.SearchView) shared.findViewById(R.id.searchText)).setQuery("客厅", false));
        Ui.waitFor("no match", () -> !Ui.texts(shared.getWindow().getDecorView()).contains("门口摄像头"));
        Ui.run(() -> ((android.widget.SearchView) shared.findViewById(R.id.searchText)).setQuery("门口", false));
        Ui.waitForText(shared, "门口摄像头");
    }

    // ---- helpers ----

    private static Activity signIn() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, PHONE);
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.waitForText(main, "我的家");
        return main;
    }

    private static Activity cameraHome() {
        Activity main = signIn();
        Ui.click(main, R.id.action_decoration);
        Ui.click(main, R.id.wisdom_eye);
        Activity home = Ui.next(WisdomEyeMainActivity.class);
        Ui.waitForText(home, "客厅摄像头");
        return home;
    }

    /** The list row (the nearest clickable parent) of the text. */
    private static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the camera stand-in took a picture of the camera. */
    private static boolean captured(String serial) {
        File[] pictures = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ezcapture").listFiles();
        if (pictures != null) {
            for (File picture : pictures) {
                if (picture.getName().startsWith(serial + "_")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A call of the camera service, as the camera account's registration makes it. */
    private static String camera(String method, String smsCode) throws Exception {
        String body = "{\"method\":\"" + method + "\",\"params\":{\"phone\":\"" + PHONE + "\",\"smsCode\":\"" + smsCode + "\"}}";
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.backend.baseUrl() + "method").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
