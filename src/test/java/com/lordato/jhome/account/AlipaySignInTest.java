/*
 * Drives Alipay sign-in through the SDK's OpenAuthTask, from the sign-in screen and from the
 * bound-accounts screen. A proxy selector sends every non-loopback connection to a closed local
 * port. Without the Alipay package the SDK starts H5OpenAuthActivity, whose url extra the first
 * test unpacks. The other two tests first install a fake Alipay package whose certificate carries
 * the modulus read from the SDK, so the SDK sends its request there. alipayAnswers then reads that
 * request and answers it with an auth code. phoneUp runs before each click that starts an auth.
 */
package com.lordato.jhome.account;

import static com.lordato.jhome.account.Steps.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;

import com.alipay.sdk.app.H5OpenAuthActivity;
import com.alipay.sdk.app.OpenAuthTask;
import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.BindActivity;
import com.lordato.jhome.ui.activity.userlogin.ControlBindActivity;
import com.lordato.jhome.ui.activity.userlogin.IsBindActivity;
import com.lordato.jhome.util.UserInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Sign-in with Alipay through the served SDK's OpenAuthTask. The Alipay app is a host program: with
 * it absent the SDK opens its own auth page; with it installed (a certificate carrying the public
 * key the SDK expects of it) the test takes the SDK's request to it and answers as it does, to the
 * SDK's AlipayResultActivity through the app's return scheme.
 */
@RunWith(JhomeTestRunner.class)
public class AlipaySignInTest {

    /**
     * Package name that the SDK's request must be addressed to and that the fake package is
     * installed under.
     */
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    /** The SDK's own log and security gateways are outside hosts: their connections go to a closed port on 127.0.0.1. */
    @Before
    public void onlyLoopback() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                // Plain socket connections are looked up with the socket scheme and get a SOCKS
                // proxy. Any other scheme gets an HTTP proxy.
                Proxy.Type type = "socket".equals(uri.getScheme()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
                return Collections.singletonList(new Proxy(type, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Every proxied connection is meant to fail, so failures are ignored.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** A phone has been up a while; the SDK refuses an auth within 3 s of its last one. */
    private static void phoneUp() {
        // Advances the test clock by max(0, OpenAuthTask.f - elapsedRealtime) + 10000 ms, so
        // elapsedRealtime ends at least 10 s past OpenAuthTask.f. For example, f = 5000 with
        // elapsed 2000 advances 13000, to 15000. If elapsed is already past f, the clock only
        // moves 10 s.
        Ui.run(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, OpenAuthTask.f - SystemClock.elapsedRealtime()) + 10000)));
    }

    /**
     * Polls the application's started-activity queue on the main thread, without pausing, for up
     * to 10 s and returns the first intent found. Each call consumes the intent it returns, and
     * the assertion names what was awaited if none arrives.
     */
    private static Intent started(String what) {
        Intent intent = null;
        long end = System.currentTimeMillis() + 10000;
        while (intent == null && System.currentTimeMillis() < end) {
            intent = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertNotNull("no " + what, intent);
        return intent;
    }

    @Test
    public void withoutTheAlipayAppTheSdkOpensItsAuthPageWithTheAppsSchemeAndAuthUrl() {
        // Alipay is not installed in this test, so the SDK falls back to its own auth page.
        Activity login = Steps.signInScreen();
        phoneUp();
        Ui.click(login, R.id.zhifubao);
        Intent page = started("Alipay auth page");
        assertEquals(H5OpenAuthActivity.class.getName(), page.getComponent().getClassName());
        // The page's url extra has a scheme query parameter that is itself a URI. Its mqpScheme
        // must be the app's return scheme, and its url must ask for the auth_user scope.
        Uri wallet = Uri.parse(Uri.parse(page.getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("__jhome__", wallet.getQueryParameter("mqpScheme"));
        assertTrue(wallet.getQueryParameter("url").contains("scope=auth_user"));
    }

    @Test
    public void unknownAlipayAccountIsBoundToAPhoneAccountAndSignedIn() throws Exception {
        // The phone account must exist on the backend before the Alipay answer can be bound to it.
        account("13900000041", "abc123");
        installAlipay();
        Activity login = Steps.signInScreen();
        phoneUp();
        Ui.click(login, R.id.zhifubao);
        // The backend knows no account for this auth code, so the app asks whether the user
        // already has one.
        alipayAnswers("ali-user-41");
        Activity isBind = Ui.next(IsBindActivity.class);
        Ui.click(isBind, R.id.has_account);
        Activity bind = Ui.next(BindActivity.class);
        Ui.type(bind, R.id.user_phone, "13900000041");
        Ui.type(bind, R.id.user_pwd, "abc123");
        Ui.click(bind, R.id.bind);
        Ui.waitForToast("绑定成功");
        Ui.next(MainActivity.class);
        // After binding, the saved profile holds both the Alipay id and the phone.
        assertEquals("ali-user-41", Ui.main(UserInfoUtil::getAlipayId));
        assertEquals("13900000041", Ui.main(UserInfoUtil::getUserPhone));
    }

    @Test
    public void switchingAlipayOnInBoundAccountsBindsItOnTheBackend() throws Exception {
        account("13900000042", "abc123");
        installAlipay();
        // Signs in by phone first. Turning on the Alipay switch starts the same auth flow, and
        // Steps.boundWithPassword finishes it on the bind screen.
        Activity main = Steps.signIn(Steps.signInScreen(), "13900000042", "abc123");
        Ui.click(Steps.me(main), R.id.rl_bind);
        Activity control = Ui.next(ControlBindActivity.class);
        phoneUp();
        Ui.click(control, R.id.alipay_switch);
        alipayAnswers("ali-user-42");
        Steps.boundWithPassword(control, R.id.alipay_switch, "ali-user-42", "alipay", "13900000042");
    }

    /** The Alipay app, installed with a certificate whose public key is the one the SDK checks. */
    @SuppressWarnings("unchecked")
    private static void installAlipay() throws Exception {
        // Reads the first element of the static list d on the SDK class com.alipay.sdk.m.j.a, then
        // that element's string field c. The next line parses c as a hexadecimal modulus.
        Object expected = ((List<Object>) Class.forName("com.alipay.sdk.m.j.a").getField("d").get(null)).get(0);
        String modulus = (String) expected.getClass().getField("c").get(expected);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = ALIPAY;
        alipay.versionCode = 200;
        // A single signature whose bytes are a certificate built around that modulus.
        alipay.signatures = new Signature[] {new Signature(certificate(new BigInteger(modulus, 16)))};
        // Once the package is installed, the package manager reports it, so the SDK sends its
        // request to it instead of opening H5OpenAuthActivity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /** The Alipay app: takes the auth request the SDK sent it and answers with the user's auth code. */
    private static void alipayAnswers(String authCode) throws Exception {
        // Takes the SDK's request from the started-activity queue; it must be addressed to the
        // Alipay package.
        Intent request = started("request to Alipay");
        assertEquals(ALIPAY, request.getPackage());
        // The payload query parameter is Base64 without line wraps. Decoded as UTF-8, it is a JSON
        // object that holds mqpURL and session.
        String payload = new String(Base64.decode(request.getData().getQueryParameter("payload"), Base64.NO_WRAP), "UTF-8");
        JSONObject auth = new JSONObject(payload);
        assertTrue(Uri.parse(auth.getString("mqpURL")).getQueryParameter("url").contains("scope=auth_user"));
        Bundle result = new Bundle();
        result.putString("result_code", "SUCCESS");
        result.putString("auth_code", authCode);
        result.putString("state", "init");
        // The answer comes in through the app's return scheme, with the request's session copied
        // back and a result bundle carrying SUCCESS and the given auth code.
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("__jhome__://alipayclient/"));
        answer.putExtra("session", auth.getString("session"));
        answer.putExtra("result", result);
        // Resolves the VIEW intent through the package manager on the main thread and makes it
        // explicit with the activity that handles the scheme. A null resolution would throw here.
        answer.setComponent(Ui.main(() -> RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(answer, 0).activityInfo).getComponentName());
        Ui.start(answer);
    }

    /** A minimal X.509 certificate (DER) holding an RSA public key with the given modulus. */
    private static byte[] certificate(BigInteger modulus) throws Exception {
        // RSA public key with exponent 65537 and the given modulus. getEncoded returns its X.509
        // SubjectPublicKeyInfo bytes.
        byte[] key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537))).getEncoded();
        // The same algorithm sequence is placed inside the signed part and again after it.
        byte[] algorithm = der(0x30, new byte[] {6, 9, 42, (byte) 134, 72, (byte) 134, (byte) 247, 13, 1, 1, 11}, new byte[] {5, 0});
        // A single name sequence whose text is Alipay, used below both before and after the
        // validity.
        byte[] name = der(0x30, der(0x31, der(0x30, new byte[] {6, 3, 85, 4, 3}, der(0x0c, "Alipay".getBytes("UTF-8")))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes("UTF-8")), der(0x17, "491231000000Z".getBytes("UTF-8")));
        // The inner sequence holds, in order, the serial, algorithm, name, validity, name again
        // and public key. The outer sequence adds the algorithm and a short bit string in the
        // signature position.
        return der(0x30, der(0x30, new byte[] {2, 1, 1}, algorithm, name, validity, name, key), algorithm, new byte[] {3, 1, 0});
    }

    /**
     * Builds one DER element: the tag byte, then the length of the concatenated parts, then the
     * parts. Lengths up to 127 take one byte. Lengths 128 to 255 take 0x81 plus the byte, so 200
     * gives 81 C8. Lengths above 255 take 0x82 plus two bytes, high first, so 300 gives 82 01 2C.
     */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.size();
        if (length > 255) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length > 127) {
            out.write(0x81);
        }
        // Writes the low length byte in every case: either the whole short-form length or the last
        // byte of the long form.
        out.write(length & 0xff);
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
