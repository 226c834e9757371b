/*
 * Sends each account operation as a POST to a cloud path and reads the JSON reply into a result
 * class, turning a null reply into a failure result. Every call except queryIhcAccessToken goes
 * through headers(), which attaches the stored user id, login session and client id. Sign-in calls
 * pass their reply through signedIn. On success it stores the id and session and tells each
 * listener, so later calls carry the new session. The destroy calls pass theirs through signedOut,
 * which clears both.
 */
package cn.com.broadlink.account;

import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.account.params.ContactModifyParam;
import cn.com.broadlink.account.params.LoginParam;
import cn.com.broadlink.account.params.ModifyNicknameParam;
import cn.com.broadlink.account.params.PasswordParam;
import cn.com.broadlink.account.params.RetrievePasswordParam;
import cn.com.broadlink.account.params.UserInfoParam;
import cn.com.broadlink.account.params.VCodeParam;
import cn.com.broadlink.account.result.BLBindInfoResult;
import cn.com.broadlink.account.result.BLGetUserInfoResult;
import cn.com.broadlink.account.result.BLGetUserPhoneAndEmailResult;
import cn.com.broadlink.account.result.BLModifyUserIconResult;
import cn.com.broadlink.account.result.BLOauthResult;
import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.BLTrustManagerV2;
import cn.com.broadlink.base.fastjson.BLJSON;
import cn.com.broadlink.base.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account cloud calls behind BLAccount. A successful sign-in keeps the user id and session
 * and tells every login listener; the other calls send that session.
 */
final class AccountImpl {

    /**
     * clientId and clientSecret are not assigned in this class. clientId goes into every header
     * map and two request bodies; clientSecret goes only into queryIhcAccessToken's body.
     */
    String clientId;
    String clientSecret;
    /**
     * Must be non-null before any sign-in succeeds, because signedIn loops over it. Listeners are
     * called in list order on the calling thread.
     */
    List<BLAccountLoginListener> loginListeners;
    /**
     * userId and loginSession stay null until a sign-in succeeds and return to null after a
     * successful destroy. While they are null, open() leaves those headers out.
     */
    String userId;
    String loginSession;

    /**
     * In milliseconds; open() applies it as both the connect timeout and the read timeout.
     */
    private final int timeout = 10000;

    BLLoginResult login(LoginParam param) {
        return signedIn(post("/account/v1/login", param, BLLoginResult.class));
    }

    /**
     * Applies a login result obtained elsewhere as if it came from the cloud: a succeeding one is
     * stored and announced, and any other is ignored.
     */
    void localLogin(BLLoginResult result) {
        signedIn(result);
    }

    BLLoginResult fastLogin(String contact, String vcode, String region, boolean isPush) {
        return signedIn(post("/account/v1/fastlogin", body("contact", contact, "vcode", vcode, "countrycode", region, "push", isPush), BLLoginResult.class));
    }

    BLLoginResult thirdAuth(String oauthType, String authInfo) {
        return signedIn(post("/account/v1/thirdauth", body("type", oauthType, "authinfo", authInfo), BLLoginResult.class));
    }

    /** Trades an authorisation code for tokens at the given token address. */
    BLOauthResult queryIhcAccessToken(String accessUrl, String code, String redirectUrl, String grantType) {
        // Unlike post(), the body goes to an absolute address with no headers, and the client
        // secret travels in it. The reply is not passed through signedIn, so no session is stored.
        JSONObject body = body("code", code, "redirect_uri", redirectUrl, "grant_type", grantType,
                "client_id", clientId, "client_secret", clientSecret);
        String response = BLBaseHttpAccessor.post(accessUrl, null, body.toJSONString().getBytes(), timeout, BLTrustManagerV2.getInstance());
        return response == null ? failed(BLOauthResult.class) : BLJSON.parseObject(response, BLOauthResult.class);
    }

    /**
     * An access token, such as one from queryIhcAccessToken, is exchanged here for a cloud session
     * that signedIn stores.
     */
    BLLoginResult oauthByIhc(String accessToken) {
        return signedIn(post("/account/v1/oauth/login", body("accesstoken", accessToken, "client_id", clientId), BLLoginResult.class));
    }

    BLOauthResult refreshAccessToken(String oauthType, String appId, String refreshToken) {
        // Returns fresh tokens only; the stored user id and session are left as they are.
        return post("/account/v1/oauth/refresh", body("type", oauthType, "appid", appId, "refreshtoken", refreshToken), BLOauthResult.class);
    }

    BLLoginResult oauthLogin(String oauthType, String openId, String accessToken, String refreshToken, String expireDate, String appId) {
        return signedIn(post("/account/v1/oauth/thirdlogin", body("type", oauthType, "openid", openId, "accesstoken", accessToken,
                "refreshtoken", refreshToken, "expiredate", expireDate, "appid", appId), BLLoginResult.class));
    }

    BLBaseResult sendFastLoginVCode(VCodeParam param) {
        return sendVCode("fastlogin", param);
    }

    BLBaseResult sendRegVCode(VCodeParam param) {
        return sendVCode("regist", param);
    }

    BLBaseResult sendFastLoginPasswordVCode(VCodeParam param) {
        return sendVCode("fastloginpassword", param);
    }

    BLBaseResult sendModifyVCode(VCodeParam param) {
        return sendVCode("modify", param);
    }

    BLBaseResult sendRetrieveVCode(VCodeParam param) {
        return sendVCode("retrieve", param);
    }

    BLBaseResult sendDestroyCode(String contact, String region) {
        return sendVCode("destroy", new VCodeParam(contact, region));
    }

    /** Signs up; the icon, when given, is uploaded once signed in. */
    BLLoginResult regist(BLRegistParam param, File icon) {
        // The icon is uploaded only after signedIn has stored the new session, because
        // modifyUserIcon sends it in its headers. The upload's own result is discarded, so a
        // failed upload still returns the successful sign-up.
        BLLoginResult result = signedIn(post("/account/v1/regist", param, BLLoginResult.class));
        if (result.succeed() && icon != null) {
            modifyUserIcon(icon);
        }
        return result;
    }

    BLBaseResult modifyUserGenderBirthday(String gender, String birthday) {
        // Shares its path with modifyUserNickname; which fields change depends only on the keys in
        // the body.
        return post("/account/v1/user/modify", body("sex", gender, "birthday", birthday), BLBaseResult.class);
    }

    BLModifyUserIconResult modifyUserIcon(File icon) {
        Map<String, Object> parts = new HashMap<>();
        // The file is sent under the part name picdata, and multipartPost sends a File value as a
        // file part.
        parts.put("picdata", icon);
        String response = BLBaseHttpAccessor.multipartPost(BLApiUrls.getCloudUrl("/account/v1/user/icon"), headers(), parts,
                timeout, BLTrustManagerV2.getInstance());
        return response == null ? failed(BLModifyUserIconResult.class) : BLJSON.parseObject(response, BLModifyUserIconResult.class);
    }

    BLBaseResult modifyUserNickname(ModifyNicknameParam param) {
        return post("/account/v1/user/modify", param, BLBaseResult.class);
    }

    BLGetUserInfoResult getUserInfo(UserInfoParam param) {
        return post("/account/v1/user/info", param, BLGetUserInfoResult.class);
    }

    BLBaseResult modifyPassword(PasswordParam param) {
        return post("/account/v1/password/modify", param, BLBaseResult.class);
    }

    BLBaseResult setFastLoginPassword(ContactModifyParam param) {
        // The four constructor arguments are read by position: the first as contact, the second as
        // password, the third as vcode and the fourth as countrycode. newRegion is not sent.
        return post("/account/v1/password/set", body("contact", param.getPassword(), "password", param.getOldVcode(),
                "vcode", param.getNewContact(), "countrycode", param.getNewVcode()), BLBaseResult.class);
    }

    BLBaseResult modifyContact(ContactModifyParam param) {
        // Posted whole, so every getter becomes a body key, including newRegion, which fastjson's
        // default settings omit when it is null.
        return post("/account/v1/contact/modify", param, BLBaseResult.class);
    }

    BLLoginResult retrievePassword(RetrievePasswordParam param) {
        return signedIn(post("/account/v1/password/retrieve", param, BLLoginResult.class));
    }

    BLBaseResult checkUserPassword(String password) {
        return post("/account/v1/password/check", body("password", password), BLBaseResult.class);
    }

    BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        // An empty JSON object is posted, so the user is named only by the session headers.
        return post("/account/v1/user/contact", new JSONObject(), BLGetUserPhoneAndEmailResult.class);
    }

    BLBindInfoResult queryOauthBindInfo() {
        return post("/account/v1/oauth/bindinfo", new JSONObject(), BLBindInfoResult.class);
    }

    BLBaseResult bindOauthAccount(String type, String code, String accessToken, String refreshToken, String expireDate) {
        return post("/account/v1/oauth/bind", body("type", type, "code", code, "accesstoken", accessToken,
                "refreshtoken", refreshToken, "expiredate", expireDate), BLBaseResult.class);
    }

    BLBaseResult unbindOauthAccount(String type, String openId, String accessToken) {
        return post("/account/v1/oauth/unbind", body("type", type, "openid", openId, "accesstoken", accessToken), BLBaseResult.class);
    }

    BLBaseResult destroyAccount(String contact, String password, String vcode) {
        // On success signedOut clears the session, but no listener is told.
        return signedOut(post("/account/v1/destroy", body("contact", contact, "password", password, "vcode", vcode), BLBaseResult.class));
    }

    BLBaseResult destroyUnBindAccount() {
        // Same path with an empty body; the reply alone decides whether the session is cleared.
        return signedOut(post("/account/v1/destroy", new JSONObject(), BLBaseResult.class));
    }

    /**
     * Picks the path by suffix: for example, type "retrieve" posts the contact and countrycode to
     * /account/v1/vcode/retrieve.
     */
    private BLBaseResult sendVCode(String type, VCodeParam param) {
        return post("/account/v1/vcode/" + type, param, BLBaseResult.class);
    }

    private BLLoginResult signedIn(BLLoginResult result) {
        // A null or failed result leaves userId and loginSession untouched, so a failed re-login
        // keeps the earlier session.
        if (result != null && result.succeed()) {
            userId = result.getUserid();
            loginSession = result.getLoginsession();
            // The fields are set before the listeners run, so a listener that makes another call
            // here already sends the new session.
            for (BLAccountLoginListener listener : loginListeners) {
                listener.onLogin(result);
            }
        }
        return result;
    }

    private BLBaseResult signedOut(BLBaseResult result) {
        // Only a succeeding result clears the session; a failure keeps the user signed in.
        if (result.succeed()) {
            userId = null;
            loginSession = null;
        }
        return result;
    }

    private static JSONObject body(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        // Arguments alternate key and value: body("sex", "1", "birthday", "2000") gives two
        // entries. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Null values are stored, but with fastjson's default settings they are left out when
            // the object is written.
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    private Map<String, String> headers() {
        // A fresh map is built per call, so a later sign-in never alters headers already handed
        // out; open() drops the null values.
        Map<String, String> headers = new HashMap<>();
        headers.put("userid", userId);
        headers.put("loginsession", loginSession);
        headers.put("client_id", clientId);
        return headers;
    }

    private <T extends BLBaseResult> T post(String path, Object body, Class<T> resultClass) {
        // The body may be a JSONObject or any bean, which fastjson writes through its getters.
        // getBytes() without a charset uses the platform default.
        String response = BLBaseHttpAccessor.post(BLApiUrls.getCloudUrl(path), headers(), BLJSON.toJSONString(body).getBytes(),
                timeout, BLTrustManagerV2.getInstance());
        // A null response covers both transport errors and non-2xx statuses. A 2xx body is parsed
        // even when its status field reports an error.
        return response == null ? failed(resultClass) : BLJSON.parseObject(response, resultClass);
    }

    /**
     * Builds the failure result reflectively, so every result class needs an accessible
     * no-argument constructor; without one, IllegalStateException is thrown. Callers then see
     * error -3001 with msg "cloud return null".
     */
    private static <T extends BLBaseResult> T failed(Class<T> resultClass) {
        try {
            T result = resultClass.newInstance();
            result.setError(-3001);
            result.setMsg("cloud return null");
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
