package com.lordato.jhome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lordato.jhome.account.Steps.codes;
import static com.lordato.jhome.account.Steps.signIn;
import static com.lordato.jhome.account.Steps.signInScreen;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.userlogin.LoginActivity;
import com.lordato.jhome.ui.activity.userlogin.RegisterActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.util.UserInfoUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with phone and password, register, forgot password and change password. */
@RunWith(JhomeTestRunner.class)
public class SignInTest {

    /**
     * Types the same password into both password fields and submits the register screen. Both
     * registration and password reset use it.
     */
    private static void newPassword(Activity register, String password) {
        Ui.type(register, R.id.user_reg_pwd, password);
        Ui.type(register, R.id.user_regre_pwd, password);
        Ui.click(register, R.id.register);
    }

    @Test
    public void signInWithPhoneAndPasswordSavesTheProfileAndShowsTheHouse() {
        Activity login = signInScreen();
        // The password field must mask its text before anything is typed.
        assertTrue(Ui.main(() -> ((TextView) login.findViewById(R.id.user_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod));
        Activity main = signIn(login, "13800000001", "123456");
        Ui.waitForText(main, "我的家");
        assertEquals("13800000001", Ui.main(UserInfoUtil::getUserPhone));
        // A token must be saved along with the phone.
        assertTrue(Ui.main(() -> UserInfoUtil.getUserToken() != null));
    }

    /**
     * A wrong password shows the backend's message on the combined sign-in screen. On the
     * phone-only screen, that screen's empty-phone check comes first, and then the same backend
     * message appears.
     */
    @Test
    public void wrongPasswordShowsTheBackendsMessageOnBothSignInScreens() {
        Activity login = signInScreen();
        Ui.type(login, R.id.user_phone, "13800000001");
        Ui.type(login, R.id.user_pwd, "654321");
        Ui.click(login, R.id.login);
        Ui.waitForToast("手机号或密码错误");

        Ui.click(login, R.id.user_login);
        Activity phoneLogin = Ui.next(LoginActivity.class);
        Ui.click(phoneLogin, R.id.login);
        Ui.waitForToast("手机号不能为空！");
        Ui.type(phoneLogin, R.id.user_phone, "13800000001");
        Ui.type(phoneLogin, R.id.user_pwd, "000000");
        Ui.click(phoneLogin, R.id.login);
        // The text matches the first screen's toast, so the latest toast is read directly through
        // ShadowToast.
        Ui.waitFor("the backend's message again", () -> "手机号或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerThenSignInWithTheNewAccount() {
        Activity login = signInScreen();
        Ui.click(login, R.id.user_register);
        Activity register = Ui.next(RegisterActivity.class);
        codes(register, "13900000011");
        newPassword(register, "abc123");
        Ui.waitForToast("注册成功！");
        // Successful registration returns to a new sign-in screen, where the new account signs in.
        Activity again = Ui.next(UserLoginRegActivity.class);
        signIn(again, "13900000011", "abc123");
        assertEquals("13900000011", Ui.main(UserInfoUtil::getUserPhone));
    }

    @Test
    public void forgotPasswordResetsItAndTheNewOneSignsIn() {
        Activity login = signInScreen();
        Ui.click(login, R.id.user_forget_pwd);
        // Forgot password opens RegisterActivity with its own title.
        Activity forgot = Ui.next(RegisterActivity.class);
        Ui.waitForText(forgot, "忘记密码");
        codes(forgot, "13800000001");
        newPassword(forgot, "newpass1");
        Ui.waitForToast("重置成功！");
        // After the reset, sign-in uses the original sign-in screen again.
        Ui.waitForText(signIn(login, "13800000001", "newpass1"), "我的家");
    }

    @Test
    public void registerRulesShowTheCodesMessages() throws Exception {
        Activity login = signInScreen();
        Ui.click(login, R.id.user_register);
        Activity register = Ui.next(RegisterActivity.class);
        // Each step breaks one rule and waits for its message: a short phone for the image code,
        // an already registered phone for the SMS code, mismatched passwords, then a wrong SMS
        // code for an unregistered phone.
        Ui.type(register, R.id.user_phone, "1390000");
        Ui.click(register, R.id.tv_photocode_get);
        Ui.waitForToast("请输入正确的手机号码！");
        Ui.type(register, R.id.user_phone, "13800000001");
        Ui.type(register, R.id.user_photo_code, "0000");
        Ui.click(register, R.id.tv_phonecode_get);
        Ui.waitForToast("该手机号已注册");
        Ui.type(register, R.id.user_phone_code, "111111");
        Ui.type(register, R.id.user_reg_pwd, "abc123");
        Ui.type(register, R.id.user_regre_pwd, "abc124");
        Ui.click(register, R.id.register);
        Ui.waitForToast("两次输入的密码不一致！");
        Ui.type(register, R.id.user_phone, "13900000012");
        newPassword(register, "abc123");
        Ui.waitForToast("短信验证码错误");
        // with the backend out of reach the toast says why
        StandIns.withBackendDown(() -> {
            Ui.click(register, R.id.register);
            Ui.waitFor("the failure's cause", () -> {
                CharSequence text = ShadowToast.getTextOfLatestToast();
                return text != null && text.length() > 0 && !"短信验证码错误".equals(text.toString());
            });
        });
    }

    @Test
    public void closingTheRegisterScreenBeforeTheImageCodeArrivesFailsNothing() {
        Activity login = signInScreen();
        Ui.click(login, R.id.user_register);
        Activity register = Ui.next(RegisterActivity.class);
        Ui.type(register, R.id.user_phone, "13900000013");
        // the image code's answer waits on the main looper while the user closes the screen
        List<Throwable> failures = Ui.failuresIn("RegisterActivity", () -> {
            register.findViewById(R.id.tv_photocode_get).performClick();
            // Spins until the backend has issued the image code, then waits a second before
            // closing and destroying the screen while the answer is still waiting on the main
            // looper.
            while (StandIns.backend.lastImageCode("13900000013") == null) {
                Thread.yield();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            register.findViewById(R.id.reg_exit).performClick();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(register);
        });
        assertEquals("[]", failures.toString());
    }
}
