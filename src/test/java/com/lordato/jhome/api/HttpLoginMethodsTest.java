/*
 * Exercises HttpLoginMethods against the backend from ApiBackend, each test with its own phone
 * number. A user signed up and in gets back their phone, a token and a user id. A wrong password
 * and a sign-in with an unbound Alipay id both end in onError, whose message is the backend's JSON
 * answer.
 */
package com.lordato.jhome.api;

import com.lordato.jhome.api.model.login.LoginModel;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HttpLoginMethodsTest {

    @Test
    public void registeredUserSignsInWithThePasswordChosen() throws Exception {
        LoginModel login = ApiBackend.signUpAndIn("13700000011", "pw-11");
        assertEquals("13700000011", login.getPhone_mob());
        assertFalse(login.getToken().isEmpty());
        assertFalse(login.getUser_id().isEmpty());
    }

    @Test
    public void wrongPasswordReachesOnErrorWithTheBackendsMessage() throws Exception {
        ApiBackend.signUpAndIn("13700000012", "pw-12");
        TestObserver<LoginModel> signIn = new TestObserver<>();
        // Signed up with pw-12, so "wrong" must be refused.
        HttpLoginMethods.getInstance().userLogin(signIn, "13700000012", "wrong");
        ApiBackend.await(signIn).assertNoValues();
        String answer = signIn.errors().get(0).getMessage();
        // The error's message is the JSON body itself: code 1 and the backend's message text.
        assertEquals(1, new org.json.JSONObject(answer).getInt("code"));
        assertEquals("手机号或密码错误", new org.json.JSONObject(answer).getString("msg"));
    }

    @Test
    public void unboundAlipaySignInErrsWithTheIdTheBindScreenNeeds() throws Exception {
        ApiBackend.get();
        TestObserver<Object> outer = new TestObserver<>();
        // Only the Alipay id and the login kind "alipay" are given; every other argument is null.
        HttpLoginMethods.getInstance().outerLogin(null, null, null, null, "alipay-user-7", null, "alipay").subscribe(outer);
        ApiBackend.await(outer).assertNoValues();
        // as UserLoginRegActivity reads it: data, then alipay_user_id
        String data = new org.json.JSONObject(outer.errors().get(0).getLocalizedMessage()).getString("data");
        assertEquals("alipay-user-7", new org.json.JSONObject(data).getString("alipay_user_id"));
    }
}
