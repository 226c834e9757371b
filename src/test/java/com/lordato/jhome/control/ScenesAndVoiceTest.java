package com.lordato.jhome.control;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechRecognizer;
import com.lordato.jhome.R;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.VoiceActivity;
import com.lordato.jhome.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import stubs.broadlink.SimulatedLan;

/** Scenes and voice control, reached from the smart-home page. */
@RunWith(JhomeTestRunner.class)
public class ScenesAndVoiceTest {

    private static final String CURTAIN = "00000000000000000000b4430d000003";

    /**
     * Signs in and puts the simulated curtain motor in room 客厅 as the add-device screens leave it:
     * the room synced with the BroadLink room (its blroomid on the backend), the device paired, a
     * module made by FamilyManager, the house's rooms and devices reloaded.
     */
    private static Activity signInWithCurtain(String name) throws Exception {
        Activity main = Ui.signIn();
        FamilyManager family = FamilyManager.getInstance();
        BLFamilyInfo home = family.getCurrentFamilyAllInfo().getFamilyInfo();
        family.createFamilyRoom("客厅", home.getFamilyId(), home.getFamilyVersion()).blockingFirst();
        family.getAllBLFamilyAllInfoList().blockingFirst();
        String blRoomId = family.getRoomIdByName("客厅");
        HttpMethods.getInstance().addOrUpdateRoomInfoTophp("1", UserInfoUtil.getLocalHouseId(), "客厅",
                new Gson().toJson(Collections.singletonMap("blroomid", blRoomId))).blockingFirst();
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
        family.setRealName("wificldj");
        family.CreateMoudleInRoom(3, name, RuntimeEnvironment.getApplication());
        LocalFamilyManager rooms = LocalFamilyManager.getInstance();
        rooms.setRoomInfoListAndClearAllRooms(null);
        rooms.getAllRoomsAndDeviceByHouseIdFromPHP(UserInfoUtil.getLocalHouseId()).blockingFirst();
        return main;
    }

    @Test
    public void voiceOpensTheCurtainNamedWithItsRoom() throws Exception {
        Activity main = signInWithCurtain("窗帘");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Ui.click(main, R.id.iv_voice_control);
        Activity voice = Ui.next(VoiceActivity.class);
        SpeechRecognizer.HEARD_PHRASES.add("打开客厅窗帘");
        Ui.click(voice, R.id.iv_recording_start);
        Ui.waitForText(voice, "打开客厅窗帘。");
        Ui.waitForText(voice, "指令发送中...");
        Ui.waitFor("motor opened", () -> "100".equals(String.valueOf(SimulatedLan.get().find(CURTAIN).get("curtain_position"))));
    }
}
