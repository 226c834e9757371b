package com.lordato.jhome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.smarthome.FangJianManagerActivity;
import com.lordato.jhome.ui.activity.smarthome.FangYuanManagerActivity;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;

import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Houses and rooms from the smart-home page's house picker; opening the value-added services. */
@RunWith(JhomeTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class HouseAndServiceTest {

    /** The window shown last (a popup menu or picker). */
    private static View popup() {
        return Ui.main(() -> {
            String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
            return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        });
    }

    /** Types the name into the name dialog shown last and confirms it. */
    private static void name(String text) {
        Dialog dialog = Ui.dialog();
        Ui.run(() -> ((TextView) dialog.findViewById(R.id.ed_name)).setText(text));
        Ui.run(() -> dialog.findViewById(R.id.btn_restudy).performClick());
    }

    private static void confirm() {
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
    }

    /** The house picker's 房源设置 opens the house list. */
    private static Activity houses(Activity main) {
        Ui.click(main, R.id.tv_select_homes);
        Ui.tap(popup(), "房源设置");
        return Ui.next(FangYuanManagerActivity.class);
    }

    private static void menu(Activity screen, String item) {
        Ui.click(screen, R.id.message);
        Ui.tap(popup(), item);
    }

    /** The rooms the BroadLink cloud holds for the house's family, as the signed-in SDK reads them. */
    private static List<String> cloudRooms(String houseName) {
        List<String> names = new ArrayList<>();
        for (BLFamilyAllInfo family : BLFamily.queryAllFamilyInfos(new String[]{familyOf(houseName)}).getAllInfos()) {
            for (BLFamilyRoomInfo room : family.getRoomInfos()) {
                names.add(room.getName());
            }
        }
        return names;
    }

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
        Activity main = Ui.signIn();
        Activity houses = houses(main);
        Ui.waitForText(houses, "2个房间 | 2个设备");
        menu(houses, "新建房源");
        name("湖畔小屋");
        Ui.waitForToast("新建成功");
        Ui.waitForText(houses, "湖畔小屋");
        Ui.waitForText(houses, "1个房间 | 0个设备");

        Ui.tap(houses, "湖畔小屋");
        Activity rooms = Ui.next(FangJianManagerActivity.class);
        Ui.waitForText(rooms, "客厅");
        Ui.click(rooms.findViewById(R.id.add_fangjiang));
        name("书房");
        Ui.waitForToast("添加房间成功");
        Ui.waitForText(rooms, "书房");
        assertEquals(Arrays.asList("客厅", "书房"), cloudRooms("湖畔小屋"));
        Ui.tap(rooms, "书房");
        confirm();
        Ui.waitForToast("删除成功");
        Ui.waitFor("书房 gone", () -> !Ui.texts(rooms.getWindow().getDecorView()).contains("书房"));
        Ui.run(rooms::finish);
        Ui.run(houses::finish);

        Ui.click(main, R.id.tv_select_homes);
        Ui.tap(popup(), "湖畔小屋");
        Ui.waitFor("the picked house", () -> "湖畔小屋".equals(((TextView) main.findViewById(R.id.tv_select_homes)).getText().toString()));
        Ui.waitFor("its one room", () -> Ui.texts(main.getWindow().getDecorView()).contains("客厅")
                && !Ui.texts(main.getWindow().getDecorView()).contains("主卧"));

        String family = familyOf("湖畔小屋");
        Activity again = houses(main);
        Ui.tap(again, "湖畔小屋");
        Activity house = Ui.next(FangJianManagerActivity.class);
        menu(house, "删除房源");
        confirm();
        Ui.waitForToast("删除成功");
        Ui.waitFor("house closed", house::isFinishing);
        assertTrue(BLFamily.queryAllFamilyInfos(new String[]{family}).getAllInfos().isEmpty());
        Activity left = houses(main);
        Ui.waitForText(left, "我的家");
        assertFalse(Ui.texts(left).contains("湖畔小屋"));
    }
}
