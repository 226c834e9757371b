package com.lordato.jhome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.api.model.login.PhotoCodeModel;
import com.lordato.jhome.api.model.login.RegisterModel;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.BindActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.util.UserInfoUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import io.reactivex.observers.TestObserver;

/** What the account tests do on the way to their job: open an account, sign in, open the "me" page. */
final class Steps {

    private Steps() {
    }

    /** Opens an account on the backend as the register screen does (image code, SMS code, register). */
    static void account(String phone, String password) {
        TestObserver<PhotoCodeModel> image = new TestObserver<>();
        HttpLoginMethods.getInstance().getPhotoCode(image, phone);
        image.awaitTerminalEvent();
        TestObserver<Object> sms = new TestObserver<>();
        HttpLoginMethods.getInstance().getPhoneCode(sms, phone, StandIns.backend.lastImageCode(phone));
        sms.awaitTerminalEvent();
        TestObserver<RegisterModel> register = new TestObserver<>();
        HttpLoginMethods.getInstance().userRegister(register, phone, password, StandIns.backend.lastSmsCode(phone));
        register.awaitTerminalEvent();
        register.assertNoErrors();
    }

    /** The launcher, as the app starts: the sign-in screen, its privacy dialog agreed to. */
    static Activity signInScreen() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        if (!Ui.main(UserInfoUtil::getPrivacy)) {
            Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        }
        return login;
    }

    /** Signs in on the sign-in screen; the main screen opens, then again through the splash. */
    static Activity signIn(Activity login, String phone, String password) {
        Ui.type(login, R.id.user_phone, phone);
        Ui.type(login, R.id.user_pwd, password);
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        return Ui.next(MainActivity.class);
    }

    /** Fills in the image code and the SMS code the backend issued for the phone. */
    static void codes(Activity register, String phone) {
        Ui.type(register, R.id.user_phone, phone);
        Ui.click(register, R.id.tv_photocode_get);
        Ui.waitFor("image code", () -> StandIns.backend.lastImageCode(phone) != null);
        Ui.type(register, R.id.user_photo_code, StandIns.backend.lastImageCode(phone));
        Ui.click(register, R.id.tv_phonecode_get);
        Ui.waitForToast("发送成功！");
        // The countdown (SystemClock.sleep is the test clock here) runs down to the button's own text.
        Ui.waitFor("countdown", () -> "点击获取".equals(((TextView) register.findViewById(R.id.tv_phonecode_get)).getText().toString()));
        Ui.type(register, R.id.user_phone_code, StandIns.backend.lastSmsCode(phone));
    }

    static Activity me(Activity main) {
        Ui.click(main, R.id.action_me);
        Ui.waitFor("the me page", () -> main.findViewById(R.id.rl_logout) != null && main.findViewById(R.id.rl_logout).isShown());
        return main;
    }

    /** Taps the confirm button of the dialog shown. */
    static void confirm() {
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
    }

    /**
     * On the bind screen the third-party answer led to: the password abc123 binds the account; back on the bound
     * accounts the switch is on, and the backend signs the third-party id in as the phone account.
     */
    static void boundWithPassword(Activity control, int switchId, String openId, String type, String phone) {
        Activity bind = Ui.next(BindActivity.class);
        Ui.type(bind, R.id.user_pwd, "abc123");
        Ui.click(bind, R.id.bind);
        Ui.waitForToast("绑定成功");
        Ui.run(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(control);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(control);
        });
        assertTrue(Ui.main(() -> ((CompoundButton) control.findViewById(switchId)).isChecked()));
        TestObserver<HttpBaseResult<LoginModel>> login = new TestObserver<>();
        HttpLoginMethods.getInstance().outerLogin(null, null, null, null, openId, null, type).subscribe(login);
        login.awaitTerminalEvent();
        assertEquals(phone, login.values().get(0).getData().getPhone_mob());
    }
}
