package com.lordato.jhome.ui.activity.wisdomeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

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

    private static final String PHONE = "13800000001";

    @Test
    public void registrationWithTheSmsCodeOpensTheServiceAndTheCameraHome() {
        Activity reg = openRegistration();
        Ui.click(reg, R.id.action_get_ver_code);
        Ui.waitForToast("验证码已发送");
        Ui.waitFor("countdown", () -> ((android.widget.TextView) reg.findViewById(R.id.action_get_ver_code)).getText().toString().matches("\\d+"));

        Ui.type(reg, R.id.phone_ver_code, StandIns.backend.lastSmsCode("camera:" + PHONE));
        Ui.click(reg, R.id.action_submit_reg);
        Activity home = Ui.next(WisdomEyeMainActivity.class);
        Ui.waitForText(home, "客厅摄像头");

        // a later start: the smart-home page's camera tile shows the camera's view
        Ui.run(home::finish);
        Ui.launch();
        Activity main = Ui.next(MainActivity.class);
        Ui.waitFor("the account's cameras", () -> com.lordato.jhome.intferfacer.family.WisdomEyeManager.getInstance().getStatus());
        // the page may still reload its tabs once: the tile is looked for again then
        for (int tries = 1; ; tries++) {
            CameraJobsTest.showDevice(main, "客厅", "客厅摄像头");
            try {
                Ui.clickText(main, "客厅摄像头");
                break;
            } catch (AssertionError reloaded) {
                if (tries == 3) {
                    throw reloaded;
                }
            }
        }
        Activity play = Ui.next(WisdomEyePlayActivity.class);
        Ui.waitFor("the camera's view", () -> "客厅摄像头".equals(((android.widget.TextView) play.findViewById(R.id.play_state)).getText().toString()));
    }

    @Test
    public void aWrongPhoneOrCodeShowsTheScreensMessagesAndOpensNothing() {
        Activity reg = openRegistration();
        Ui.type(reg, R.id.phone_number, "12345");
        Ui.click(reg, R.id.action_get_ver_code);
        Ui.waitForToast("手机号不正确");
        assertNull(StandIns.backend.lastSmsCode("camera:12345"));

        Ui.type(reg, R.id.phone_number, PHONE);
        Ui.type(reg, R.id.phone_ver_code, "12");
        Ui.click(reg, R.id.action_submit_reg);
        Ui.waitForToast("验证码不正确");

        Ui.type(reg, R.id.phone_ver_code, "0000");
        Ui.click(reg, R.id.action_submit_reg);
        Ui.waitForToast("开通智慧眼服务失败,请稍后再试");
        assertEquals(Boolean.FALSE, Ui.main(reg::isFinishing));
    }

    /** Signs in as StartTest does and taps the decoration page's camera tile. */
    private static Activity openRegistration() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, PHONE);
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.waitForText(main, "我的家");
        Ui.click(main, R.id.action_decoration);
        Ui.click(main, R.id.wisdom_eye);
        Ui.next(WisdomEyeMainActivity.class);
        Activity reg = Ui.next(WisdomEyeRegActivity.class);
        Ui.waitForText(reg, PHONE);
        return reg;
    }
}
