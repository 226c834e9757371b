/*
 * Exposes account operations as static methods over one shared AccountImpl instance. init creates
 * that instance on its first call and gives it the OAuth client id, the client secret and an empty
 * login listener list. Most methods are thin forwards: they wrap their arguments in a param object
 * such as VCodeParam or ContactModifyParam and return whatever the AccountImpl returns, or null
 * when init has not run yet. isLoginSuccess and isLoginExpired answer locally instead, the first
 * from the userId and loginSession held on the AccountImpl, the second from the error code passed
 * in. init must come before the other calls for them to reach the AccountImpl.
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
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BLAccount {

    /**
     * Process-wide state read by every static method; it stays null until init runs, and a later
     * init reuses the same instance rather than creating a new one.
     */
    private static AccountImpl mAccountImpl;

    private BLAccount() {}


    /**
     * 初始化OAuthClientId & OAuthClientSecret
     *
     * @param OAuthClientId     ID
     * @param OAuthClientSecret SECRET
     */
    public static void init(String OAuthClientId, String OAuthClientSecret) {
        // The instance is created only once, so a repeated init keeps the existing object and
        // whatever it already holds, such as userId and loginSession.
        if (mAccountImpl == null) {
            mAccountImpl = new AccountImpl();
        }
        // The listener list is replaced on every init, so listeners added before a second init are
        // dropped and must be added again.
        mAccountImpl.loginListeners = new ArrayList<>();
        mAccountImpl.clientId = OAuthClientId;
        mAccountImpl.clientSecret = OAuthClientSecret;
    }

    /**
     * 添加登录监听回调
     */
    public static void addLoginListener(BLAccountLoginListener listener) {
        // Requires init to have run, because this reads mAccountImpl and its list directly instead
        // of returning null like the other methods.
        mAccountImpl.loginListeners.add(listener);
    }

    /**
     * 邮箱、电话号码登录
     */
    public static BLLoginResult login(String contact, String password) {
        return mAccountImpl == null?null:mAccountImpl.login(new LoginParam(contact, password));
    }

    /**
     * 使用已保存的登录结果登录
     *
     * @return 传入的登录结果，未初始化时为null
     */
    public static BLLoginResult localLogin(BLLoginResult result) {
        // Passes the saved result to the AccountImpl and returns the same object that was passed
        // in, not a new result.
        if (mAccountImpl == null) {
            return null;
        }
        mAccountImpl.localLogin(result);
        return result;
    }

    /**
     * 快速登录
     */
    public static BLLoginResult fastLogin(String contact, String vcode, String region) {
        // Defaults isPush to false.
        return fastLogin(contact, vcode, region, false);

    }

    /**
     * 快速登录
     *
     * @param contact Phone/Email
     * @param vcode   验证码
     * @param isPush  是否开启推送
     */
    public static BLLoginResult fastLogin(String contact, String vcode, String region, boolean isPush) {
        return mAccountImpl == null?null:mAccountImpl.fastLogin(contact, vcode, region, isPush);
    }

    /**
     * 三方登录
     */
    public static BLLoginResult thirdAuth(String OAuthType, String authInfo) {
        return mAccountImpl == null?null: mAccountImpl.thirdAuth(OAuthType, authInfo);
    }

    /**
     * 第一步拿到AccessToken
     */
    public static BLOauthResult queryIhcAccessToken(String accessUrl, String mCode, String redirectUrl, String grantType) {
        // First of two OAuth steps; the access token obtained here is what oauthByIhc takes in the
        // second step to log in.
        return mAccountImpl == null?null: mAccountImpl.queryIhcAccessToken(accessUrl, mCode, redirectUrl, grantType);
    }

    /**
     * 第二步拿到AccessToken，登录账户
     */
    public static BLLoginResult oauthByIhc(String accessToken) {
        return mAccountImpl == null?null:mAccountImpl.oauthByIhc(accessToken);
    }

    /**
     * 刷新第三方的AccessToken
     */
    public static BLOauthResult refreshAccessToken(String oauthType, String appId, String refreshToken) {
        return mAccountImpl == null?null:mAccountImpl.refreshAccessToken(oauthType, appId, refreshToken);
    }

    /**
     * 第二步拿到AccessToken，登录账户
     */
    public static BLLoginResult oauthLogin(String oauthType, String openId, String accessToken, String refreshToken, String expireDate, String appId) {
        return mAccountImpl == null?null:mAccountImpl.oauthLogin(oauthType, openId, accessToken, refreshToken, expireDate, appId);
    }

    /**
     * 发送快速登录验证码
     *
     * @param contact Email/Phone
     * @param country 国家代码
     */
    public static BLBaseResult sendFastLoginVCode(String contact, String country) {
        return mAccountImpl == null?null: mAccountImpl.sendFastLoginVCode(new VCodeParam(contact, country));
    }

    /**
     * 发送注册验证码
     *
     * @param contact Email/Phone
     * @param country 国家代码
     */
    public static BLBaseResult sendRegVCode(String contact, String country) {
        return mAccountImpl == null?null:mAccountImpl.sendRegVCode(new VCodeParam(contact, country));
    }

    /**
     * 发送注册验证码
     */
    public static BLBaseResult sendRegVCode(String contact) {
        // This VCodeParam is built from the contact alone, with no country code, unlike the
        // two-argument overload above.
        return mAccountImpl == null?null: mAccountImpl.sendRegVCode(new VCodeParam(contact));
    }

    /**
     * 注册
     *
     * @param regParam  注册参数
     * @param user_icon 头像文件
     */
    public static BLLoginResult regist(BLRegistParam regParam, File user_icon) {
        return mAccountImpl == null?null:mAccountImpl.regist(regParam, user_icon);
    }


    /**
     * 修改性别和生日
     */
    public static BLBaseResult modifyUserGenderBirthday(String gender, String brithday) {
        return mAccountImpl == null?null:mAccountImpl.modifyUserGenderBirthday(gender, brithday);
    }

    /**
     * 修改头像
     */
    public static BLModifyUserIconResult modifyUserIcon(File uri) {
        return mAccountImpl == null?null:mAccountImpl.modifyUserIcon(uri);
    }

    /**
     * 修改昵称
     */
    public static BLBaseResult modifyUserNickname(String nickname) {
        return mAccountImpl == null?null:mAccountImpl.modifyUserNickname(new ModifyNicknameParam(nickname));
    }

    /**
     * 得到用户信息
     * @param param 字段名字
     */
    public static BLGetUserInfoResult getUserInfo(List<String> param) {
        // The list names which user info fields to fetch, and it is wrapped in a UserInfoParam
        // before forwarding.
        return mAccountImpl == null?null: mAccountImpl.getUserInfo(new UserInfoParam(param));
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public static BLBaseResult modifyPassword(String oldPassword, String newPassword) {
        return mAccountImpl == null?null:mAccountImpl.modifyPassword(new PasswordParam(oldPassword, newPassword));
    }

    /**
     * 设置快速登录用户的密码
     *
     * @param contact  邮箱地址/手机号码
     * @param password 用户密码
     * @param vcode    验证码
     * @param region   地区代码
     */
    public static BLBaseResult setFastLoginPassword(String contact, String password, String vcode, String region) {
        return mAccountImpl == null?null: mAccountImpl.setFastLoginPassword(new ContactModifyParam(contact, password, vcode, region));
    }

    /**
     * 发送设置快速登录密码的验证码
     *
     * @param countryCode 国家代码
     */
    public static BLBaseResult sendFastLoginPasswordVCode(String contact, String countryCode) {
        return mAccountImpl == null?null:mAccountImpl.sendFastLoginPasswordVCode(new VCodeParam(contact, countryCode));
    }

    /**
     * 发送修改手机号、邮箱的验证码
     *
     * @param contact     手机号
     * @param countryCode 国家代码
     */
    public static BLBaseResult sendModifyVCode(String contact, String countryCode) {
        return mAccountImpl == null?null:mAccountImpl.sendModifyVCode(new VCodeParam(contact, countryCode));
    }

    /**
     * 发送修改手机号、邮箱的验证码
     *
     * @param contact 邮箱
     */
    public static BLBaseResult sendModifyVCode(String contact) {
        // Single-argument form builds VCodeParam from the contact alone, without a country code.
        return mAccountImpl == null?null:mAccountImpl.sendModifyVCode(new VCodeParam(contact));
    }

    /**
     * 修改手机号码
     *
     * @param password  密码
     * @param newNumber 新手机号
     */
    public static BLBaseResult modifyPhone(String password, String oldVcode, String newNumber, String newVcode, String newRegion) {
        // Phone and email changes both go through modifyContact; the phone form adds newRegion as
        // a fifth argument to ContactModifyParam.
        return mAccountImpl == null?null:mAccountImpl.modifyContact(new ContactModifyParam(password, oldVcode, newNumber, newVcode, newRegion));
    }

    /**
     * 修改邮箱
     *
     * @param password 密码
     * @param newEmail 新邮箱
     */
    public static BLBaseResult modifyEmail(String password, String oldVcode, String newEmail, String newVcode) {
        // Uses the four-argument ContactModifyParam, so no region is supplied for an email change.
        return mAccountImpl == null?null:mAccountImpl.modifyContact(new ContactModifyParam(password, oldVcode, newEmail, newVcode));
    }

    /**
     * 找回密码发送验证码
     */
    public static BLBaseResult sendRetrieveVCode(String contact) {
        return mAccountImpl == null?null:mAccountImpl.sendRetrieveVCode(new VCodeParam(contact));
    }


    /**
     * 找回密码
     */
    public static BLLoginResult retrievePassword(String contact, String vcode, String newPassword) {
        return mAccountImpl == null?null:mAccountImpl.retrievePassword(new RetrievePasswordParam(contact, vcode, newPassword));
    }

    /**
     * 校验密码是否正确
     */
    public static BLBaseResult checkUserPassword(String password) {
        return mAccountImpl == null?null:mAccountImpl.checkUserPassword(password);
    }

    /**
     * 获取当前用户的邮箱和手机号
     */
    public static BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        return mAccountImpl == null?null:mAccountImpl.getUserPhoneAndEmail();
    }

    /**
     * 登录是否过期
     */
    public static boolean isLoginExpired(int ret) {
        // Returns true only when init has run and ret is one of the four listed codes. For
        // example, ret -1000 gives false before init and true after it, while any code outside the
        // four gives false.
        return mAccountImpl == null?false:(ret == -1012 || ret == -1009 || ret == -1000 || ret == 10011);
    }

    /**
     * 判断用户是否已登录
     *
     * @return 已登录时error为0并带有userid和loginsession，未登录时error为-3003，未初始化时为null
     */
    public static BLLoginResult isLoginSuccess() {
        if (mAccountImpl == null) {
            return null;
        }
        // A new result is built on each call from the fields already on the AccountImpl; nothing
        // is sent to a server here.
        BLLoginResult result = new BLLoginResult();
        // Both userId and loginSession must be non-null for success; if either is null, the result
        // reports error -3003 and carries neither value.
        if (mAccountImpl.userId != null && mAccountImpl.loginSession != null) {
            result.setError(0);
            result.setMsg("success");
            result.setUserid(mAccountImpl.userId);
            result.setLoginsession(mAccountImpl.loginSession);
        } else {
            result.setError(-3003);
            result.setMsg("Not login");
        }
        return result;
    }

    /**
     * 查询第三方账号绑定信息
     */
    public static BLBindInfoResult queryOauthBindInfo() {
        return mAccountImpl == null?null: mAccountImpl.queryOauthBindInfo();
    }

    /**
     * 绑定第三方
     */
    public static BLBaseResult bindOauthAccount(String type, String code, String accessToken, String refreshToken, String expireDate, String nickName, String iconAddress) {
        return mAccountImpl == null?null:mAccountImpl.bindOauthAccount(type, code, accessToken, refreshToken, expireDate);
    }

    /**
     * 移除绑定
     */
    public static BLBaseResult unbindOauthAccount(String type, String openid, String accessToken) {
        return mAccountImpl == null?null:mAccountImpl.unbindOauthAccount(type, openid, accessToken);
    }

    /**
     * 发送注销账户的验证码
     *
     * @param contact 邮箱地址/手机号码
     * @param region  手机号码前缀代码
     */
    public static BLBaseResult sendDestroyCode(String contact, String region) {
        return mAccountImpl == null?null: mAccountImpl.sendDestroyCode(contact, region);
    }

    /**
     * 注销账户
     *
     * @param contact  邮箱地址/手机号码
     * @param password 当前账户密码
     * @param vcode    邮箱或者手机收到的验证码
     */
    public static BLBaseResult destroyAccount(String contact, String password, String vcode) {
        return mAccountImpl == null?null:mAccountImpl.destroyAccount(contact, password, vcode);
    }

    /**
     * 注销未绑定联系方式的账户
     */
    public static BLBaseResult destroyUnBindAccount() {
        return mAccountImpl == null?null:mAccountImpl.destroyUnBindAccount();
    }
}
