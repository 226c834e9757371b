package com.lordato.jhome.smarthome;

import android.app.Activity;
import android.app.Dialog;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The smart-home page's device list: rooms as tabs, tiles, LAN hosts, opening a tile. */
@RunWith(JhomeTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h1400dp")
public class DeviceListTest {

    private Activity signIn(String phone, String password) {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Dialog privacy = Ui.dialog();
        Ui.clickText(privacy.getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, phone);
        Ui.type(login, R.id.user_pwd, password);
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        return Ui.next(MainActivity.class);
    }

    private void selectTab(Activity main, String room) {
        Ui.run(() -> {
            android.support.design.widget.TabLayout tabs = main.findViewById(R.id.m_tablayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (room.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                }
            }
        });
    }

    @Test
    public void roomsAreTabsWithTheirDeviceTiles() {
        Activity main = signIn("13800000001", "123456");
        Ui.waitForText(main, "客厅");
        try { Thread.sleep(4000); } catch (Exception e) { }
        System.out.println("TEXTS " + Ui.texts(main));
        selectTab(main, "客厅");
        try { Thread.sleep(2000); } catch (Exception e) { }
        System.out.println("TEXTS2 " + Ui.texts(main));
        Ui.run(() -> {
            for (int id : new int[]{R.id.rv_switchs, R.id.rlv_host_list}) {
                android.support.v7.widget.RecyclerView rv = main.findViewById(id);
                System.out.println("RV " + rv.getVisibility() + " h=" + rv.getHeight() + " w=" + rv.getWidth() + " n=" + rv.getAdapter().getItemCount() + " kids=" + rv.getChildCount());
                android.view.ViewGroup pp = (android.view.ViewGroup) rv.getParent();
                for (int k = 0; k < pp.getChildCount(); k++) System.out.println("   child " + pp.getChildAt(k).getClass().getSimpleName() + " h=" + pp.getChildAt(k).getHeight() + " vis=" + pp.getChildAt(k).getVisibility() + " lr=" + pp.getChildAt(k).isLayoutRequested());
                android.view.View v = rv; while (v.getParent() instanceof android.view.View) { v = (android.view.View) v.getParent(); System.out.println("  " + v.getClass().getSimpleName() + " h=" + v.getHeight() + " vis=" + v.getVisibility()); }
            }
        });
    }
}
