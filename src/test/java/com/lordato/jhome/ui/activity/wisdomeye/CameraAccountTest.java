/*
 * Tests the camera registration path: openRegistration taps the decoration page's camera tile on a
 * signed-in main screen, lets the camera home hand on to the registration screen, and waits for
 * that screen to show PHONE. The class runs its tests in name order, so aWrong… runs before
 * registration…, while the account is still without the camera service. The success test reads the
 * sent SMS code from StandIns.backend under the key "camera:" plus the phone. It then goes back to
 * the main screen and plays the camera through CameraJobsTest.playFromTile.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * Camera account: the camera home of a user without the camera service leads to its registration. The
 * error paths run first: they leave the account without the service.
 */
@RunWith(JhomeTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CameraAccountTest {

    /**
     * The number the registration screen is expected to show already filled in; openRegistration
     * waits for it before any test types.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void registrationWithTheSmsCodeOpensTheServiceAndTheCameraHome() {
        Activity main = Ui.signIn();
        Activity reg = openRegistration(main);
        Ui.click(reg, R.id.action_get_ver_code);
        Ui.waitForToast("验证码已发送");
        // The button's text turns into bare digits once the countdown runs, so the code has been
        // sent before the backend is asked for it on the next line.
        Ui.waitFor("countdown", () -> ((android.widget.TextView) reg.findViewById(R.id.action_get_ver_code)).getText().toString().matches("\\d+"));

        Ui.type(reg, R.id.phone_ver_code, StandIns.backend.lastSmsCode("camera:" + PHONE));
        Ui.click(reg, R.id.action_submit_reg);
        Activity home = Ui.next(WisdomEyeMainActivity.class);
        Ui.waitForText(home, "客厅摄像头");

        // back on the smart-home page, without a restart, the first tap on the camera tile plays it
        Ui.run(home::finish);
        // A pause followed by a resume runs main's lifecycle as if the user came back to it after
        // the camera home closed, with no restart of the app.
        Ui.run(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
        Ui.click(main, R.id.action_smart);
        Activity play = CameraJobsTest.playFromTile(main);
        Ui.waitFor("the camera's view", () -> "客厅摄像头".equals(((android.widget.TextView) play.findViewById(R.id.play_state)).getText().toString()));
    }

    @Test
    public void aWrongPhoneOrCodeShowsTheScreensMessagesAndOpensNothing() {
        // Runs first by name order, so the account has no camera service and openRegistration
        // still lands on the registration screen.
        Activity reg = openRegistration(Ui.signIn());
        Ui.type(reg, R.id.phone_number, "12345");
        Ui.click(reg, R.id.action_get_ver_code);
        Ui.waitForToast("手机号不正确");
        // No code stored under "camera:12345" shows the screen rejected the five-digit number
        // before any request went out.
        assertNull(StandIns.backend.lastSmsCode("camera:12345"));

        Ui.type(reg, R.id.phone_number, PHONE);
        Ui.type(reg, R.id.phone_ver_code, "12");
        Ui.click(reg, R.id.action_submit_reg);
        Ui.waitForToast("验证码不正确");

        // A four-digit code gets past the screen's own check, but no code was sent for PHONE in
        // this test, so opening the service is expected to fail.
        Ui.type(reg, R.id.phone_ver_code, "0000");
        Ui.click(reg, R.id.action_submit_reg);
        Ui.waitForToast("开通智慧眼服务失败,请稍后再试");
        // Ui.main reads isFinishing on the main thread; FALSE means the screen stayed open after
        // the failure.
        assertEquals(Boolean.FALSE, Ui.main(reg::isFinishing));
    }

    /** Taps the decoration page's camera tile on the signed-in main screen. */
    private static Activity openRegistration(Activity main) {
        Ui.click(main, R.id.action_decoration);
        Ui.tap(main, "智慧眼");
        // The camera home opens first and, for an account without the service, opens the
        // registration screen on top.
        Ui.next(WisdomEyeMainActivity.class);
        Activity reg = Ui.next(WisdomEyeRegActivity.class);
        Ui.waitForText(reg, PHONE);
        return reg;
    }
}
