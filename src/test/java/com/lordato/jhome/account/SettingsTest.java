package com.lordato.jhome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.lordato.jhome.account.Steps.account;
import static com.lordato.jhome.account.Steps.codes;
import static com.lordato.jhome.account.Steps.confirm;
import static com.lordato.jhome.account.Steps.signIn;
import static com.lordato.jhome.account.Steps.signInScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.AboutActivity;
import com.lordato.jhome.ui.activity.CancleActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.WebviewAcivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.activity.userinfo.SettingActivity;
import com.lordato.jhome.ui.activity.userinfo.UserInfoActivity;
import com.lordato.jhome.ui.activity.userlogin.ControlBindActivity;
import com.lordato.jhome.ui.activity.userlogin.LoginActivity;
import com.lordato.jhome.ui.activity.userlogin.RegisterActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import androidx.test.platform.app.InstrumentationRegistry;

/** The "me" page: profile, bound accounts, change password, clear cache, sign-out, about and account cancel. */
@RunWith(JhomeTestRunner.class)
public class SettingsTest {

    /**
     * Launches the app, signs in with the given account and switches the main screen to the me
     * page. Returns the main activity, which hosts that page.
     */
    private static Activity me(String phone, String password) {
        return Steps.me(signIn(signInScreen(), phone, password));
    }

    /**
     * Reads the nickname header on the main thread. The me page lives inside MainActivity, so the
     * view is looked up there.
     */
    private static String header(Activity main) {
        return Ui.main(() -> ((TextView) main.findViewById(R.id.user_nick_name)).getText().toString());
    }

    @Test
    public void settingsPageShowsTheProfileClearsTheCacheAndSignsOut() throws Exception {
        Activity main = signIn(signInScreen(), "13800000001", "123456");
        // 40960 bytes written to the cache directory make the shown cache size end in KB or MB
        // before clearing. The file must be gone after clearing.
        File old = new File(main.getCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(new byte[40960]);
        }
        Steps.me(main);
        Ui.waitFor("nickname", () -> "演示用户".equals(header(main)));
        String before = Ui.main(() -> ((TextView) main.findViewById(R.id.tv_cleaningcache_num)).getText().toString());
        assertTrue(before, before.endsWith("KB") || before.endsWith("MB"));

        // Clearing asks for confirmation first. Once it is done, the shown size must differ from
        // the earlier one.
        Ui.tap(main, "清除缓存");
        confirm();
        Ui.waitForToast("清除成功");
        assertFalse(old.exists());
        String after = Ui.main(() -> ((TextView) main.findViewById(R.id.tv_cleaningcache_num)).getText().toString());
        assertNotEquals(before, after);

        // the shop's settings page (我的订单 → 设置) names its rows
        Ui.click(main, R.id.rl_order);
        // The order page swaps content inside MainActivity, so its settings action is awaited as a
        // view becoming shown rather than as a new activity.
        Ui.waitFor("the shop's me page", () -> main.findViewById(R.id.action_setting) != null && main.findViewById(R.id.action_setting).isShown());
        Ui.click(main, R.id.action_setting);
        Activity settings = Ui.next(SettingActivity.class);
        Ui.waitForText(settings, "清除缓存");
        Ui.tap(settings, "个人信息");
        Ui.next(UserInfoActivity.class);
        // Brings the main screen back to the me page, whose sign-out row is tapped next.
        Steps.me(main);

        Ui.tap(main, "退出");
        confirm();
        Activity login = Ui.next(UserLoginRegActivity.class);
        // Sign-out lands on the sign-in screen in its logged-out state.
        assertTrue(Ui.main(() -> ((UserLoginRegActivity) login).isLoggedOut()));
    }

    @Test
    public void editProfileSavesOnTheBackendAndTheHeaderShowsIt() throws Exception {
        account("13900000021", "abc123");
        Activity main = me("13900000021", "abc123");
        Ui.click(main, R.id.rl_userinfo);
        Activity info = Ui.next(UserInfoActivity.class);
        Ui.type(info, R.id.userinfo_nick_name, "小李");
        Ui.type(info, R.id.userinfo_email, "li@example.com");
        Ui.click(info, R.id.userinfo_female);
        Ui.click(info, R.id.userinfo_birthday);
        // Confirms the date dialog without changing it, so the birthday becomes the dialog's
        // preset date, which the next line waits for.
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitFor("birthday", () -> "2018-08-01".equals(((TextView) info.findViewById(R.id.userinfo_birthday)).getText().toString()));

        Ui.click(info, R.id.userinfo_portrait);
        // Tapping the portrait only records the image selector's intent. The test starts that
        // intent itself a few lines below.
        Intent pick = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // a photo from the picker's camera button: a camera app writes it to the URI it is given (Android 7 and
        // later, for this target SDK, refuse to hand another app a file: URI)
        Ui.run(() -> shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES"));
        Activity picker = Ui.start(pick);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Shoot");
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        Ui.main(() -> {
            shadowOf(picker.getPackageManager()).addActivityIfNotPresent(camera);
            shadowOf(picker.getPackageManager()).addIntentFilterForActivity(camera, shoots);
            return null;
        });
        // While this is enabled, passing a file: URI in an intent throws, so the camera tap fails
        // unless the picker hands out a content URI. The finally block turns the JVM-wide policy
        // off again even if the tap throws.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            Ui.click(picker, R.id.selector_camera);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent shoot = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the camera writes to the shared file (its provider's stream can't be opened on this JVM)
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40×40 PNG into the app's external files directory, under the output URI's last
        // path segment.
        try (OutputStream out = new FileOutputStream(new File(picker.getExternalFilesDir(null), output.getLastPathSegment()))) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reports the camera's success to the picker, which then finishes. The picker's result
        // intent is then delivered to the profile screen as the selector's answer.
        Ui.run(() -> shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, new Intent()));
        Ui.waitFor("the picker to return the photo", picker::isFinishing);
        Ui.run(() -> shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent()));

        Ui.click(info, R.id.userinfo_save);
        Ui.waitForToast("保存成功");
        // After choosing female, the saved sex is 2. The birthday and a portrait path under a
        // files directory are also read back from the saved profile, and saving finishes the
        // profile screen.
        assertEquals(2, (int) Ui.main(UserInfoUtil::getSex));
        assertEquals("2018-08-01", Ui.main(UserInfoUtil::getBirthday));
        assertTrue(Ui.main(UserInfoUtil::getHeadPortrait).contains("/files/"));
        assertTrue(Ui.main(info::isFinishing));
        // Back on the main screen, which comes to the front again.
        Ui.run(() -> {
            // Pausing and resuming the main screen by hand runs its resume work, after which the
            // header must show the new nickname.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
        Ui.waitFor("new nickname in the header", () -> "小李".equals(header(main)));
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() {
        account("13900000022", "abc123");
        Activity main = me("13900000022", "abc123");
        // Change password reuses RegisterActivity with that title and the signed-in phone already
        // filled in. The same image-code and SMS-code steps as registration then apply.
        Ui.tap(main, "修改密码");
        Activity change = Ui.next(RegisterActivity.class);
        Ui.waitForText(change, "修改密码");
        assertEquals("13900000022", Ui.main(() -> ((TextView) change.findViewById(R.id.user_phone)).getText().toString()));
        codes(change, "13900000022");
        Ui.type(change, R.id.user_reg_pwd, "xyz789");
        Ui.type(change, R.id.user_regre_pwd, "xyz789");
        Ui.click(change, R.id.register);
        Ui.waitForToast("修改成功！");

        // Signs out from the me page, which is still shown on the main screen, then signs back in
        // with the new password.
        Ui.click(main, R.id.rl_logout);
        confirm();
        Activity login = Ui.next(UserLoginRegActivity.class);
        signIn(login, "13900000022", "xyz789");
        assertEquals("13900000022", Ui.main(UserInfoUtil::getUserPhone));
    }

    @Test
    public void boundAccountsFollowTheSavedIdsAndUnbindOnTheBackend() {
        account("13900000023", "abc123");
        // Binds a WeChat open id to the account directly on the backend, sending the password as
        // its MD5 hex digest. The switches must reflect this id after sign-in.
        TestObserver<Object> bind = new TestObserver<>();
        HttpLoginMethods.getInstance().bindAccount("13900000023", DigestUtils.md5Hex("abc123"), "wechat", "wx-open-23", null).subscribe(bind);
        bind.awaitTerminalEvent();
        bind.assertNoErrors();

        // Signs in on the phone sign-in screen (手机登录) this time.
        Ui.click(signInScreen(), R.id.user_login);
        Activity phoneLogin = Ui.next(LoginActivity.class);
        Ui.type(phoneLogin, R.id.user_phone, "13900000023");
        Ui.type(phoneLogin, R.id.user_pwd, "abc123");
        Ui.click(phoneLogin, R.id.login);
        Activity main = Steps.me(Ui.next(MainActivity.class));
        Ui.click(main, R.id.rl_bind);
        Activity control = Ui.next(ControlBindActivity.class);
        // The switches follow the ids saved at sign-in: WeChat is on and Alipay is off.
        assertTrue(Ui.main(() -> ((CompoundButton) control.findViewById(R.id.wx_switch)).isChecked()));
        assertFalse(Ui.main(() -> ((CompoundButton) control.findViewById(R.id.alipay_switch)).isChecked()));

        // Tapping the WeChat switch off unbinds it on the backend and clears the saved WeChat id
        // to an empty string.
        Ui.click(control, R.id.wx_switch);
        Ui.waitForToast("解绑微信成功");
        assertEquals("", Ui.main(UserInfoUtil::getWechatId));
        TestObserver<Object> wechat = new TestObserver<>();
        // A WeChat sign-in with the old open id must now fail with the backend's not-bound message
        // (账号未绑定).
        HttpLoginMethods.getInstance().outerLogin(null, null, null, null, "wx-open-23", null, "wechat").subscribe(wechat);
        wechat.awaitTerminalEvent();
        assertTrue(wechat.errors().get(0).getMessage().contains("账号未绑定"));
    }

    @Test
    public void aboutOpensTheDialerAndPagesAndCancelDeletesTheAccount() throws Exception {
        account("13900000024", "abc123");
        Activity main = me("13900000024", "abc123");
        Ui.click(main, R.id.rl_about);
        Activity about = Ui.next(AboutActivity.class);
        // CALL_PHONE is granted up front. After the hotline row's confirmation, the app must start
        // ACTION_DIAL with a tel: URI built from the number shown on the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        String number = Ui.main(() -> ((TextView) about.findViewById(R.id.tv_hotline_number)).getText().toString());
        Ui.click(about, R.id.rl_hotline);
        confirm();
        Intent dial = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());

        Ui.click(about, R.id.rl_agreement);
        Activity page = Ui.next(WebviewAcivity.class);
        String url = Ui.main(() -> shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(StandIns.backend.baseUrl() + "site/html_UserAgreement.html", url);
        // The \A delimiter makes next() return the whole response body as a single token.
        try (Scanner served = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(served.next().contains("<h1>用户协议</h1>"));
        }

        // Cancelling deletes the account on the backend. After confirmation the app returns to a
        // logged-out sign-in screen, and the same phone and password are then refused.
        Ui.click(about, R.id.rl_cancle);
        Activity cancel = Ui.next(CancleActivity.class);
        assertEquals("注销账号", Ui.main(() -> ((TextView) cancel.findViewById(R.id.cancel)).getText().toString()));
        Ui.click(cancel, R.id.cancel);
        confirm();
        Ui.waitForToast("账号注销成功");
        Activity login = Ui.next(UserLoginRegActivity.class);
        assertTrue(Ui.main(() -> ((UserLoginRegActivity) login).isLoggedOut()));
        Ui.type(login, R.id.user_phone, "13900000024");
        Ui.type(login, R.id.user_pwd, "abc123");
        Ui.click(login, R.id.login);
        Ui.waitForToast("手机号或密码错误");
    }
}
