/*
 * Builds one token service over the client shared with the other wrappers and offers its single
 * request in two forms, both built on token. One continues the chain into BLAccount.oauthByIhc and
 * returns the sign-in result; the other delivers the raw token answer to an observer on the main
 * thread.
 */
package com.lordato.jhome.api;

import com.lordato.jhome.api.entity.smarthome.BroadLinkTokenSubject;
import com.lordato.jhome.api.services.wisdomeye.BroadLinkService;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLLoginResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * The remote-control cloud's sign-in (BroadLinkService): the user's phone and remote-control
 * password give an access token. Without an observer the token is then used to sign the SDK in.
 * Base URL: setting jhome.broadlink.oauth.url.
 */
public class HttpBroadLinkMethods {
    /**
     * Read once when the class loads, so a value set later has no effect; Retrofit needs it to end
     * in '/'.
     */
    private static final String BASE_URL = System.getProperty("jhome.broadlink.oauth.url", "http://127.0.0.1:18080/");
    private static final String CLIENT_ID = "jhome";

    private final BroadLinkService broadLinkService;

    private HttpBroadLinkMethods() {
        broadLinkService = HttpMethods.retrofit(BASE_URL).create(BroadLinkService.class);
    }

    private static class SingletonHolder {
        private static final HttpBroadLinkMethods INSTANCE = new HttpBroadLinkMethods();
    }

    public static HttpBroadLinkMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Observable<BroadLinkTokenSubject> token(String phone, String password) {
        // defer puts off calling the service until subscribe, so each subscription sends its own
        // request.
        return Observable.defer(() -> broadLinkService.get_AccessTokenBrodlink("token", CLIENT_ID, BASE_URL,
                new FormBody.Builder().add("phone", phone).add("password", password).build())).subscribeOn(Schedulers.io());
    }

    public Observable<BLLoginResult> getAccessTokenByBroadLink(String phone, String password) {
        // map runs on the io thread the request answered on, so the SDK sign-in stays off the main
        // thread; an exception it throws reaches onError.
        return token(phone, password).map(subject -> BLAccount.oauthByIhc(subject.getAccess_token()));
    }

    public void getAccessTokenByBroadLink(Observer<BroadLinkTokenSubject> observer, String phone, String password) {
        token(phone, password).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
