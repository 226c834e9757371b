/*
 * Drives the app's WeChat sign-in paths end to end under Robolectric, with the test playing the
 * WeChat app. installWechat registers a package whose signature is read by reflection from the
 * SDK's own constant, so the SDK's check on the installed app passes. wechatAnswers waits for the
 * activity the app starts in that package and rebuilds the SendAuth request from its extras. It
 * then replies with a SendAuth response sent through MMessageActV2 from a context that reports
 * WeChat's package name. Each test taps the WeChat button, answers, and follows the screens the
 * reply leads to: binding to a phone account, registering one first, or switching WeChat on among
 * the bound accounts.
 */
package com.lordato.jhome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.lordato.jhome.account.Steps.account;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.BindActivity;
import com.lordato.jhome.ui.activity.userlogin.ControlBindActivity;
import com.lordato.jhome.ui.activity.userlogin.IsBindActivity;
import com.lordato.jhome.ui.activity.userlogin.RegisterActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in with WeChat. The WeChat app is a host program here: the test installs it (with the
 * signature the served SDK checks), takes the SDK's request as it would and answers through the
 * served SDK's own channel to the app's WXEntryActivity.
 */
@RunWith(JhomeTestRunner.class)
public class WechatSignInTest {

    /**
     * The one package name used three ways: for the installed package, to pick the request out of
     * the started activities, and as the sender the reply reports.
     */
    private static final String WECHAT = "com.tencent.mm";

    /** Each test starts as a new app process: no binding from the bound-accounts screen under way. */
    @Before
    public void newProcess() {
        // A static field keeps its value between tests in the same JVM, so a test that went
        // through the bound-accounts screen could otherwise leave it set for the next one.
        ControlBindActivity.bindWechatInter = false;
    }

    /** WeChat, with the signature the SDK checks and the pay entry it names in its manifest. */
    public static void installWechat() throws Exception {
        // Read from the SDK itself, so the installed package carries exactly the signature value
        // the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        // The field is static, hence get(null).
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntryUI");
        // Registering through the shadow package manager makes the package visible to the SDK's
        // package lookups inside this test's application.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * WeChat is installed before the screen opens, so it is already there when the WeChat button
     * is tapped.
     */
    private static Activity signInScreen() throws Exception {
        installWechat();
        return Steps.signInScreen();
    }

    /** The WeChat app: takes the sign-in request the app sent and answers it with the user's code. */
    private static void wechatAnswers(String code) {
        Intent request = null;
        // Polls for up to 10 seconds, since the request may be started after click() returns;
        // started intents for other packages are taken off the queue and skipped.
        long end = System.currentTimeMillis() + 10000;
        while (request == null && System.currentTimeMillis() < end) {
            Intent next = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            if (next != null && next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())) {
                request = next;
            }
        }
        // Fails the test when no intent for WeChat arrived within the 10 seconds.
        assertNotNull("no request to WeChat", request);
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        // The app must ask for the user-info scope.
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        // A null code stands for the user cancelling: ERR_USER_CANCEL with no code; any other
        // value is ERR_OK carrying that code.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // State and transaction are copied from the request so the reply answers the request the
        // app actually sent.
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The appid in the content is the app package the request named in its
        // "_mmessage_appPackage" extra.
        args.content = "weixin://sendresp?appid=" + request.getStringExtra("_mmessage_appPackage");
        args.bundle = answer;
        // send() takes the sender from the context's package name, so this wrapper makes the reply
        // come from WeChat while everything else uses the test application.
        Context wechatApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        Ui.run(() -> MMessageActV2.send(wechatApp, args));
    }

    /**
     * Binds a new WeChat code to an existing phone account. Password abc124 must fail to bind and
     * abc123 must succeed. After signing out, the same code must sign in straight to the main
     * screen as that phone account.
     */
    @Test
    public void unknownWechatAccountIsBoundToAPhoneAccountThenSignsInDirectly() throws Exception {
        account("13900000031", "abc123");
        Activity login = signInScreen();
        Ui.click(login, R.id.weixin);
        wechatAnswers("wx-open-31");
        Ui.next(WXEntryActivity.class);
        Activity isBind = Ui.next(IsBindActivity.class);
        Ui.click(isBind, R.id.has_account);
        Activity bind = Ui.next(BindActivity.class);
        Ui.type(bind, R.id.user_phone, "13900000031");
        Ui.type(bind, R.id.user_pwd, "abc124");
        Ui.click(bind, R.id.bind);
        Ui.waitForToast("绑定失败");
        Ui.type(bind, R.id.user_pwd, "abc123");
        Ui.click(bind, R.id.bind);
        Ui.waitForToast("绑定成功");
        // Two MainActivity starts are taken here; the second is the instance used afterwards.
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        // The WeChat id saved for the user is the code WeChat answered with.
        assertEquals("wx-open-31", Ui.main(UserInfoUtil::getWechatId));

        // Signs out on the "me" page, then signs in with WeChat again.
        Ui.click(Steps.me(main), R.id.rl_logout);
        // Confirms the sign-out.
        Steps.confirm();
        Activity again = Ui.next(UserLoginRegActivity.class);
        Ui.click(again, R.id.weixin);
        wechatAnswers("wx-open-31");
        // No IsBindActivity this time: the code is now bound, so WXEntryActivity leads straight to
        // the main screen.
        Ui.next(WXEntryActivity.class);
        Ui.next(MainActivity.class);
        Ui.waitForToast("登录成功！");
        assertEquals("13900000031", Ui.main(UserInfoUtil::getUserPhone));
    }

    /**
     * A cancel in WeChat must show the sign-in failure toast and leave the sign-in screen usable.
     * The next attempt goes through registering a new phone account and binding the code to it.
     */
    @Test
    public void unknownWechatAccountWithoutPhoneAccountRegistersAndBinds() throws Exception {
        Activity login = signInScreen();
        Ui.click(login, R.id.weixin);
        wechatAnswers(null); // the user cancels in WeChat
        Ui.next(WXEntryActivity.class);
        Ui.waitForToast("登录失败");
        Ui.click(login, R.id.weixin);
        wechatAnswers("wx-open-32");
        Ui.next(WXEntryActivity.class);
        Activity isBind = Ui.next(IsBindActivity.class);
        Ui.click(isBind, R.id.no_account);
        Activity register = Ui.next(RegisterActivity.class);
        String phone = "13900000032";
        // Fills in the image and SMS codes for this phone on the register screen.
        Steps.codes(register, phone);
        Ui.type(register, R.id.user_reg_pwd, "abc123");
        Ui.type(register, R.id.user_regre_pwd, "abc123");
        Ui.click(register, R.id.register);
        Ui.waitForToast("注册成功！");
        Activity bind = Ui.next(BindActivity.class);
        Ui.type(bind, R.id.user_phone, phone);
        Ui.type(bind, R.id.user_pwd, "abc123");
        Ui.click(bind, R.id.bind);
        Ui.next(MainActivity.class);
        Ui.next(MainActivity.class);
        assertEquals("wx-open-32", Ui.main(UserInfoUtil::getWechatId));
    }
    /**
     * A signed-in user opens the bound accounts from the "me" page and flips the WeChat switch.
     * Steps.boundWithPassword then checks the switch, code "wx-open-33", kind "wechat" and phone.
     */
    @Test
    public void switchingWechatOnInBoundAccountsBindsItOnTheBackend() throws Exception {
        account("13900000033", "abc123");
        Activity main = Steps.signIn(signInScreen(), "13900000033", "abc123");
        Ui.click(Steps.me(main), R.id.rl_bind);
        Activity control = Ui.next(ControlBindActivity.class);
        Ui.click(control, R.id.wx_switch);
        wechatAnswers("wx-open-33");
        Ui.next(WXEntryActivity.class);
        Steps.boundWithPassword(control, R.id.wx_switch, "wx-open-33", "wechat", "13900000033");
    }
}
