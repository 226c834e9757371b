package com.lordato.jhome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.H5OpenAuthActivity;
import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Sign-in with Alipay, as far as it runs without the Alipay wallet: the served SDK's OpenAuthTask
 * opens its auth page with the app's return scheme and auth URL. (The answer comes only from the
 * wallet, which the SDK accepts only with Alipay's signing key; see README-step8.md.)
 */
@RunWith(JhomeTestRunner.class)
public class AlipaySignInTest {

    @Test
    public void alipayOpensTheAuthPageWithTheAppsSchemeAndAuthUrl() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        // A phone has been up for a while; the SDK refuses an auth within 3 s of the last (time 0 here).
        Ui.run(() -> ShadowSystemClock.advanceBy(Duration.ofSeconds(10)));
        Ui.click(login, R.id.zhifubao);

        Intent page = null;
        long end = System.currentTimeMillis() + 10000;
        while (page == null && System.currentTimeMillis() < end) {
            page = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertNotNull("no Alipay auth page", page);
        assertEquals(H5OpenAuthActivity.class.getName(), page.getComponent().getClassName());
        Uri wallet = Uri.parse(Uri.parse(page.getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("__jhome__", wallet.getQueryParameter("mqpScheme"));
        assertTrue(wallet.getQueryParameter("url").contains("scope=auth_user"));
    }
}
