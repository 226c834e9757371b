/*
 * Drives the cloud decoration screens under Robolectric, signed in as a fixed user and starting
 * from the decoration page of the main screen. planned walks the planning pages up to the material
 * page. It adds a living room when none is saved, sets each room's area to 20, accepts the picked
 * city and picks the first plan. plannedAndReset then clears the chosen materials so a test starts
 * with no choices. Tests pick, collect, scan, confirm and customise materials, checking toasts,
 * screen texts and, through bookings(), what the backend received. Saved rooms and bookings
 * outlive a test, so planned reads the room count first and bookings are counted from a value
 * taken before.
 */
package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.WebviewAcivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.BookingRoomActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.BudgetInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.BudgetRecordActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CheckMaterialActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.ChoiceMaterialListActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CloudDecorationActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.MaterialInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.PersonalCustomActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.PersonalCustomCheckActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.PersonalCustomRoomInfoActivty;
import com.lordato.jhome.ui.activity.cloudlife.microdecortion.MicroDecortionActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud decoration jobs, begun on the decoration page (second page) of the main screen. */
@RunWith(JhomeTestRunner.class)
public class DecorationJobsTest {

    @Test
    public void planDecorationFromRoomsToPlanIsSavedAndReadBack() {
        Activity main = decorationPage();
        Activity deco = planned(main);
        // 40 m² is the two rooms at 20 m² each.
        Ui.waitForText(deco, "建筑面积：40 m²");
        Ui.waitForText(deco, "1室1厅0厨0卫");

        // opened again, the rooms are read back from the backend
        Ui.click(main, R.id.cloud_decoration);
        Activity again = Ui.next(CloudDecorationActivity.class);
        // The count reads "1" only once the saved rooms have arrived from the backend.
        Ui.waitFor("the saved living room", () -> "1".equals(((TextView) again.findViewById(R.id.parlour_num)).getText().toString()));
    }

    @Test
    public void areasLeftEmptyShowTheCodesMessage() {
        Activity main = decorationPage();
        Ui.click(main, R.id.cloud_decoration);
        Activity deco = Ui.next(CloudDecorationActivity.class);
        waitNoDialog();
        Ui.click(deco, R.id.determine);
        Ui.waitFor("the area page", () -> deco.findViewById(R.id.et_area_num) != null);
        // The area page's confirm button is reached through the grid's parent, not the activity,
        // since it shares the id determine with the first page's button.
        Ui.run(() -> ((android.view.View) deco.findViewById(R.id.gv_area).getParent()).findViewById(R.id.determine).performClick());
        // No area was typed, so confirming must be refused with the empty-area toast.
        Ui.waitForToast("面积为空！请输入面积！");
    }

    @Test
    public void bookAFreeMeasurementFromTheMaterialPage() throws Exception {
        Activity deco = planned(decorationPage());
        Ui.click(deco, R.id.booking_room);
        Activity booking = Ui.next(BookingRoomActivity.class);
        Ui.click(booking, R.id.btn_submit);
        Ui.waitForToast("姓名不能为空！");
        Ui.type(booking, R.id.ed_name, "张三");
        // nothing picked: no address; the phone sent is the user's
        int before = bookings().size();
        Ui.click(booking, R.id.btn_submit);
        Ui.waitForToast("提交成功！");
        Ui.waitFor("the booking", () -> bookings().size() == before + 1);
        // The phone sent is that of the user decorationPage signs in as.
        assertEquals("13800000001", bookings().get(before).get("phone_mob").getAsString());
        assertEquals("", bookings().get(before).get("address").getAsString());
        Ui.click(booking, R.id.sp_province);
        Ui.run(() -> {
            AlertDialog provinces = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position 1 is the second province in the picker's list.
            provinces.getListView().performItemClick(null, 1, 1);
        });
        // the province's first city and district come with it, from util/cityxml
        Ui.waitForText(booking, "江苏省");
        Ui.waitForText(booking, "南京市");
        Ui.click(booking, R.id.btn_submit);
        Ui.waitFor("the second booking", () -> bookings().size() == before + 2);
        // With a province picked, the address begins with the province and its first city.
        assertTrue(bookings().get(before + 1).get("address").getAsString().startsWith("江苏省南京市"));
    }

    /** The free-measurement bookings the backend stand-in received (they alone carry a phone). */
    private static List<JsonObject> bookings() throws Exception {
        // Only the free-measurement bookings have phone_mob, which keeps other records in the same
        // store out of the count.
        return StewardJobsTest.store("bookings").stream().filter(b -> b.has("phone_mob")).collect(Collectors.toList());
    }

    @Test
    public void microDecorationTileOpensMicroDecoration() {
        Activity main = decorationPage();
        Ui.tap(main, "微装");
        Activity micro = Ui.next(MicroDecortionActivity.class);
        Ui.waitForText(micro, "微装");
        Ui.click(micro, R.id.tv_my_material);
        int yellow = ContextCompat.getColor(micro, R.color.yellow);
        // Tapping "my material" turns that tab yellow and leaves the apartment tab another colour.
        assertEquals(yellow, (int) Ui.main(() -> ((TextView) micro.findViewById(R.id.tv_my_material)).getCurrentTextColor()));
        assertTrue(Ui.main(() -> ((TextView) micro.findViewById(R.id.tv_my_apartment)).getCurrentTextColor() != yellow));
    }

    @Test
    public void materialChosenForARoomIsCollectedShownOnItsWebPageAndDeletedFromTheCheckList() {
        Activity deco = plannedAndReset();
        Activity info = openMaterial(deco);
        Ui.click(info, R.id.join_collection);
        Ui.waitForToast("收藏成功");
        Ui.tap(info, "详情");
        Activity web = Ui.next(WebviewAcivity.class);
        // Material 503 is the tiles row opened through openMaterial.
        Ui.waitFor("the material's page", () -> String.valueOf(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl())
                .endsWith("materials/503.html"));
        // The material page is still there under the web page and takes the add.
        Ui.click(info, R.id.add_configuration);
        Ui.waitForToast("加入配置成功");

        Activity check = checkList(deco);
        Ui.waitForText(check, "主卧室");
        // Found and clicked in one step; performClick returns true only when a listener took the
        // click.
        Ui.waitFor("the row's delete", () -> check.findViewById(R.id.material_delete) != null && check.findViewById(R.id.material_delete).performClick());
        // Confirms the delete dialog.
        Ui.run(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        Ui.waitForToast("删除成功！");
        // read again from the backend: the room's choice is gone
        Activity again = checkList(deco);
        // Waits for the adapter first, so the check below runs on the loaded list rather than an
        // empty screen.
        Ui.waitFor("the list to load", () -> ((ListView) again.findViewById(R.id.lv_material)).getAdapter() != null);
        assertTrue(Ui.texts(again).stream().noneMatch(t -> t.contains("客厅瓷砖")));
    }

    @Test
    public void confirmedCheckListBecomesABudgetRecord() {
        Activity deco = plannedAndReset();
        Activity info = openMaterial(deco);
        Ui.click(info, R.id.add_configuration);
        Ui.waitForToast("加入配置成功");
        // the material page shows the room's tiles chosen: the row takes no more taps
        Ui.click(deco, R.id.tv_my_material);
        Ui.waitFor("the chosen row", () -> {
            View row = materialRow(deco, "503-客厅瓷砖800x800");
            return row != null && !row.isEnabled();
        });
        Activity check = checkList(deco);
        Ui.click(check.findViewById(R.id.btn_email));
        Ui.waitForToast("发送成功！");
        // After mailing, the second button reads as the confirm-signing step.
        assertEquals("确认签注", Ui.main(() -> ((TextView) check.findViewById(R.id.btn_restudy)).getText().toString()));
        Ui.click(check.findViewById(R.id.btn_restudy));
        Ui.waitForToast("签注成功！");

        Ui.click(deco, R.id.account);
        Activity records = Ui.next(BudgetRecordActivity.class);
        Ui.waitForText(records, "简约套餐");
        Ui.tap(records, "简约套餐");
        Activity budget = Ui.next(BudgetInfoActivity.class);
        Ui.waitForText(budget, "客厅瓷砖800x800");
        // the tiles counted by the master bedroom's 20 m²: 20 x 159.00
        Ui.waitForText(budget, "3180.00");
        // the rooms by name, the tiles' spec given
        Ui.waitFor("the living room by name", () -> Ui.find(budget.getWindow().getDecorView(), "客厅") != null);
        // No field of the budget is shown as the text "null".
        assertTrue(Ui.texts(budget).stream().noneMatch(t -> t.contains("null")));
    }

    @Test
    public void scannedMaterialIsAddedToTheRoomPicked() {
        Activity deco = plannedAndReset();
        // the scanner (a device here) reads the material's code
        System.setProperty("capture.text", "504");
        try {
            Ui.click(deco, R.id.scanning);
            Activity info = Ui.next(MaterialInfoActivity.class);
            Ui.waitForText(info, "品牌：TOTO");
            Ui.click(info, R.id.add_configuration);
            Ui.tap(Ui.dialog().getWindow().getDecorView(), "客厅(20㎡)");
            Ui.waitForToast("加入配置成功");
            Ui.click(info, R.id.add_configuration);
            // The same room, now marked as chosen, must be refused with the already-added toast.
            Ui.tap(Ui.dialog().getWindow().getDecorView(), "客厅(20㎡) (已选)");
            Ui.waitForToast("当前房间已添加此材料！");
        } finally {
            System.clearProperty("capture.text");
        }
        Activity check = checkList(deco);
        Ui.waitForText(check, "智能马桶");
        Ui.waitForText(check, "客厅");
    }

    @Test
    public void personalCustomisationIsSavedAndShownByRoom() {
        Activity deco = planned(decorationPage());
        Ui.click(deco, R.id.customization_material);
        Activity booking = Ui.next(BookingRoomActivity.class);
        Ui.type(booking, R.id.ed_name, "张三");
        Ui.click(booking, R.id.btn_submit);
        Activity custom = Ui.next(PersonalCustomActivity.class);
        Ui.waitFor("the first demand row", () -> custom.findViewById(R.id.tv_material_mastroom) != null);
        Ui.click(custom.findViewById(R.id.tv_material_mastroom));
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "客厅(20)");
        // Focus, text, then loss of focus, as a user's typing in the row would go.
        Ui.run(() -> {
            EditText demand = custom.findViewById(R.id.et_material_mastroom);
            demand.requestFocus();
            demand.setText("电视背景墙");
            demand.clearFocus();
        });
        Ui.click(custom.findViewById(R.id.material_submit));
        Ui.waitForToast("保存成功！");

        // Started directly by intent from the material page.
        Activity look = Ui.start(new Intent(deco, PersonalCustomCheckActivity.class));
        Ui.waitForText(look, "客厅");
        Ui.tap(look, "电视背景墙");
        Activity room = Ui.next(PersonalCustomRoomInfoActivty.class);
        // The room page shows the demand followed by ")", so the text is matched with it.
        Ui.waitForText(room, "电视背景墙)");
    }

    @Test
    public void checkListOfAnAccountWithoutEmailIsNotMailedAndWithNothingChosenNotConfirmed() {
        // Signs in as the account without an email.
        Activity check = checkList(planned(StewardJobsTest.decorationPageAs("13800000002")));
        Ui.click(check.findViewById(R.id.btn_email));
        Ui.waitForToast("请先设置邮箱！");
        // Nothing was chosen for this account, so the confirm is refused.
        Ui.click(check.findViewById(R.id.btn_restudy));
        // the backend's refusal, shown as the app shows a failed call's answer
        Ui.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("还未选择材料"));
    }

    /** Plans as above and resets the chosen materials on the material page, as a user starting over does. */
    private static Activity plannedAndReset() {
        Activity deco = planned(decorationPage());
        Ui.click(deco, R.id.gravity_material);
        // The reset toast shows the choices were cleared before the test goes on.
        Ui.waitForToast("重置成功！");
        return deco;
    }

    /** From the material page: the master bedroom's tiles row → the choice list → its one material. */
    private static Activity openMaterial(Activity deco) {
        // found and tapped in one step: the list may lay out its rows again in between
        Ui.waitFor("the room rows", () -> materialRow(deco, "503-客厅瓷砖800x800") != null && materialRow(deco, "503-客厅瓷砖800x800").performClick());
        // The tiles row leads to the choice list, where the tiles are the one material.
        Activity choice = Ui.next(ChoiceMaterialListActivity.class);
        Ui.waitForText(choice, "客厅瓷砖800x800");
        Ui.tap(choice, "客厅瓷砖800x800");
        Activity info = Ui.next(MaterialInfoActivity.class);
        // This price is the 159.00 the budget test multiplies by 20 m².
        Ui.waitForText(info, "价格：¥159.00");
        return info;
    }

    /** The first material row (its clickable part) showing the text, or null. */
    private static View materialRow(Activity deco, String text) {
        ListView list = deco.findViewById(R.id.lv_material);
        // The list is null until the material page has shown; only rows laid out as children are
        // searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.material_name)).getText().toString())) {
                // The row's clickable part, not the row itself, takes the tap and shows whether it
                // is enabled.
                return row.findViewById(R.id.material_context);
            }
        }
        return null;
    }

    private static Activity checkList(Activity deco) {
        // Opens the check list from the material page.
        Ui.click(deco, R.id.check_material);
        return Ui.next(CheckMaterialActivity.class);
    }

    /** Plans a decoration (a master bedroom and a living room of 20 m² each, the first plan of Hangzhou) up to the material page. */
    private static Activity planned(Activity main) {
        Ui.click(main, R.id.cloud_decoration);
        Activity deco = Ui.next(CloudDecorationActivity.class);
        waitNoDialog();
        // a living room, unless one was saved before (the rooms are read back)
        if ("0".equals(Ui.main(() -> ((TextView) deco.findViewById(R.id.parlour_num)).getText().toString()))) {
            Ui.click(deco, R.id.parlour_add);
        }
        Ui.click(deco, R.id.determine);
        Ui.waitFor("the area page", () -> deco.findViewById(R.id.et_area_num) != null);
        // the areas of the master bedroom and the living room
        Ui.run(() -> {
            GridView grid = deco.findViewById(R.id.gv_area);
            // Every area cell laid out in the grid is set to 20.
            for (int i = 0; i < grid.getChildCount(); i++) {
                ((TextView) grid.getChildAt(i).findViewById(R.id.et_area_num)).setText("20");
            }
            ((android.view.View) grid.getParent()).findViewById(R.id.determine).performClick();
        });
        // AMap can't locate here: the user picks the city on the plan page
        Ui.waitFor("the plan page", () -> deco.findViewById(R.id.cur_city) != null);
        // the city can be tapped before the page has joined its listener: tapped until the picker shows
        Ui.waitFor("the city picker", () -> {
            AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            if (picker != null && picker.isShowing()) {
                return true;
            }
            // Tapped again on each poll until the picker is showing.
            deco.findViewById(R.id.cur_city).performClick();
            return false;
        });
        // Accepts the city the picker offers.
        Ui.run(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        Ui.waitForText(deco, "简约套餐");
        Ui.run(() -> {
            GridView grid = deco.findViewById(R.id.gv_plan);
            // Picks the first plan in the grid.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
        });
        // The area line shows the plan has loaded on the material page.
        Ui.waitForText(deco, "建筑面积：");
        return deco;
    }

    private static void waitNoDialog() {
        // Passes when no dialog was shown or the latest one has closed.
        Ui.waitFor("the wait dialog to close", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in as StartTest does and taps the decoration page of the bottom navigation. */
    static Activity decorationPage() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Dialog privacy = Ui.dialog();
        // The privacy dialog must be accepted before signing in.
        Ui.clickText(privacy.getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, "13800000001");
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        // The main screen is started twice; the second instance is returned.
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.waitForText(main, "我的家");
        Ui.click(main, R.id.action_decoration);
        // The decoration page is ready once its cloud decoration entry exists.
        Ui.waitFor("the decoration page", () -> main.findViewById(R.id.cloud_decoration) != null);
        return main;
    }
}
