/*
 * Robolectric tests for a device's control and properties pages. open() builds the state the
 * add-device screens leave: it registers a BLDNADevice with the SDK controller, downloads its
 * script, pairs it, stores the pair key and terminal id in a BLDeviceInfo on FamilyManager, and
 * creates a module in a room. It then starts DeviceControlDetailActivity with a LocalDeviceModel
 * whose serial is that new module id. Tests click the page and watch SimulatedLan's device fields,
 * the shown drawable, toasts, FamilyManager's modules and the backend's room listing.
 */
package com.lordato.jhome.control;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import org.robolectric.Shadows;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;

import org.junit.Test;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.ui.activity.MainActivity;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import stubs.broadlink.SimulatedLan;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

/** Device control pages reached from the smart-home page. */
@RunWith(JhomeTestRunner.class)
public class DeviceControlTest {

    /**
     * The device as the add-device screens leave it: the simulated device paired, a module of the
     * given type made in room 客厅 by FamilyManager, then its control page opened with the Intent
     * AddDeviceConfigActivity starts.
     */
    private static DeviceControlDetailActivity open(int moduleType, String name, String realName, String did, String mac, String pid, int type) throws Exception {
        // Sign-in comes first so that FamilyManager and the backend have a signed-in account to
        // work under.
        Ui.signIn();
        BLDNADevice device = new BLDNADevice();
        device.setDid(did);
        device.setMac(mac);
        device.setPid(pid);
        device.setType(type);
        device.setName(name);
        // The loopback LAN address places the device on the local host for the LAN controller.
        device.setLanaddr("127.0.0.1");
        BLLet.Controller.addDevice(device);
        BLLet.Controller.downloadScript(pid);
        // Pairing happens after the device is added and its script downloaded; its key and id go
        // into the BLDeviceInfo below.
        BLPairResult pair = BLLet.Controller.pair(device);
        BLDeviceInfo info = new BLDeviceInfo(device);
        info.setKey(pair.getKey());
        info.setTerminalId(pair.getId());
        FamilyManager family = FamilyManager.getInstance();
        family.setBlDeviceInfo(info, "1", "1");
        family.setRealName(realName);
        // Creating the module sets FamilyManager's current module, whose id becomes the serial the
        // page is opened with.
        family.CreateMoudleInRoom(moduleType, name, RuntimeEnvironment.getApplication());
        LocalDeviceModel model = new LocalDeviceModel();
        model.setEq_serial(family.getCurrentModuleInfo().getModuleId());
        model.setEq_name(name);
        model.setEq_real_name(realName);
        model.setEq_sign("3");
        model.setHost_id("1");
        model.setRoom_id("1");
        model.setEq_extend("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlDetailActivity.class);
        // The module type and the model travel in the Intent extras the control page reads.
        intent.putExtra("SOURCE_TYPE", moduleType);
        intent.putExtra("loclDevice", model);
        return Ui.start(intent);
    }

    /**
     * Device ids used both to build the device and to look it up in SimulatedLan.
     */
    private static final String A1 = "00000000000000000000010091d335da";
    private static final String CURTAIN = "00000000000000000000b4430d000003";

    @Test
    public void airDetectorShowsTheSensorReadings() throws Exception {
        Activity page = open(3, "空气", "kqjcy", A1, "01:00:91:d3:35:da", "00000000000000000000000005000100", 5);
        Ui.waitForText(page, "25.0℃");
        Ui.waitForText(page, "40.0%");
    }

    @Test
    public void curtainMotorAndPictureFollowTheButtons() throws Exception {
        Activity page = open(3, "窗帘", "wificldj", CURTAIN, "b4:43:0d:00:00:03", "000000000000000000000000b8510000", 20045);
        Ui.click(page, R.id.curtain_close);
        // After close, the curtain device's curtain_ctrl field reads 2; stop below sets it to 3.
        Ui.waitFor("motor closed", () -> "2".equals(String.valueOf(SimulatedLan.get().find(CURTAIN).get("curtain_ctrl"))));
        Ui.click(page, R.id.curtain_open);
        // Open is checked through curtain_position reaching 100, then through the open picture.
        Ui.waitFor("motor opened", () -> "100".equals(String.valueOf(SimulatedLan.get().find(CURTAIN).get("curtain_position"))));
        Ui.waitFor("the open picture", () -> picture(page) == R.drawable.img_chuangl_zy0);
        Ui.click(page, R.id.curtain_stop);
        Ui.waitFor("motor stopped", () -> "3".equals(String.valueOf(SimulatedLan.get().find(CURTAIN).get("curtain_ctrl"))));
        Toolbar toolbar = page.findViewById(R.id.curtain_toolbar);
        // The pattern change is reached through the toolbar menu item; the picture after the next
        // open must be the single-curtain one.
        Ui.run(() -> toolbar.getMenu().performIdentifierAction(R.id.update_pattern, 0));
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "右单开窗帘");
        Ui.click(page, R.id.curtain_open);
        Ui.waitFor("the single curtain's open picture", () -> picture(page) == R.drawable.img_chuangl_dk0);
        Ui.run(() -> toolbar.getMenu().performIdentifierAction(R.id.properties, 0));
        Ui.waitForText(Ui.next(DeviceDetailInfoActivity.class), "设备名称");
    }

    private static int picture(Activity page) {
        ImageView picture = page.findViewById(R.id.iv_curtain_show_progress);
        // Gives the resource id the shown drawable was made from, or 0 when the view has no
        // drawable.
        return picture.getDrawable() == null ? 0 : Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void propertiesRenameTheDevice() throws Exception {
        Activity page = open(3, "空气", "kqjcy", A1, "01:00:91:d3:35:da", "00000000000000000000000005000100", 5);
        Ui.click(page, R.id.tv_property);
        Activity detail = Ui.next(DeviceDetailInfoActivity.class);
        Ui.waitForText(detail, "设备名称");
        Ui.tapRow(detail, "设备名称");
        Ui.name("客厅空气");
        Ui.waitForToast("保存成功");
        Ui.waitForText(detail, "客厅空气");
        Ui.tapRow(detail, "设备名称"); // a second rename is carried out too
        Ui.name("卧室空气");
        Ui.waitForText(detail, "卧室空气");
    }

    @Test
    public void propertiesMoveTheDeviceToAnotherRoom() throws Exception {
        Activity page = open(3, "空气", "kqjcy", A1, "01:00:91:d3:35:da", "00000000000000000000000005000100", 5);
        String moduleId = FamilyManager.getInstance().getCurrentModuleInfo().getModuleId();
        Ui.click(page, R.id.tv_property);
        Activity detail = Ui.next(DeviceDetailInfoActivity.class);
        Ui.waitForText(detail, "客厅");
        Ui.tapRow(detail, "所在房间");
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "主卧");
        Ui.waitForToast("保存成功");
        Ui.waitForText(detail, "主卧");
        FamilyManager family = FamilyManager.getInstance();
        // FamilyManager's family info is refreshed before the room id and the module's room are
        // read.
        family.updateAllFamilyInfo();
        String bedroom = family.getRoomIdByName("主卧");
        assertNotEquals("", bedroom);
        assertEquals("room in the BroadLink family", bedroom, family.getModuleInfoByMoudleId(moduleId).getRoomId());
        // The backend listing for house 100 must also show the module's serial in room 2; it is
        // polled until it does.
        Ui.waitFor("the backend's device in room 2", () -> HttpMethods.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP("100").blockingFirst()
                .getEqu_info().stream().anyMatch(d -> moduleId.equals(d.getEq_serial()) && "2".equals(d.getRoom_id())));
    }

    @Test
    public void propertiesDeleteTheDevice() throws Exception {
        Activity page = open(3, "空气", "kqjcy", A1, "01:00:91:d3:35:da", "00000000000000000000000005000100", 5);
        String moduleId = FamilyManager.getInstance().getCurrentModuleInfo().getModuleId();
        Ui.click(page, R.id.tv_property);
        Activity detail = Ui.next(DeviceDetailInfoActivity.class);
        Ui.waitForText(detail, "设备名称");
        Ui.run(() -> ((RecyclerView) detail.findViewById(R.id.rlv_properties)).scrollToPosition(3)); // down to the delete row
        Ui.waitFor("the delete row", () -> detail.findViewById(R.id.btn_del) != null);
        Ui.click(detail, R.id.btn_del);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitForToast("设备删除成功");
        // A deleted device sends the app back to MainActivity before the family info is refreshed.
        Ui.next(MainActivity.class);
        FamilyManager.getInstance().updateAllFamilyInfo();
        // Every remaining module is checked, so the test passes only when none of them has the
        // deleted id.
        for (BLFamilyModuleInfo module : FamilyManager.getInstance().getBLModuleInfos()) {
            assertNotEquals("the module is gone from the BroadLink family", moduleId, module.getModuleId());
        }
    }
}
