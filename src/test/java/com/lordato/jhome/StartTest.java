/*
 * Runs the app from its launcher with no one signed in, agrees to the privacy dialog (同意), signs
 * in with the demo phone and password and waits until the main screen shows 我的家.
 */
package com.lordato.jhome;

import android.app.Activity;
import android.app.Dialog;

import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The program's start: the launcher, sign-in and the main screen. */
@RunWith(JhomeTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutUserLandsOnSignInAndSignInShowsTheHouse() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Dialog privacy = Ui.dialog();
        Ui.clickText(privacy.getWindow().getDecorView(), "同意");

        Ui.type(login, R.id.user_phone, "13800000001");
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        // Sign-in starts MainActivity twice. The first Ui.next takes the first start, and the
        // second returns the activity the text check runs on.
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.waitForText(main, "我的家");
    }
}
