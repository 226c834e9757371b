package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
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
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Floor heating: adding, controlling, timers and the list. */
@RunWith(JhomeTestRunner.class)
public class FloorHeatingTest {

    @Test
    public void addFloorHeatingFromAddDeviceBindsTheAnnouncedDevice() {
        System.setProperty("esptouch.device.serial", "A1B2C3D4E5F6");
        joinWifi("home");
        Activity main = signIn();
        Ui.click(main, R.id.im_add_devrice);
        Activity kinds = Ui.next(AddDevicesListActivity.class);
        tap(kinds, "地暖");
        Activity config = Ui.next(AddDeviceConfigActivity.class);
        Ui.waitForText(config, "客厅");
        tap(config, "客厅");
        try { Thread.sleep(4000); } catch (Exception e) { }
        System.out.println("DEBUG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog " + ShadowDialog.getLatestDialog());
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) { if (item.type >= 5 || item.throwable != null || item.msg.contains("loop")) System.out.println("DEBUG " + item.tag + " " + item.msg + " " + item.throwable); }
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
        Activity back = Ui.next(MainActivity.class);
        Ui.waitForText(back, "卧室地暖");
    }

    private static Activity signIn() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Dialog privacy = Ui.dialog();
        Ui.clickText(privacy.getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, "13800000001");
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.waitForText(main, "我的家");
        return main;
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

    /** Taps the view showing the text, or the nearest parent that takes taps. */
    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        Ui.run(() -> {
            View view = find(root, text);
            if (view == null) {
                throw new AssertionError("no \"" + text + "\" in " + Ui.texts(root));
            }
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        });
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
