package com.lordato.jhome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.sdk.app.AlipayResultActivity;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.model.login.PhotoCodeModel;
import com.lordato.jhome.api.model.login.RegisterModel;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.BindActivity;
import com.lordato.jhome.ui.activity.userlogin.IsBindActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.TestObserver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Sign-in with Alipay. Without the wallet the served SDK's OpenAuthTask opens its H5 auth page;
 * Alipay is a host here: the test takes that page's request and answers as Alipay does, through
 * the SDK's AlipayResultActivity with the request's session.
 */
@RunWith(JhomeTestRunner.class)
public class AlipaySignInTest {

    private static void account(String phone, String password) {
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

    /** Alipay: takes the auth page the SDK opened and answers it with the user's auth code. */
    private static void alipayAnswers(String authCode) {
        Intent page = null;
        long end = System.currentTimeMillis() + 10000;
        while (page == null && System.currentTimeMillis() < end) {
            Intent next = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            if (next != null && next.getStringExtra("url") != null) {
                page = next;
            }
        }
        assertNotNull("no Alipay auth page", page);
        Uri wallet = Uri.parse(Uri.parse(page.getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("__jhome__", wallet.getQueryParameter("mqpScheme"));
        Bundle result = new Bundle();
        result.putString("auth_code", authCode);
        result.putString("result_code", "SUCCESS");
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), AlipayResultActivity.class)
                .putExtra("session", wallet.getQueryParameter("mqpNotifyName"))
                .putExtra("result", result);
        Ui.start(answer);
    }

    @Test
    public void unknownAlipayAccountIsBoundToAPhoneAccount() {
        account("13900000041", "abc123");
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        // A phone has been up for a while; the SDK refuses a second auth within 3 s of the last.
        Ui.run(() -> ShadowSystemClock.advanceBy(Duration.ofSeconds(10)));
        Ui.click(login, R.id.zhifubao);
        alipayAnswers("ali-41");
        Activity isBind = Ui.next(IsBindActivity.class);
        Ui.click(isBind, R.id.has_account);
        Activity bind = Ui.next(BindActivity.class);
        Ui.type(bind, R.id.user_phone, "13900000041");
        Ui.type(bind, R.id.user_pwd, "abc123");
        Ui.click(bind, R.id.bind);
        Ui.waitForToast("绑定成功");
        Ui.next(MainActivity.class);
        assertEquals("ali-41", Ui.main(UserInfoUtil::getAlipayId));
    }
}
