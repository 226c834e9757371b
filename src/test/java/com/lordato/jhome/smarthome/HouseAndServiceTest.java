/*
 * Drives the smart-home page's house picker and house list: creating a house, adding and deleting
 * its rooms, switching to it and deleting it, sharing a house by code with another account that
 * joins and then leaves it, and opening the remote and camera services with SMS codes. Every step
 * runs through Ui on the main thread. popup reads the window added last, row waits for a settled
 * RecyclerView before it taps, and menu opens the popup behind a screen's message button. What the
 * screens show is checked against the BroadLink cloud through the signed-in family SDK and against
 * the codes the backend sent. back finishes a screen, then pauses and resumes the main screen.
 */
package com.lordato.jhome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyBaseInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.HostDetailInfoActivity;
import com.lordato.jhome.ui.activity.sight.ThirdPartyServiceListActivity;
import com.lordato.jhome.ui.activity.smarthome.FangJianManagerActivity;
import com.lordato.jhome.ui.activity.smarthome.FangYuanManagerActivity;
import com.lordato.jhome.ui.activity.smarthome.FangYuanShareActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.ui.activity.wisdomeye.CameraJobsTest;
import com.lordato.jhome.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Houses and rooms from the smart-home page's house picker; opening the value-added services. */
@RunWith(JhomeTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class HouseAndServiceTest {

    /** The window shown last (a popup menu or picker). */
    private static View popup() {
        // The root names are read on the main thread and the last one is taken, which is the
        // window added most recently. A popup shown by the previous tap is therefore found even
        // though it belongs to no activity or dialog.
        return Ui.main(() -> {
            String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
            return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        });
    }


    /**
     * Confirms the dialog shown last by its 确定 text; the delete steps need this before the app
     * acts.
     */
    private static void confirm() {
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
    }

    /** The house picker's 房源设置 opens the house list. */
    private static Activity houses(Activity main) {
        Ui.click(main, R.id.tv_select_homes);
        Ui.tap(popup(), "房源设置");
        return Ui.next(FangYuanManagerActivity.class);
    }

    /** Taps the house or room row showing the text, once its list has settled. */
    private static void row(Activity screen, String text) {
        // A row is considered only while the adapter has no pending updates and only if the row
        // has a valid adapter position, so a row about to be rebound or removed isn't tapped.
        // performClick's result is returned, so waitFor keeps polling when the matched row had no
        // listener.
        RecyclerView list = screen.findViewById(R.id.rlv_ry_fangyuan_list);
        Ui.waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount() && !list.hasPendingAdapterUpdates(); i++) {
                View row = list.getChildAt(i);
                if (Ui.texts(row).contains(text) && list.getChildAdapterPosition(row) >= 0) {
                    return row.findViewById(R.id.con_item_fangyuan).performClick();
                }
            }
            return false;
        });
    }

    /** Picks the house in the smart-home page's house picker; returns once the page names it. */
    private static void pick(Activity main, String house) {
        Ui.click(main, R.id.tv_select_homes);
        Ui.tap(popup(), house);
        // The picker's label holds the house name only once the switch has taken effect, so the
        // checks that follow see that house.
        Ui.waitFor("the picked house", () -> house.equals(((TextView) main.findViewById(R.id.tv_select_homes)).getText().toString()));
    }

    /**
     * Opens the popup behind the screen's message button and taps the item with that text.
     */
    private static void menu(Activity screen, String item) {
        Ui.click(screen, R.id.message);
        Ui.tap(popup(), item);
    }

    /** The rooms the BroadLink cloud holds for the house's family, as the signed-in SDK reads them. */
    private static List<String> cloudRooms(String houseName) {
        // Room names are collected in the cloud's order for each family returned. An unknown house
        // fails in familyOf before any query is made.
        List<String> names = new ArrayList<>();
        for (BLFamilyAllInfo family : BLFamily.queryAllFamilyInfos(new String[]{familyOf(houseName)}).getAllInfos()) {
            for (BLFamilyRoomInfo room : family.getRoomInfos()) {
                names.add(room.getName());
            }
        }
        return names;
    }

    /**
     * The house name is looked up in the app's local house list, and its house id is then mapped
     * to the BroadLink family id. The first house with that name wins, and no match fails the
     * test.
     */
    private static String familyOf(String houseName) {
        for (GetHouseSubject house : LocalFamilyManager.getInstance().getLocalHouseInfos()) {
            if (houseName.equals(house.getHouse_name())) {
                return LocalFamilyManager.getInstance().getBlfamilyidByhouseExtend(house.getHouse_id());
            }
        }
        throw new AssertionError("no house " + houseName);
    }

    @Test
    public void aNewHouseGetsItsRoomRoomsComeAndGoThePickerSwitchesToItAndItIsDeleted() {
        // the blaster on the LAN becomes 我的家's host; the app then opens its main screen again
        Activity signedIn = Ui.signIn();
        Ui.waitForText(signedIn, "智能遥控");
        Ui.tap(signedIn, "智能遥控");
        Activity detail = Ui.next(HostDetailInfoActivity.class);
        Ui.waitForText(detail, "添加主机");
        Ui.clickText(detail, "添加主机");
        Ui.name("客厅遥控器");
        Ui.waitForToast("添加成功！");
        Activity main = Ui.next(MainActivity.class);
        Activity houses = houses(main);
        // These are 我的家's counts before the new house is created.
        Ui.waitForText(houses, "2个房间 | 2个设备");
        menu(houses, "新建房源");
        Ui.name("湖畔小屋");
        Ui.waitForToast("新建成功");
        Ui.waitForText(houses, "湖畔小屋");
        // A new house is created with one room and no devices; 客厅 is that room, as the room screen
        // shows below.
        Ui.waitForText(houses, "1个房间 | 0个设备");

        row(houses, "湖畔小屋");
        Activity rooms = Ui.next(FangJianManagerActivity.class);
        Ui.waitForText(rooms, "客厅");
        Ui.click(rooms.findViewById(R.id.add_fangjiang));
        // Adding a room asks for its name in a dialog headed 添加房间.
        assertTrue(Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("添加房间"));
        Ui.name("客厅");
        // A name already in the house is refused inside the latest dialog rather than by a toast,
        // so that dialog's texts are polled.
        Ui.waitFor("房间已存在", () -> Ui.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("房间已存在"));
        Ui.name("书房");
        Ui.waitForToast("添加房间成功");
        Ui.waitForText(rooms, "书房");
        // The cloud family of the new house lists both rooms, in this order.
        assertEquals(Arrays.asList("客厅", "书房"), cloudRooms("湖畔小屋"));
        // Tapping a room row and confirming deletes the room.
        row(rooms, "书房");
        confirm();
        Ui.waitForToast("删除成功");
        Ui.waitFor("书房 gone", () -> !Ui.texts(rooms.getWindow().getDecorView()).contains("书房"));
        // Both pushed screens are finished before the picker on the main screen is used.
        Ui.run(rooms::finish);
        Ui.run(houses::finish);

        pick(main, "湖畔小屋");
        // 客厅 must show and 主卧 must not, so the page shows only this house's rooms.
        Ui.waitFor("its one room", () -> Ui.texts(main.getWindow().getDecorView()).contains("客厅")
                && !Ui.texts(main.getWindow().getDecorView()).contains("主卧"));
        // not added here; back in 我的家 it is listed once, as the host
        Ui.waitForText(main, "智能遥控");
        pick(main, "我的家");
        Ui.waitForText(main, "客厅遥控器");
        // With the host listed by its given name, the 智能遥控 tile must be gone.
        assertFalse(Ui.texts(main).contains("智能遥控"));
        pick(main, "湖畔小屋");

        // The family id is read before the house is deleted, because familyOf fails once the house
        // has left the local list.
        String family = familyOf("湖畔小屋");
        Activity again = houses(main);
        row(again, "湖畔小屋");
        Activity house = Ui.next(FangJianManagerActivity.class);
        // a room deleted in the current house, then one added: it goes with the version the delete was answered with
        Ui.run(ShadowToast::reset);
        // Toasts were cleared just above, so the 删除成功 awaited next belongs to this room deletion
        // and not to the earlier one.
        row(house, "客厅");
        confirm();
        Ui.waitForToast("删除成功");
        // When 书房 is added, the house has no room left.
        Ui.click(house.findViewById(R.id.add_fangjiang));
        Ui.name("书房");
        Ui.waitForToast("添加房间成功");
        menu(house, "删除房源");
        confirm();
        Ui.waitForToast("删除成功");
        // Deleting the house finishes its room screen. Afterwards the cloud returns no family for
        // the id read earlier, and the house list no longer shows the house.
        Ui.waitFor("house closed", house::isFinishing);
        assertTrue(BLFamily.queryAllFamilyInfos(new String[]{family}).getAllInfos().isEmpty());
        Activity left = houses(main);
        Ui.waitForText(left, "我的家");
        assertFalse(Ui.texts(left).contains("湖畔小屋"));
    }

    @Test
    public void aSharedHouseIsJoinedByItsCodeAsAnotherUserWhoThenLeavesIt() throws Exception {
        Activity main = Ui.signIn();
        Activity houses = houses(main);
        Ui.waitForText(houses, "我的家");
        row(houses, "我的家");
        // 分享房源 in the room screen's menu opens the share screen.
        menu(Ui.next(FangJianManagerActivity.class), "分享房源");
        Activity share = Ui.next(FangYuanShareActivity.class);
        // The code is polled until it is at least fifteen characters followed by the sharing phone
        // number and three digits. The join step later replaces those last three characters.
        Ui.waitFor("the share code", () -> ((TextView) share.findViewById(R.id.QrCode)).getText().toString().matches(".{15,}13800000001\\d{3}"));
        String code = Ui.main(() -> ((TextView) share.findViewById(R.id.QrCode)).getText().toString());
        Ui.click(share, R.id.copy_code);
        Ui.waitForToast("复制成功");

        Ui.click(main, R.id.action_me);
        // This is an effectively final copy for the lambda, because main is reassigned below.
        Activity me = main;
        // rl_logout is tapped only once the me page shows it, and the confirmation brings the
        // login screen back for the second account.
        Ui.waitFor("the me page", () -> me.findViewById(R.id.rl_logout) != null && me.findViewById(R.id.rl_logout).isShown());
        Ui.click(main, R.id.rl_logout);
        confirm();
        main = signIn(Ui.next(UserLoginRegActivity.class), "13800000004");
        Activity joined = houses(main);
        menu(joined, "加入房源");
        Ui.name(code.substring(0, code.length() - 3) + "abc"); // mistyped house id
        Ui.waitForToast("加入失败");
        // The menu is opened again to enter the right code.
        menu(joined, "加入房源");
        Ui.name(code);
        Ui.waitForToast("加入成功");
        Ui.waitForText(joined, "我的家");
        // The joined family id is kept so the end of the test can check that it leaves the
        // account's cloud families.
        String family = familyOf("我的家");
        assertTrue(cloudFamilies().contains(family));
        // the page had no house when it loaded: the picker switches to the joined one
        Activity home = main;
        back(home, joined);
        // The house is picked by hand, then its label and its 客厅 room are awaited.
        Ui.click(home, R.id.tv_select_homes);
        Ui.tap(popup(), "我的家");
        Ui.waitFor("the picked house", () -> "我的家".equals(((TextView) home.findViewById(R.id.tv_select_homes)).getText().toString()));
        Ui.waitFor("its room", () -> Ui.texts(home.getWindow().getDecorView()).contains("客厅"));

        joined = houses(home);
        row(joined, "我的家");
        Activity house = Ui.next(FangJianManagerActivity.class);
        Ui.waitForText(house, "客厅");
        menu(house, "删除房源");
        confirm();
        Ui.waitForToast("删除成功");
        Ui.waitFor("house closed", house::isFinishing);
        // back on the page (the list reloaded), the left house is no longer the current one: none of its rooms show
        Activity list = joined;
        back(list, house);
        Ui.waitFor("the list without it", () -> !Ui.texts(list).contains("我的家"));
        back(home, list);
        // This is a fixed pause rather than a condition, because the check is that 客厅 stays
        // absent, and no wait can prove that any sooner.
        Thread.sleep(3000);
        assertFalse(Ui.texts(home.getWindow().getDecorView()).contains("客厅"));
        Activity left = houses(main);
        Ui.waitForText(left, "房源管理");
        assertFalse(Ui.texts(left).contains("我的家"));
        // The family the second account joined is no longer among its BroadLink families.
        assertFalse(cloudFamilies().contains(family));
    }

    @Test
    public void theRemoteAndCameraServicesOpenWithTheirCodesAndThenThePageWorks() {
        // The privacy dialog is accepted here because the local signIn starts at the login fields.
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        Activity main = signIn(login, "13800000005");
        Ui.waitForText(main, "您有未开通的服务,请点击查看 >>");
        Ui.click(main, R.id.tv_select_homes);
        // Until the remote service is open, tapping the house picker shows a toast instead of a
        // popup.
        Ui.waitForToast("请先开通智能遥控服务！");
        Ui.click(main, R.id.message_box);
        Activity services = Ui.next(ThirdPartyServiceListActivity.class);
        Dialog remote = open(services, "智能遥控");
        Ui.waitForToast("发送验证码成功!");
        // A wrong code is refused first. The button is then tapped again, and the code that
        // BroadLink recorded for this phone opens the service.
        code(remote, "000000");
        Ui.waitForToast("开通智能遥控服务失败,请检查验证码是否正确并重试！");
        Ui.run(() -> openButton(services, "智能遥控").performClick());
        code(Ui.dialog(), StandIns.broadLink.sentCode("13800000005"));
        // The open service is recorded as status "1", the button turns to 已开通, and the BroadLink
        // account can log in.
        Ui.waitFor("the remote service open", () -> "1".equals(UserInfoUtil.getBroadLinkStatus()));
        Ui.waitFor("智能遥控 已开通", () -> "已开通".equals(((TextView) openButton(services, "智能遥控")).getText().toString()));
        assertTrue(BLAccount.login("13800000005", "bl123456").succeed());
        back(main, services);
        // The house list now opens from the picker, showing that the picker works once the remote
        // service is open; the list is finished right away.
        Ui.run(() -> ((FangYuanManagerActivity) houses(main)).finish());

        Ui.click(main, R.id.message_box);
        Activity again = Ui.next(ThirdPartyServiceListActivity.class);
        Dialog camera = open(again, "智慧眼");
        Ui.waitForToast("验证码已发送");
        // The camera code is the one the backend last sent under the camera key for this phone.
        code(camera, StandIns.backend.lastSmsCode("camera:13800000005"));
        Ui.waitFor("智慧眼 已开通", () -> "已开通".equals(((TextView) openButton(again, "智慧眼")).getText().toString()));
        Ui.waitFor("the camera service open", () -> "1".equals(UserInfoUtil.getEzStatus()));
        back(main, again);
        // With both services open, the gate message is hidden.
        Ui.waitFor("the gate message gone", () -> !main.findViewById(R.id.message_box).isShown());
        // After a relaunch reaches MainActivity, WisdomEyeManager's status must turn true.
        Ui.launch();
        Ui.next(MainActivity.class);
        Ui.waitFor("the account's cameras at a later start", () -> WisdomEyeManager.getInstance().getStatus());
    }

    /** Closes the screen; the main screen comes to the front again. */
    private static void back(Activity main, Activity screen) {
        // The screen is finished first. The main screen is then paused and resumed by hand, so its
        // onResume runs as it would when it comes back to the front.
        Ui.run(screen::finish);
        Ui.run(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
    }

    @Test
    public void theServiceCodeIsNeededRightAndNotTooOften() {
        Activity main = Ui.signIn();
        Ui.click(main, R.id.message_box);
        Activity services = Ui.next(ThirdPartyServiceListActivity.class);
        // The code sent by the backend is read back so that a surely wrong code can be chosen.
        Dialog camera = open(services, "智慧眼");
        Ui.waitForToast("验证码已发送");
        String sent = StandIns.backend.lastSmsCode("camera:13800000001");
        // Confirming with an empty code is refused by a toast.
        Ui.click(camera.findViewById(R.id.btn_restudy));
        Ui.waitForToast("请先输入验证码");
        // Whichever of 0000 and 1111 differs from the sent code is used, so this attempt is sure
        // to fail.
        code(camera, "0000".equals(sent) ? "1111" : "0000");
        Ui.waitForToast("开通智慧眼服务失败,请稍后再试");
        assertEquals("未开通", Ui.main(() -> ((TextView) openButton(services, "智慧眼")).getText().toString()));

        Ui.run(() -> openButton(services, "智慧眼").performClick());
        // Asking for a second code so soon is refused as too frequent.
        Ui.click(Ui.dialog().findViewById(R.id.tv_sendvercode));
        Ui.waitForToast("发送验证码过于频繁,请稍后再试");
        // the code sent before the wrong one still opens the service
        code(Ui.dialog(), sent);
        Ui.waitFor("智慧眼 已开通", () -> "已开通".equals(((TextView) openButton(services, "智慧眼")).getText().toString()));

        // back on the smart-home page, without a restart, the first tap on the camera tile plays it
        Ui.waitFor("the camera service open", () -> "1".equals(UserInfoUtil.getEzStatus()));
        // The camera status must read "1" before playFromTile runs on the same main screen.
        back(main, services);
        CameraJobsTest.playFromTile(main);
    }

    /**
     * Starts from a login screen that is already open. The password is typed, MainActivity is
     * awaited twice, and the second one is returned.
     */
    private static Activity signIn(Activity login, String phone) {
        Ui.type(login, R.id.user_phone, phone);
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        return Ui.next(MainActivity.class);
    }

    /** Taps the service's 开通 button and asks for a code. */
    private static Dialog open(Activity services, String service) {
        // Taps the 开通 button in the service's row, waits for the dialog that opens, and taps its
        // send-code button. The dialog is returned so the code can be entered into it.
        Ui.run(() -> openButton(services, service).performClick());
        Dialog dialog = Ui.dialog();
        Ui.click(dialog.findViewById(R.id.tv_sendvercode));
        return dialog;
    }

    /**
     * Only the RecyclerView's attached children are searched, so a service that isn't laid out
     * fails with an AssertionError. Callers call this inside Ui.run, Ui.main or waitFor, which
     * keeps it on the main thread.
     */
    private static View openButton(Activity services, String service) {
        RecyclerView list = services.findViewById(R.id.rcl_sight_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (service.equals(((TextView) row.findViewById(R.id.tv_service_name)).getText().toString())) {
                return row.findViewById(R.id.btn_open_service);
            }
        }
        throw new AssertionError("no service " + service);
    }

    private static void code(Dialog dialog, String code) {
        // The code is set on the main thread, then btn_restudy submits it.
        Ui.run(() -> ((TextView) dialog.findViewById(R.id.ed_vercode)).setText(code));
        Ui.click(dialog.findViewById(R.id.btn_restudy));
    }

    /**
     * Collects the family ids of the signed-in BroadLink account; the tests use it to check that a
     * joined family is added and later removed.
     */
    private static List<String> cloudFamilies() {
        List<String> ids = new ArrayList<>();
        for (BLFamilyBaseInfo family : BLFamily.queryLoginUserFamilyBaseInfoList().getInfoList()) {
            ids.add(family.getFamilyInfo().getFamilyId());
        }
        return ids;
    }
}
