/*
 * Exercises the app's infrared remote page under Robolectric against a simulated BroadLink LAN.
 * Each test goes through open or remote, which signs in, pairs one simulated blaster, registers
 * modules in FamilyManager and starts DeviceControlDetailActivity with the resulting Intent. The
 * tests then tap brand or provider rows, buttons, dialogs and popups through Ui. They check each
 * step by polling the "irda" value the simulated blaster last received, or by waiting for toasts
 * and texts. Several tests restart the page with page.getIntent() to check that saved code sets,
 * channels and learned buttons are loaded again.
 */
package com.lordato.jhome.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.fragment.SmartHomeFragment;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;

import org.junit.Test;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.AddControlActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import stubs.broadlink.SimulatedLan;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

/** IR remotes on the simulated blaster: TV, set-top box, air conditioner, light, custom device. */
@RunWith(JhomeTestRunner.class)
public class IrRemoteTest {

    /**
     * The device as the add-device screens leave it: the simulated device paired, a module of the
     * given type made in room 客厅 by FamilyManager, then its control page opened with the Intent
     * AddDeviceConfigActivity starts.
     */
    private static DeviceControlDetailActivity open(int moduleType, String name, String realName, String did, String mac, String pid, int type) throws Exception {
        // Sign-in brings up the main page, whose family refresh must be waited out below before
        // any pairing starts.
        Ui.signIn();
        // the main page's family refresh after sign-in ends first: ending later, it put the blaster back in the SDK
        // with the key it had read before this pairing, and the remote's sends failed on that key
        Ui.waitFor("the sign-in family refresh", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> "updateAllFamilyInfo".equals(frame.getMethodName()) || frame.getClassName().startsWith(SmartHomeFragment.class.getName() + "$"))));
        // The device is described as discovery would report it, with its LAN address set to
        // loopback.
        BLDNADevice device = new BLDNADevice();
        device.setDid(did);
        device.setMac(mac);
        device.setPid(pid);
        device.setType(type);
        device.setName(name);
        device.setLanaddr("127.0.0.1");
        // The pair result's key and terminal id are copied into the BLDeviceInfo just below, so
        // the family stores this pairing's key rather than an older one.
        BLLet.Controller.addDevice(device);
        BLLet.Controller.downloadScript(pid);
        BLPairResult pair = BLLet.Controller.pair(device);
        BLDeviceInfo info = new BLDeviceInfo(device);
        info.setKey(pair.getKey());
        info.setTerminalId(pair.getId());
        FamilyManager family = FamilyManager.getInstance();
        // The two "1" arguments match the host_id and room_id written into the model further down.
        family.setBlDeviceInfo(info, "1", "1");
        // Only a module of type 3 skips this step; every other type first gets a blaster module
        // named 遥控 with real name zj, created before the device's own module.
        if (moduleType != 3) {
            // the blaster itself joins the family first, as AddBLDeviceByWIFIActivity adds a host
            family.setRealName("zj");
            family.CreateMoudleInRoom(3, "遥控", RuntimeEnvironment.getApplication());
        }
        // The real name is set again here, because the blaster branch above last set it to zj.
        family.setRealName(realName);
        family.CreateMoudleInRoom(moduleType, name, RuntimeEnvironment.getApplication());
        LocalDeviceModel model = new LocalDeviceModel();
        // getCurrentModuleInfo is read right after CreateMoudleInRoom, so the serial is the id of
        // the module just made for this device.
        model.setEq_serial(family.getCurrentModuleInfo().getModuleId());
        model.setEq_name(name);
        model.setEq_real_name(realName);
        model.setEq_sign("3");
        model.setHost_id("1");
        model.setRoom_id("1");
        model.setEq_extend("");
        // The tests restart this exact Intent through page.getIntent() whenever they reopen the
        // same remote.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlDetailActivity.class);
        intent.putExtra("SOURCE_TYPE", moduleType);
        intent.putExtra("loclDevice", model);
        return Ui.start(intent);
    }

    /**
     * This did is used both for pairing and for every SimulatedLan.find lookup of the last sent
     * code.
     */
    private static final String BLASTER = "00000000000000000000b4430d000001";

    /**
     * Every test uses the same blaster did, mac, pid and type; only the module type and the two
     * names vary.
     */
    private static DeviceControlDetailActivity remote(int moduleType, String name, String realName) throws Exception {
        return open(moduleType, name, realName, BLASTER, "b4:43:0d:00:00:01", "0000000000000000000000002a270000", 10039);
    }

    @Test
    public void tvBrandCodeSetSendsItsPowerCode() throws Exception {
        // No code set is saved yet, so the page first lists brands, and tapping 海信 loads that
        // brand's codes.
        Activity page = remote(24, "电视", "ds");
        Ui.waitForText(page, "海信");
        Ui.tapRow(page, "海信");
        // The page shows (1/1) only after the brand's code set is loaded, so the power tap below
        // uses those codes.
        Ui.waitForText(page, "(1/1)");
        Ui.click(page, R.id.iv_btn_power);
        // irda holds only the last sent code, so each wait checks the code of the button just
        // tapped.
        Ui.waitFor("the blaster sends the brand's power code", () -> "26000c01".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Thread.sleep(1000); // the remote ignores a second tap within a second
        Ui.click(page, R.id.iv_btn_vol_plus);
        Ui.waitFor("the blaster sends the brand's volume-up code", () -> "26000c02".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Thread.sleep(1000);
        // tv_chose_this saves the shown code set, confirmed by the 保存成功 toast.
        Ui.click(page, R.id.tv_chose_this);
        Ui.waitForToast("保存成功");
        Thread.sleep(1000);
        Ui.click(page, R.id.iv_stb_more);
        // The popup's content view is fetched on the main thread, then its 属性 entry is tapped,
        // which opens the detail page.
        Ui.tap(Ui.main(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), "属性");
        Ui.waitForText(Ui.next(DeviceDetailInfoActivity.class), "设备名称");
    }

    @Test
    public void airConditionerSendsTheLibraryCodeOfEachNewState() throws Exception {
        // The air-conditioner remote also starts from its brand list.
        Activity page = remote(10, "空调", "kt");
        Ui.waitForText(page, "格力");
        Ui.tapRow(page, "格力");
        Thread.sleep(1000); // the remote ignores a second tap within a second
        Ui.run(ShadowToast::reset); // the brand's pick showed 保存成功 already
        // The toast is reset above so this wait can only pass on the save triggered by
        // tv_chose_this.
        Ui.click(page, R.id.tv_chose_this);
        Ui.waitForToast("保存成功");
        // on at 26 ℃: one degree up is code prefix 2600, status 00, mode 00, 1b (27 ℃), fan 00, swing 00, key 04
        Ui.click(page, R.id.iv_btn_ac_temperature_up);
        Ui.waitFor("the warmer state's code", () -> "260000001b000004".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        // fan speed up: wind speed 01, key 02
        Ui.click(page, R.id.iv_btn_ac_wind_speed_up);
        // Compared with the previous code, only the fan byte changes from 00 to 01 and the key
        // byte from 04 to 02; the temperature byte 1b is kept.
        Ui.waitFor("the faster fan's code", () -> "260000001b010002".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Ui.click(page, R.id.iv_btn_ac_power);
        // Power off turns the status byte from 00 to 01 and the key byte to 00, while 1b and fan
        // 01 stay, so the state carries over.
        Ui.waitFor("the switched-off state's code", () -> "260001001b010000".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Ui.click(page, R.id.iv_btn_ac_temperature_up);
        // While the unit is off, the temperature key sends nothing and asks for the unit to be
        // switched on first.
        Ui.waitForToast("请先打开空调");
    }

    @Test
    public void customDeviceLearnsANamedButtonAndSavesIt() throws Exception {
        Activity page = remote(5, "风扇", "zdy");
        Ui.click(page, R.id.btn_add_custom);
        Activity add = Ui.next(AddControlActivity.class);
        // next is tapped before any name is typed, so the missing-name toast appears and the page
        // stays open.
        Ui.click(add, R.id.next);
        Ui.waitForToast("请输入操作名称");
        Ui.type(add, R.id.name, "风速");
        Ui.tap(add, "下一步");
        Activity study = Ui.next(DeviceStudyAndSaveActivity.class);
        // Learning is started on the blaster; the page title switches to the success string once
        // the simulated blaster reports a code.
        Ui.click(study, R.id.btn_type_irstudy);
        String learned = study.getString(R.string.brolink_wifi_study_title_success);
        Ui.waitForText(study, learned);
        Ui.click(study, R.id.iv_action_btn);
        Ui.click(study, R.id.btn_isses_yes);
        Ui.waitForToast("保存成功");
        // The learned button is written into the content of the module's first device, which is
        // what the reopened page reads.
        Ui.waitFor("the button saved in the module", () -> FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent().contains("风速"));
        // Restarting the same Intent checks that the saved button is loaded again, and tapping it
        // reports 操作成功.
        Activity again = Ui.start(page.getIntent());
        Ui.waitFor("the button in the grid under the title bar", () -> Ui.texts(again.findViewById(R.id.rlv_buttons)).contains("风速"));
        Ui.tapRow(again.findViewById(R.id.rlv_buttons), "风速");
        Ui.waitForToast("操作成功");
    }

    @Test
    public void setTopBoxFindsItsProviderAndSendsItsCodes() throws Exception {
        // The first provider is picked but never saved, so the restart below starts again from the
        // area list.
        Activity other = remote(25, "机顶盒", "jdh");
        choose(other, "广东", "深圳", "天威视讯");
        Ui.waitForText(other, "(1/1)");
        Ui.click(other, R.id.iv_btn_ok);
        // This ok code belongs to the 深圳 provider; the 北京 provider's codes below differ, which
        // shows that the second choice replaced the first.
        Ui.waitFor("the blaster sends the provider's ok code", () -> "26001602".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Activity page = Ui.start(other.getIntent());
        choose(page, "北京", "朝阳区", "歌华有线");
        Ui.waitForText(page, "(1/1)");
        Ui.click(page, R.id.iv_btn_power);
        Ui.waitFor("the blaster sends the provider's power code", () -> "26001501".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Thread.sleep(1000); // the remote ignores a second tap within a second
        Ui.click(page, R.id.tv_chose_this);
        Ui.waitForToast("保存成功");
        Ui.click(page, R.id.iv_btn_number);
        // Ui.dialog() picks up the number pad just opened, and the key ids inside it are looked up
        // on that dialog.
        Dialog numbers = Ui.dialog();
        Ui.click(numbers.findViewById(R.id.iv_btn_fast_backward)); // the "1" key
        Ui.waitFor("the code of key 1", () -> "26001503".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        // Each keypad dialog is dismissed before the next page button is clicked.
        Ui.run(numbers::dismiss);
        Ui.click(page, R.id.iv_btn_media);
        Dialog media = Ui.dialog();
        Ui.click(media.findViewById(R.id.iv_btn_play));
        Ui.waitFor("the code of play", () -> "26001504".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Ui.run(media::dismiss);
        // a channel (played as the codes of its digits) and a custom button with a learned code
        Ui.click(page, R.id.iv_btn_channels);
        Ui.click(page, R.id.btn_add_channel);
        Ui.type(page, R.id.ev_channel_name, "新闻");
        Ui.type(page, R.id.ev_channel_number, "12");
        Ui.click(page, R.id.tv_btn_tv_stb_save_channel);
        Ui.waitForToast("请先学习数字键 \"2\""); // every digit needs a code; the form's save is hidden
        // The channel form's back button is reached through the parent of the channel container,
        // then the form is opened again.
        Ui.click(((View) page.findViewById(R.id.tv_stb_channels_container).getParent()).findViewById(R.id.basics_back));
        // Only the number changes to 1, a digit whose code was already sent above; the name 新闻
        // stays in the form and shows in the grid.
        Ui.click(page, R.id.btn_add_channel);
        Ui.type(page, R.id.ev_channel_number, "1");
        Ui.click(page, R.id.tv_btn_tv_stb_save_channel);
        Ui.waitFor("the channel in the grid", () -> Ui.texts(page.findViewById(R.id.tv_stb_rlv_channels)).contains("新闻"));
        Ui.click(page, R.id.basics_back);
        Ui.click(page, R.id.iv_btn_custom);
        Ui.click(page, R.id.btn_add_custom);
        Dialog learning = Ui.dialog();
        // The learning dialog is replaced by a new one when a code arrives, so a change of the
        // latest dialog marks the end of learning.
        Ui.waitFor("the learned code", () -> learning != ShadowDialog.getLatestDialog());
        // The code is captured at once, because any later send overwrites irda.
        Object learned = SimulatedLan.get().find(BLASTER).get("irda");
        Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
        Ui.click(page, R.id.tv_stb_custom_save);
        Ui.waitForToast("请输入按键名称");
        Ui.type(page, R.id.ev_tv_stb_btn_name, "回看");
        Ui.type(page, R.id.ev_tv_stb_imgurl, "btn_custom.png");
        Ui.click(page, R.id.tv_stb_custom_save);
        Ui.waitFor("the button in the grid", () -> Ui.texts(page.findViewById(R.id.tv_stb_rlv_custom)).contains("回看"));
        // both are shown again when the remote is opened again, and send their codes
        Activity again = Ui.start(page.getIntent());
        Ui.click(again, R.id.iv_btn_channels);
        Ui.waitFor("the saved channel", () -> Ui.texts(again.findViewById(R.id.tv_stb_rlv_channels)).contains("新闻"));
        Ui.tap(again.findViewById(R.id.tv_stb_rlv_channels), "新闻");
        // Channel 新闻 with number 1 plays the code of key 1, the same 26001503 sent from the keypad
        // earlier.
        Ui.waitFor("the code of the channel's digit", () -> "26001503".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Ui.click(again, R.id.basics_back);
        Ui.click(again, R.id.iv_btn_custom);
        Ui.waitFor("the saved button", () -> Ui.texts(again.findViewById(R.id.tv_stb_rlv_custom)).contains("回看"));
        Ui.tap(again.findViewById(R.id.tv_stb_rlv_custom), "回看");
        // The custom button sends back exactly the value the blaster had stored while learning.
        Ui.waitFor("the learned code sent", () -> learned.equals(SimulatedLan.get().find(BLASTER).get("irda")));
    }

    @Test
    public void lightBrandButtonsAndLearnedButtons() throws Exception {
        // The light remote starts from its brand list, and its buttons are rows tapped by text.
        Activity page = remote(27, "灯", "zm");
        Ui.waitForText(page, "欧普");
        Ui.tapRow(page, "欧普");
        Ui.waitForText(page, "(1/1)");
        Ui.click(page, R.id.tv_chose_this);
        Ui.waitForToast("保存成功");
        Ui.tapRow(page, "开灯");
        Ui.waitFor("the brand's power code", () -> "26001f01".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        // an extended button not in the code set is learned on the blaster, then sends its code
        Ui.tapRow(page, "按钮");
        // 按钮 opens a dialog listing extended buttons; 模式一 has no code in the set, so tapping it
        // leads to the study page.
        Ui.tapRow(Ui.dialog().findViewById(R.id.rlv_light_extend_btns), "模式一");
        Activity study = Ui.next(DeviceStudyAndSaveActivity.class);
        Ui.click(study, R.id.btn_type_irstudy);
        Ui.waitForText(study, study.getString(R.string.brolink_wifi_study_title_success));
        // The learned code is captured before the study page saves it, to compare with what the
        // reopened remote sends.
        Object learned = SimulatedLan.get().find(BLASTER).get("irda");
        Ui.click(study, R.id.iv_action_btn);
        Ui.click(study, R.id.btn_isses_yes);
        Ui.waitForToast("保存成功");
        Activity again = Ui.start(page.getIntent());
        Ui.waitForText(again, "开灯");
        Ui.tapRow(again, "开灯");
        Ui.waitFor("the power code again", () -> "26001f01".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Ui.tapRow(again, "按钮");
        Ui.tapRow(Ui.dialog().findViewById(R.id.rlv_light_extend_btns), "模式一");
        Ui.waitFor("the learned code", () -> learned.equals(SimulatedLan.get().find(BLASTER).get("irda")));
        // re-learning 开灯 on the study page: afterwards it sends the newly learned code
        Ui.click(again, R.id.iv_light_more);
        // The 学习 entry of the more popup turns the page into the study list, shown in rlv_buttons.
        Ui.tap(Ui.main(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), "学习");
        Ui.waitFor("the study page", () -> Ui.texts(again.findViewById(R.id.rlv_buttons)).contains("开灯"));
        Ui.tapRow(again.findViewById(R.id.rlv_buttons), "开灯");
        Ui.click(again, R.id.btn_ir_study);
        Dialog learning = Ui.dialog();
        // As in the custom-button case, the end of learning is detected by the latest dialog no
        // longer being the learning dialog.
        Ui.waitFor("the learned code", () -> learning != ShadowDialog.getLatestDialog());
        Object relearned = SimulatedLan.get().find(BLASTER).get("irda");
        Ui.click(Ui.dialog().findViewById(R.id.btn_yes));
        Ui.waitForToast("保存成功");
        Activity third = Ui.start(page.getIntent());
        Ui.waitForText(third, "开灯");
        Ui.tapRow(third, "关灯");
        // 关灯 still sends 26001f01, the code 开灯 sent before relearning, so relearning changed only
        // the 开灯 button.
        Ui.waitFor("the brand's code for off", () -> "26001f01".equals(SimulatedLan.get().find(BLASTER).get("irda")));
        Ui.tapRow(third, "开灯");
        Ui.waitFor("the relearned code", () -> relearned.equals(SimulatedLan.get().find(BLASTER).get("irda")));
    }

    /** Taps each row in turn once the page shows it (area, city, provider). */
    private static void choose(Activity page, String... rows) {
        // Each row appears only after the previous tap has loaded the next list, so every tap
        // waits for its text first.
        for (String row : rows) {
            Ui.waitForText(page, row);
            Ui.tapRow(page, row);
        }
    }
}
