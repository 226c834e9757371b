/*
 * Tests scenes and voice commands reached from the main page, against the simulated LAN and a
 * SpeechRecognizer that replays queued phrases. Every test starts from signInWithCurtain: a
 * signed-in user with one paired curtain motor, closed, in room 客厅, and the house's rooms
 * reloaded. Voice tests add a phrase to SpeechRecognizer.HEARD_PHRASES before tapping record, then
 * read the reply in VoiceActivity. Scene tests build scenes row by row with tapInRow and return
 * from each device page through backTo. They check the motor's curtain_position or the texts of
 * the progress dialog.
 */
package com.lordato.jhome.control;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechRecognizer;
import com.lordato.jhome.R;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.VoiceActivity;
import com.lordato.jhome.ui.activity.sight.ScenesListActivity;
import com.lordato.jhome.ui.adapter.sight.ScenesListAdapter;
import com.lordato.jhome.ui.fragment.scenes.ScenesListFragment;
import com.lordato.jhome.util.UserInfoUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import stubs.broadlink.SimulatedLan;

/** Scenes and voice control, reached from the smart-home page. */
@RunWith(JhomeTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ScenesAndVoiceTest {

    /**
     * This did is used for pairing, for the scenceControl call and for every SimulatedLan lookup.
     */
    private static final String CURTAIN = "00000000000000000000b4430d000003";

    /**
     * Signs in and puts the simulated curtain motor in room 客厅 as the add-device screens leave it:
     * the room synced with the BroadLink room (its blroomid on the backend), the device paired, a
     * module made by FamilyManager, the motor closed; the house's rooms and devices are reloaded
     * as a fresh start loads them (the app caches a room once per process).
     */
    private static Activity signInWithCurtain(String name) throws Exception {
        Activity main = Ui.signIn();
        FamilyManager family = FamilyManager.getInstance();
        BLFamilyInfo home = family.getCurrentFamilyAllInfo().getFamilyInfo();
        // Each step blocks until done; the family info is reloaded after the room is made, so
        // getRoomIdByName can find the new room.
        family.createFamilyRoom("客厅", home.getFamilyId(), home.getFamilyVersion()).blockingFirst();
        family.getAllBLFamilyAllInfoList().blockingFirst();
        String blRoomId = family.getRoomIdByName("客厅");
        // The backend room "1", the same room id passed to setBlDeviceInfo, gets a JSON extra of
        // the form {"blroomid": id} that links it to the BroadLink room.
        HttpMethods.getInstance().addOrUpdateRoomInfoTophp("1", UserInfoUtil.getLocalHouseId(), "客厅",
                new Gson().toJson(Collections.singletonMap("blroomid", blRoomId))).blockingFirst();
        // The room is made current before CreateMoudleInRoom, so the module lands in 客厅.
        family.setCurrentRoomId(blRoomId);
        BLDNADevice device = new BLDNADevice();
        device.setDid(CURTAIN);
        device.setMac("b4:43:0d:00:00:03");
        device.setPid("000000000000000000000000b8510000");
        device.setType(20045);
        device.setName(name);
        device.setLanaddr("127.0.0.1");
        BLLet.Controller.addDevice(device);
        BLLet.Controller.downloadScript(device.getPid());
        BLPairResult pair = BLLet.Controller.pair(device);
        BLDeviceInfo info = new BLDeviceInfo(device);
        info.setKey(pair.getKey());
        info.setTerminalId(pair.getId());
        family.setBlDeviceInfo(info, "1", "1");
        // The real name wificldj is set before the module is created from the paired device info.
        family.setRealName("wificldj");
        family.CreateMoudleInRoom(3, name, RuntimeEnvironment.getApplication());
        // The motor is left closed, as the javadoc states, so a later curtain_position of 100 can
        // only come from the command under test.
        family.scenceControl("curtain_ctrl", 2, CURTAIN);
        LocalFamilyManager rooms = LocalFamilyManager.getInstance();
        // The cached rooms are cleared first; without this, the reload would keep the room list
        // the app cached before the room was linked.
        rooms.setRoomInfoListAndClearAllRooms(null);
        rooms.getAllRoomsAndDeviceByHouseIdFromPHP(UserInfoUtil.getLocalHouseId()).blockingFirst();
        return main;
    }

    @Test
    public void voiceOpensTheCurtainNamedWithItsRoom() throws Exception {
        Activity main = signInWithCurtain("窗帘");
        // The permission is granted before the voice page opens, so recording can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Ui.click(main, R.id.iv_voice_control);
        Activity voice = Ui.next(VoiceActivity.class);
        // The phrase must be queued before recording starts, since the stub recognizer replays it
        // as the heard text.
        SpeechRecognizer.HEARD_PHRASES.add("打开客厅窗帘");
        Ui.click(voice, R.id.iv_recording_start);
        Ui.waitForText(voice, "打开客厅窗帘。");
        Ui.waitForText(voice, "指令发送中...");
        // The position is compared as text, so any stored number that prints as 100 passes.
        Ui.waitFor("motor opened", () -> "100".equals(String.valueOf(SimulatedLan.get().find(CURTAIN).get("curtain_position"))));
        // a TV added in the room, its buttons from a code set (whose functions are not 电源)
        Ui.addDevice(main, "电视", "客厅", "电视机");
        Activity tv = Ui.next(DeviceControlDetailActivity.class);
        Ui.waitForText(tv, "海信");
        Ui.tapRow(tv, "海信");
        Ui.waitForText(tv, "(1/1)");
        Ui.click(tv, R.id.tv_chose_this);
        Ui.waitForToast("保存成功");
        Ui.run(ShadowToast::reset);
        Ui.addDevice(main, "电视", "客厅", "卧室电视"); // the code set raised the family version
        Ui.next(DeviceControlDetailActivity.class);
        LocalFamilyManager.getInstance().setRoomInfoListAndClearAllRooms(null); // as a fresh start loads the house
        LocalFamilyManager.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(UserInfoUtil.getLocalHouseId()).blockingFirst();
        Ui.click(main, R.id.iv_voice_control);
        Activity again = Ui.next(VoiceActivity.class);
        SpeechRecognizer.HEARD_PHRASES.add("打开客厅电视机");
        Ui.click(again, R.id.iv_recording_start);
        // The TV's code set has no 电源 function, so the same command form fails for it.
        Ui.waitForText(again, "指令发送失败！");
    }

    @Test
    public void sceneMadeFromTheCurtainPageRunsOnTheMotor() throws Exception {
        Activity main = signInWithCurtain("窗帘");
        Ui.tap(main, "场景列表");
        Activity scenes = Ui.next(ScenesListActivity.class);
        Ui.waitForText(scenes, "场景列表");
        // Rows are tapped through tapInRow, because the buttons sit inside RecyclerView items
        // found by their text.
        tapInRow(scenes, "添加场景模式", R.id.btn_add_sences);
        Ui.type(scenes, R.id.et_scenes_name, "回家");
        tapInRow(scenes, "添加动作", R.id.tv_add_action);
        tapInRow(scenes, "窗帘", R.id.con_item_scenes_device);
        Activity curtain = Ui.next(DeviceControlDetailActivity.class);
        Ui.click(curtain, R.id.curtain_open);
        // The device page only records the chosen action and finishes; the scene page has to be
        // resumed before it shows 窗帘 开.
        backTo(scenes, curtain);
        Ui.waitForText(scenes, "窗帘 开");
        // a second action, reset: the tapped one changes, not the first
        tapInRow(scenes, "添加动作", R.id.tv_add_action);
        tapInRow(scenes, "窗帘", R.id.con_item_scenes_device);
        Activity close = Ui.next(DeviceControlDetailActivity.class);
        Ui.click(close, R.id.curtain_close);
        backTo(scenes, close);
        // Tapping the second action's name opens a dialog whose 重设 entry sends the user back
        // through device selection for that action alone.
        tapInRow(scenes, "窗帘 关", R.id.tv_action_name);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "重设");
        tapInRow(scenes, "窗帘", R.id.con_item_scenes_device);
        Activity reset = Ui.next(DeviceControlDetailActivity.class);
        Ui.click(reset, R.id.curtain_open);
        backTo(scenes, reset);
        // The reset action now shows 窗帘 开, so no row reads 窗帘 关 any more.
        Ui.waitFor("the second action reset", () -> !Ui.texts(scenes).contains("窗帘 关"));
        tapInRow(scenes, "窗帘 开", R.id.tv_delay);
        Dialog timer = Ui.dialog();
        Ui.run(() -> {
            // NumberPicker.setValue does not call the value-change listener, so the listener is
            // called by hand with the change from 0 to 1.
            NumberPicker wheel = find(timer.getWindow().getDecorView(), NumberPicker.class);
            wheel.setValue(1);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        });
        Ui.clickText(timer.getWindow().getDecorView(), "确定");
        // Picker index 1 is shown on the action as 0.5s.
        Ui.waitForText(scenes, "0.5s");
        Ui.click(scenes, R.id.tv_rightbutton);
        Ui.waitForToast("保存成功");
        Ui.waitForText(scenes, "回家");
        tapInRow(scenes, "回家", R.id.con_item_scenes);
        Ui.waitFor("motor opened", () -> "100".equals(String.valueOf(SimulatedLan.get().find(CURTAIN).get("curtain_position"))));
        // Running the scene shows a dialog that lists each action's result and then a closing line
        // for the scene.
        Ui.waitFor("the action's result", () -> Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("执行成功"));
        Ui.waitFor("progress sheet done", () -> Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("回家 场景正在执行完成"));
    }

    @Test
    public void sceneNeedsANameIsRenamedAndDeleted() throws Exception {
        Activity main = signInWithCurtain("窗帘");
        Ui.click(main, R.id.con_sence);
        Activity scenes = Ui.next(ScenesListActivity.class);
        tapInRow(scenes, "添加场景模式", R.id.btn_add_sences);
        Ui.waitForText(scenes, "编辑场景");
        // Saving with an empty name is refused with a toast.
        Ui.click(scenes, R.id.tv_rightbutton);
        Ui.waitForToast("请设置场景名称");
        Ui.type(scenes, R.id.et_scenes_name, "离家");
        Ui.click(scenes, R.id.tv_rightbutton);
        Ui.waitForToast("保存成功");
        // On the saved row, btn_open_service opens the editor, where the scene is renamed.
        tapInRow(scenes, "离家", R.id.btn_open_service);
        Ui.waitForText(scenes, "编辑场景");
        Ui.type(scenes, R.id.et_scenes_name, "睡觉");
        Ui.click(scenes, R.id.tv_rightbutton);
        Ui.waitForText(scenes, "场景列表");
        Ui.waitForText(scenes, "睡觉");
        // a reload leaves the list the rows read as it is until the main thread takes it
        Ui.main(() -> {
            RecyclerView rows = scenes.findViewById(R.id.rcl_scenes_list);
            // The first row's item is captured on the main thread, then the list is reloaded while
            // that thread is still held.
            Object first = ((ScenesListAdapter) rows.getAdapter()).getItem(0);
            ((ScenesListActivity) scenes).getSupportFragmentManager().getFragments().stream()
                    .filter(ScenesListFragment.class::isInstance).map(ScenesListFragment.class::cast).findFirst().get().showScenesList();
            // The sleep holds the main thread, so a reload that finishes in the background cannot
            // swap the adapter's list before the check.
            Thread.sleep(500);
            assertSame(first, ((ScenesListAdapter) rows.getAdapter()).getItem(0));
            // Ui.main needs a value back, so the block returns null.
            return null;
        });
        // The right button on the list page brings up a row button reading 删除场景, which tapInRow
        // finds by text.
        Ui.click(scenes, R.id.tv_rightbutton);
        tapInRow(scenes, "删除场景", R.id.btn_open_service);
        Ui.waitForToast("删除成功");
        Ui.waitFor("scene gone", () -> !Ui.texts(scenes).contains("睡觉"));
        // the next save sends the family version the delete was answered with
        Ui.run(ShadowToast::reset);
        tapInRow(scenes, "添加场景模式", R.id.btn_add_sences);
        Ui.type(scenes, R.id.et_scenes_name, "起床");
        Ui.click(scenes, R.id.tv_rightbutton);
        Ui.waitForToast("保存成功");
        // the next scene's device rows show no add button
        tapInRow(scenes, "添加场景模式", R.id.btn_add_sences);
        tapInRow(scenes, "添加动作", R.id.tv_add_action);
        Ui.waitForText(scenes, "窗帘");
        Ui.waitFor("no add button on the device rows", () -> !Ui.texts(scenes).contains("添加场景模式"));
        // Three back presses leave device selection, the scene editor and the scene list,
        // returning to the main page.
        for (int up = 0; up < 3; up++) {
            Ui.click(scenes, R.id.basics_back);
        }
        // with 起床 kept with no action, a device added next gets its page
        Ui.addDevice(main, "电视", "客厅", "客厅电视");
        Ui.next(DeviceControlDetailActivity.class);
    }

    @Test
    public void voiceNamingARoomWithoutTheDeviceSaysSo() throws Exception {
        Activity main = signInWithCurtain("窗帘");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Ui.click(main, R.id.iv_voice_control);
        Activity voice = Ui.next(VoiceActivity.class);
        SpeechRecognizer.HEARD_PHRASES.add("打开主卧窗帘");
        Ui.click(voice, R.id.iv_recording_start);
        // A room that exists without the named device gets a reply naming both.
        Ui.waitForText(voice, "未找到主卧下的窗帘");
        // the next command gets its own line; the earlier one keeps its phrase
        SpeechRecognizer.HEARD_PHRASES.add("打开客厅窗帘");
        Ui.click(voice, R.id.iv_recording_start);
        Ui.waitForText(voice, "打开客厅窗帘。");
        Ui.waitForText(voice, "打开主卧窗帘。");
        SpeechRecognizer.HEARD_PHRASES.add("打开窗帘");
        Ui.click(voice, R.id.iv_recording_start);
        // A phrase that names no room matches nothing and ends with a toast instead of a line on
        // the page.
        Ui.waitForToast("没有匹配的结果");
    }

    /** The page finishes; the screen under it resumes, as the system does. */
    private static void backTo(Activity under, Activity page) {
        // The device page only finishes itself, and nothing resumes the page under it, so the test
        // does that step here.
        Ui.waitFor("page closed", page::isFinishing);
        Ui.run(() -> {
            // A pause comes before the resume so the activity goes through a normal lifecycle step
            // and its onResume runs again.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(under);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
        });
    }

    /** Taps the view with the id in the list row (a RecyclerView child) that shows the text. */
    private static void tapInRow(Activity activity, String text, int id) {
        Ui.waitForText(activity, text);
        Ui.run(() -> {
            View view = Ui.find(activity.getWindow().getDecorView(), text);
            // The text view is climbed up to the direct child of its RecyclerView, so the text
            // must lie inside a list row.
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            // The id is searched only within that row, so the button of the row showing the text
            // is the one clicked.
            view.findViewById(id).performClick();
        });
    }

    /**
     * Searches the view tree depth-first, checking each view before its children, and returns the
     * first view of the type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
