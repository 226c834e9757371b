/*
 * Signs in through the launcher, the privacy dialog and the login screen, then checks the
 * smart-home page: its room tabs and tiles, the toast of an offline tile, adding a host found on
 * the LAN to the family and the backend, and the gate message that leads to the service list. Each
 * test starts with signIn, and the helpers act on the view tree on the main thread through Ui. The
 * host test reads the backend's hosts table through AddDeviceTest.row and the family's modules
 * through the BroadLink family SDK.
 */
package com.lordato.jhome.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.HostDetailInfoActivity;
import com.lordato.jhome.ui.activity.sight.ThirdPartyServiceListActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The smart-home page's device list and the hosts on it. */
@RunWith(JhomeTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class DeviceListTest {

    /**
     * Ui.next opens any other activity started on the way. MainActivity is awaited twice and the
     * second one is returned, so the tests act on the screen started last.
     */
    private Activity signIn(String phone, String password) {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Dialog privacy = Ui.dialog();
        // The privacy dialog shown over the login screen is accepted by its 同意 text before the
        // fields are typed into.
        Ui.clickText(privacy.getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, phone);
        Ui.type(login, R.id.user_pwd, password);
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        return Ui.next(MainActivity.class);
    }

    /**
     * Each tab's text is compared as a String (String.valueOf also copes with a null text), and
     * every matching tab is selected. If no tab matches, the selection stays as it was and nothing
     * fails.
     */
    private void selectTab(Activity main, String text) {
        Ui.run(() -> {
            TabLayout tabs = main.findViewById(R.id.m_tablayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (text.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                }
            }
        });
    }

    /** Taps the row that shows the text (its nearest clickable ancestor). */
    private void clickRow(View root, String text) {
        // The loop climbs from the matched text view through its parents to the first one with a
        // click listener. When the text isn't shown, find returns null and the error lists the
        // texts that are.
        Ui.run(() -> {
            View view = find(root, text);
            while (view != null && !view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            if (view == null) {
                throw new AssertionError("no row \"" + text + "\" in " + Ui.texts(root));
            }
            view.performClick();
        });
    }

    /**
     * The search is depth-first in child order. A view that isn't VISIBLE hides its whole subtree,
     * and only a TextView whose whole text equals the text matches, so a partial match is never
     * returned.
     */
    private View find(View view, String text) {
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

    @Test
    public void roomsAreTabsWithTilesHostsFoundOnTheLanAndAnOfflineTileSaysSo() {
        // The 客厅 tab and the Wi-Fi窗帘电机 tile must both show before the tab is picked. The 空调 tile
        // is then looked for under that tab.
        Activity main = signIn("13800000001", "123456");
        Ui.waitForText(main, "客厅");
        Ui.waitForText(main, "Wi-Fi窗帘电机");
        selectTab(main, "客厅");
        Ui.waitForText(main, "空调");
        // Tapping the offline tile is answered by a toast rather than by a control screen.
        clickRow(main.getWindow().getDecorView(), "空调");
        Ui.waitForToast("设备已离线,暂时无法控制");
    }

    @Test
    public void aHostFoundOnTheLanIsAddedToTheFamilyAndTheBackendWithANameLongerThanTwoCharacters() throws Exception {
        Activity main = signIn("13800000001", "123456");
        Ui.waitForText(main, "智能遥控");
        clickRow(main.getWindow().getDecorView(), "智能遥控");
        Activity detail = Ui.next(HostDetailInfoActivity.class);
        Ui.waitForText(detail, "添加主机");
        Ui.clickText(detail, "添加主机");
        // The add-host dialog asks only for a name: its texts hold no 添加房间.
        assertFalse(Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("添加房间"));
        // A two-character name is refused by a toast, and the five-character name entered next is
        // accepted.
        Ui.name("书房");
        Ui.waitForToast("设备名称需要大于两个字符！");
        Ui.name("客厅遥控器");
        Ui.waitForToast("添加成功！");
        Ui.next(MainActivity.class);
        // The hosts row is polled because it may reach the backend after the success toast.
        Ui.waitFor("the host on the backend", () -> AddDeviceTest.row("hosts", "host_name", "客厅遥控器") != null);
        // The row is matched by host_name, and its host_serial must equal this fixed value.
        assertEquals("00000000000000000000b4430d000001", AddDeviceTest.row("hosts", "host_name", "客厅遥控器").get("host_serial").getAsString());
        // in the family's living room (客厅), as a module with the device
        BLFamilyAllInfo family = BLFamily.queryAllFamilyInfos(new String[]{"seedfamily1"}).getAllInfos().get(0);
        // Every module is scanned, and the room id of the last one named 客厅遥控器 is kept. If none
        // matches, room stays null and the assertion fails.
        String room = null;
        for (BLFamilyModuleInfo module : family.getModuleInfos()) {
            room = "客厅遥控器".equals(module.getName()) ? module.getRoomId() : room;
        }
        assertEquals("seedroom1", room);
    }

    @Test
    public void aUserWithoutTheCameraServiceSeesTheGateMessageAndOpensTheServiceList() {
        // This account has a service it hasn't opened, so the page shows the gate message. Tapping
        // message_box opens the service list, where 智慧眼 shows as 未开通.
        Activity main = signIn("13800000001", "123456");
        Ui.waitForText(main, "您有未开通的服务,请点击查看 >>");
        Ui.click(main, R.id.message_box);
        Activity services = Ui.next(ThirdPartyServiceListActivity.class);
        Ui.waitForText(services, "智慧眼");
        Ui.waitForText(services, "未开通");
    }
}
