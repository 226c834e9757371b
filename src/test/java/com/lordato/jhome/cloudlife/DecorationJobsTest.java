package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.GridView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.BookingRoomActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CloudDecorationActivity;
import com.lordato.jhome.ui.activity.cloudlife.microdecortion.MicroDecortionActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The cloud decoration jobs, begun on the decoration page (second page) of the main screen. */
@RunWith(JhomeTestRunner.class)
public class DecorationJobsTest {

    @Test
    public void planDecorationFromRoomsToPlanIsSavedAndReadBack() {
        Activity main = decorationPage();
        Activity deco = planned(main);
        Ui.waitForText(deco, "Building area: 40 m²");
        Ui.waitForText(deco, "1室1厅0厨0卫");

        // opened again, the rooms are read back from the backend
        Ui.click(main, R.id.cloud_decoration);
        Activity again = Ui.next(CloudDecorationActivity.class);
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
        Ui.run(() -> ((android.view.View) deco.findViewById(R.id.gv_area).getParent()).findViewById(R.id.determine).performClick());
        Ui.waitForToast("面积为空！请输入面积！");
    }

    @Test
    public void bookAFreeMeasurementFromTheMaterialPage() {
        Activity deco = planned(decorationPage());
        Ui.click(deco, R.id.booking_room);
        Activity booking = Ui.next(BookingRoomActivity.class);
        Ui.click(booking, R.id.btn_submit);
        Ui.waitForToast("姓名不能为空！");
        Ui.type(booking, R.id.ed_name, "张三");
        Ui.click(booking, R.id.sp_province);
        Ui.run(() -> {
            AlertDialog provinces = (AlertDialog) ShadowDialog.getLatestDialog();
            provinces.getListView().performItemClick(null, 1, 1);
        });
        // the province's first city and district come with it, from util/cityxml
        Ui.waitForText(booking, "江苏省");
        Ui.waitForText(booking, "南京市");
        Ui.click(booking, R.id.btn_submit);
        Ui.waitForToast("提交成功！");
    }

    @Test
    public void microDecorationTileOpensMicroDecoration() {
        Activity main = decorationPage();
        Ui.click(main, R.id.cloud_micro_decoration);
        Activity micro = Ui.next(MicroDecortionActivity.class);
        Ui.waitForText(micro, "微装");
        Ui.click(micro, R.id.tv_my_material);
        int yellow = ContextCompat.getColor(micro, R.color.yellow);
        assertEquals(yellow, (int) Ui.main(() -> ((TextView) micro.findViewById(R.id.tv_my_material)).getCurrentTextColor()));
        assertTrue(Ui.main(() -> ((TextView) micro.findViewById(R.id.tv_my_apartment)).getCurrentTextColor() != yellow));
    }

    /** Plans a decoration (a master bedroom and a living room of 20 m² each, the first plan of Hangzhou) up to the material page. */
    private static Activity planned(Activity main) {
        Ui.click(main, R.id.cloud_decoration);
        Activity deco = Ui.next(CloudDecorationActivity.class);
        waitNoDialog();
        Ui.click(deco, R.id.parlour_add);
        Ui.click(deco, R.id.determine);
        Ui.waitFor("the area page", () -> deco.findViewById(R.id.et_area_num) != null);
        // the areas of the master bedroom and the living room
        Ui.run(() -> {
            GridView grid = deco.findViewById(R.id.gv_area);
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
            deco.findViewById(R.id.cur_city).performClick();
            return false;
        });
        Ui.run(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        Ui.waitForText(deco, "简约套餐");
        Ui.run(() -> {
            GridView grid = deco.findViewById(R.id.gv_plan);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
        });
        Ui.waitForText(deco, "Building area:");
        return deco;
    }

    private static void waitNoDialog() {
        Ui.waitFor("the wait dialog to close", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in as StartTest does and taps the decoration page of the bottom navigation. */
    static Activity decorationPage() {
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
        Ui.click(main, R.id.action_decoration);
        Ui.waitFor("the decoration page", () -> main.findViewById(R.id.cloud_decoration) != null);
        return main;
    }
}
