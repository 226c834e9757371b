/*
 * Serves as the sign-in screen, offering phone login, registration, password recovery, WeChat and
 * Alipay authorization, and an exit prompt. When isLoggedOut() reports false it forwards straight
 * to SplashActivity; otherwise it builds the view and may show the privacy dialog. Phone
 * credentials go through userLogin(), while Alipay runs openAuthScheme(), then openAuthCallback,
 * outerLogin and login(). WeChat hands a SendAuth request to the WeChat app through the static
 * api. Both server-side success paths copy the same LoginModel fields into UserInfoUtil, pass the
 * lock tokens to JhomeUtil and open MainActivity, and static references to the live instance let
 * loginWx() run without an instance.
 */
package com.lordato.jhome.ui.activity.userlogin;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.ui.PrivacyDialog;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.SplashActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*
    登录/注册页面
 */

public class UserLoginRegActivity extends BaseActivity implements View.OnClickListener, OnPermission {

    private ImageView ivBack;
    private Button btnLogin;
    private TextView btnRegister;
    private ImageView weixin;
    private ImageView zhifubao;
    private EditText etUserPhone;
    private EditText etUserPwd;
    private Button btnConfirm;
    /**
     * Blocking progress dialog shown while the phone login request runs; back and outside touches
     * cannot cancel it, so it stays up until onNext or onError dismisses it.
     */
    private WaitDialog mWaitDialog;
    private TextView userForgetPwd;

    private String TAG = "UserLoginRegActivity";
    /**
     * WeChat API handle, recreated and re-registered on each loginWx() call; being static, it is
     * not tied to the lifetime of one activity instance.
     */
    public static IWXAPI api;
    /**
     * Set in initView() and cleared in onDestroy() only if it still points to this instance, so
     * destroying an older instance does not wipe a newer instance's reference.
     */
    public static UserLoginRegActivity userLoginReg;
    /**
     * Context used by the static loginWx(); onCreate() sets it only on the logged-out path, so an
     * instance that forwarded to SplashActivity never stores itself here.
     */
    private static UserLoginRegActivity userLoginRegActivity;
    private static final int ALI = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Already signed in: hand off to SplashActivity and finish without inflating the layout,
        // so none of the view fields are set on this path.
        if (!isLoggedOut()){
            Intent intent = new Intent();
            intent.setClass(this,SplashActivity.class);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.activity_userloginreg);
            userLoginRegActivity = this;
            initView();    //初始化布局

            // The privacy dialog cannot be cancelled, so the user must act on it before using the
            // screen; it appears on each creation until UserInfoUtil.getPrivacy() returns true.
            if (!UserInfoUtil.getPrivacy()) {
                PrivacyDialog privacy = new PrivacyDialog(this);
                privacy.setCancelable(false);
                privacy.show();
            }
        }

    }

    private void initView() {

        userLoginReg = this;

        ivBack = (ImageView) findViewById(R.id.login_exit);
        btnLogin = (Button) findViewById(R.id.user_login);
        btnRegister = (TextView) findViewById(R.id.user_register);
        weixin = (ImageView) findViewById(R.id.weixin);
        zhifubao = (ImageView) findViewById(R.id.zhifubao);

        etUserPhone = (EditText) findViewById(R.id.user_phone);
        etUserPwd = (EditText) findViewById(R.id.user_pwd);
        btnConfirm = (Button) findViewById(R.id.login);
        userForgetPwd = (TextView) findViewById(R.id.user_forget_pwd);

        // All seven clickable views share this activity as listener, and onClick() tells them
        // apart by view id.
        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        userForgetPwd.setOnClickListener(this);

        // The translucent theme keeps this screen visible behind the waiting text.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在登录...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()){
            case R.id.login_exit:
                exitApp();
                break;
            case R.id.user_login://手机登录
                // Request codes 1 (login) and 2 (register) are matched in onActivityResult(),
                // where a RESULT_OK from either closes this screen too.
                Intent intent2 = new Intent(this, LoginActivity.class);
                startActivityForResult(intent2,1);
                break;
            case R.id.user_register://手机注册
                Intent intent3 = new Intent(this, RegisterActivity.class);
                // RegisterActivity serves both registration and password recovery, selected by the
                // isforget extra: 0 here, 1 for the forgot-password entry.
                intent3.putExtra("isforget",0);
                startActivityForResult(intent3,2);
                break;
            case R.id.weixin://微信登录
                loginWx();
                break;
            case R.id.zhifubao://支付宝登录
                openAuthScheme();
                break;
            case R.id.login://手机登录确认  手机号：etUserPhone  密码：etUserPwd
                // Both fields must be non-empty before a request is sent; the phone is checked
                // first, so with both fields empty only the phone message appears.
                if (etUserPhone.getText().toString() != null && !"".equals(etUserPhone.getText().toString())){
                    if (etUserPwd.getText().toString() != null && !"".equals(etUserPwd.getText().toString())){
                        userLogin();
                    }else {
                        Toast.makeText(this,"密码不能为空！",Toast.LENGTH_SHORT).show();
                    }
                }else {
                   Toast.makeText(this,"手机号不能为空！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_forget_pwd://找回密码
                Intent intent4 = new Intent(this, RegisterActivity.class);
                intent4.putExtra("isforget",1);
                // Started without a request code, so coming back from password recovery never
                // triggers the close in onActivityResult().
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored user id without a token means an earlier session is no longer valid, so the
        // user is told to sign in again each time the screen resumes in that state.
        if (UserInfoUtil.getUserId() != null && UserInfoUtil.getUserToken() == null){
            toast("登录失效，请重新登录！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userLoginRegActivity == this) {
            userLoginRegActivity = null;
        }
        if (userLoginReg == this) {
            userLoginReg = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("UserLoginReg",(RESULT_OK == resultCode) +"");

        // Phone login or registration finished with RESULT_OK: pass the same result to this
        // activity's caller and close. Any other result code leaves the screen open.
        if ((requestCode == 1 || requestCode == 2)&& RESULT_OK == resultCode){
            setResult(RESULT_OK);
            finish();
        }

        // 1002 is the request code used for IsBindActivity after the server rejected an Alipay
        // login; result 1003 restarts Alipay authorization and 1004 starts WeChat login instead.
        if (requestCode == 1002){
            if (1003 == resultCode){
                openAuthScheme();
            }
            if (1004 == resultCode){
                loginWx();
            }
        }


    }

    /**
     * Sends the typed phone and password. The observer drives the wait dialog, and on success it
     * stores the session and moves on to MainActivity.
     */
    private void userLogin() {
        mWaitDialog.show();
        HttpLoginMethods.getInstance().userLogin(new DisposableObserver<LoginModel>() {
            @Override
            public void onComplete() {
                Intent intent = new Intent();
                intent.setClass(UserLoginRegActivity.this,SplashActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                // Server errors are read as JSON with a msg field, for example a message of
                // {"msg":"text"} shows "text". If parsing throws a JSONException, the raw message
                // is shown instead, or the generic failure text when that message is null.
                String msg = null;
                try {
                    msg = new JSONObject(e.getMessage()).getString("msg");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    msg = e.getMessage() != null ? e.getMessage() : "登录失败！";
                }
                Toast.makeText(UserLoginRegActivity.this, msg,Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(LoginModel login) {
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }


                // The typed phone and password are saved as entered, followed by the id, token and
                // profile fields returned by the server.
                UserInfoUtil.saveUserPhone(etUserPhone.getText().toString());
                UserInfoUtil.saveUserPw(etUserPwd.getText().toString());
                UserInfoUtil.saveUserId(login.getUser_id());
                UserInfoUtil.saveUserToken(login.getToken());
                UserInfoUtil.saveName(login.getName());
                // An empty cloud_manager_competence maps to 0; otherwise the string is parsed, so
                // "2" saves 2.
                UserInfoUtil.saveManager(login.getCloud_manager_competence().equals("") ? 0 : Integer.valueOf(login.getCloud_manager_competence()));
                UserInfoUtil.saveBroadLinkStatus(login.getIs_bolian());
                UserInfoUtil.saveEzStatus(login.getIs_yingshi());
                UserInfoUtil.saveBroadLinkPwd(login.getBolian_pwd());
                UserInfoUtil.saveLockAccessToken(login.getLock_access_token());
                UserInfoUtil.saveLockRefreshToken(login.getLock_refresh_token());
                UserInfoUtil.saveHeadPortrait(login.getPortrait());
                UserInfoUtil.saveSex(Integer.valueOf(login.getGender()));
                UserInfoUtil.saveBirthday(login.getBirthday());
                UserInfoUtil.saveEmail(login.getEmail());
                UserInfoUtil.saveWechatId(login.getWechat_openid());
                UserInfoUtil.saveAlipayId(login.getAlipay_user_id());
                UserInfoUtil.saveYingshi_accountId(login.getYingshi_accountId());
                UserInfoUtil.saveYingshi_account_token(login.getYingshi_account_token());
                UserInfoUtil.saveYingshi_account_expireTime(login.getYingshi_account_expireTime());

                // The lock tokens just saved are also handed to JhomeUtil so the lock layer starts
                // with the new session.
                JhomeUtil.initLock(login.getLock_access_token(), login.getLock_refresh_token());

                // exitAllActivity() is called first only when FinalStaticUtil.allActivity holds no
                // MainActivity; MainActivity is started in both cases.
                if (!hasMain()){
                    exitAllActivity();
                }
                Intent intent = new Intent(UserLoginRegActivity.this, MainActivity.class);
                startActivity(intent);

                Toast.makeText(UserLoginRegActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "UserId：" + UserInfoUtil.getUserId());

            }
        },
        etUserPhone.getText().toString(),etUserPwd.getText().toString());
    }

    /**
     * Static, so it can be called without an instance; it uses userLoginRegActivity as context.
     * When WeChat is installed, a SendAuth request with the userinfo scope is sent; this method
     * itself receives no reply. Otherwise the user is asked to install WeChat.
     */
    public static void loginWx(){
        api = WXAPIFactory.createWXAPI(userLoginRegActivity, FinalStaticUtil.WX_APPID, true);
        api.registerApp(FinalStaticUtil.WX_APPID);
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (sIsWXAppInstalledAndSupported){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_request";
            api.sendReq(req);
        }else {
            Toast.makeText(userLoginRegActivity,"请先安装微信",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back is intercepted, so leaving this screen goes through the exit confirmation instead of
     * simply finishing it.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    private void exitApp() {
        NormalDialog dialog = new NormalDialog(this);
        dialog.setTitle("退出提醒");
        dialog.content("是否退出App？");
        // The first button only dismisses the dialog; the second calls exitAllActivity() and then
        // dismisses.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        },new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                exitAllActivity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the Alipay authorization outcome. Only result code 9000 leads to a server login,
     * and any other code is dropped without a message.
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            if (resultCode == 9000){
                // The auth_code is taken out of the result bundle and kept in Constant.AUTH_CODE,
                // so the bind path in onError can pass it on.
                Constant.AUTH_CODE = bundleToString(bundle);
                // Only the auth code and the login type "alipay" are supplied, and the other
                // parameters are null. Results are observed on the main thread because login() and
                // onError update the UI.
                HttpLoginMethods.getInstance().outerLogin(null,null,null,null,Constant.AUTH_CODE,null,"alipay")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<HttpBaseResult<LoginModel>>() {
                            @Override
                            public void onNext(HttpBaseResult<LoginModel> result) {
                                login(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An unknown-host failure is only logged. Any other error message
                                // is parsed as JSON whose data field is itself parsed as JSON
                                // holding alipay_user_id. That id sends the user to IsBindActivity
                                // under request code 1002, and a parse failure shows the generic
                                // failure toast.
                                if (!(e instanceof UnknownHostException)){
                                    String str_json = e.getLocalizedMessage();
                                    try {
                                        String str_data = new JSONObject(str_json).getString("data");
                                        String alipay_user_id = new JSONObject(str_data).getString("alipay_user_id");
                                        Intent intent = new Intent();
                                        intent.putExtra("openId",alipay_user_id);
                                        intent.putExtra("code",Constant.AUTH_CODE);
                                        intent.putExtra("loginType","alipay");
                                        intent.setClass(UserLoginRegActivity.this,IsBindActivity.class);
                                        startActivityForResult(intent,1002);
                                    } catch (Exception jsonException) {
                                        jsonException.printStackTrace();
                                        Toast.makeText(UserLoginRegActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                                Log.d(TAG, String.valueOf(e.getMessage()));

                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "success");
                            }
                        });
            }
        }
    };

    /**
     * Starts Alipay account authorization through OpenAuthTask with the auth URL in bizParam; the
     * outcome arrives later in openAuthCallback.
     */
    private void openAuthScheme() {
        Map<String,String> bizParam = new HashMap<String,String>();
        bizParam.put("url","https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");
        OpenAuthTask authTask = new OpenAuthTask(this);
        authTask.execute("__jhome__", OpenAuthTask.BizType.AccountAuth,bizParam,openAuthCallback,true);
    }

    /**
     * Finishes the Alipay path. Unlike userLogin(), it takes the phone number from the server
     * model, stores no password, and starts MainActivity without the hasMain() check.
     */
    private void login(HttpBaseResult<LoginModel> result){
        LoginModel login = result.getData();
        UserInfoUtil.saveUserPhone(login.getPhone_mob());
        UserInfoUtil.saveUserId(login.getUser_id());
        UserInfoUtil.saveUserToken(login.getToken());
        UserInfoUtil.saveName(login.getName());
        UserInfoUtil.saveManager(login.getCloud_manager_competence().equals("") ? 0 : Integer.valueOf(login.getCloud_manager_competence()));
        UserInfoUtil.saveBroadLinkStatus(login.getIs_bolian());
        UserInfoUtil.saveEzStatus(login.getIs_yingshi());
        UserInfoUtil.saveBroadLinkPwd(login.getBolian_pwd());
        UserInfoUtil.saveLockAccessToken(login.getLock_access_token());
        UserInfoUtil.saveLockRefreshToken(login.getLock_refresh_token());
        UserInfoUtil.saveHeadPortrait(login.getPortrait());
        UserInfoUtil.saveSex(Integer.valueOf(login.getGender()));
        UserInfoUtil.saveBirthday(login.getBirthday());
        UserInfoUtil.saveEmail(login.getEmail());
        UserInfoUtil.saveWechatId(login.getWechat_openid());
        UserInfoUtil.saveAlipayId(login.getAlipay_user_id());
        UserInfoUtil.saveYingshi_accountId(login.getYingshi_accountId());
        UserInfoUtil.saveYingshi_account_token(login.getYingshi_account_token());
        UserInfoUtil.saveYingshi_account_expireTime(login.getYingshi_account_expireTime());

        JhomeUtil.initLock(login.getLock_access_token(), login.getLock_refresh_token());

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
        Log.d(TAG, result.toString());
    }

    /**
     * Copies the bundle into a JSONObject and returns its auth_code entry. A null bundle yields
     * the four-letter string "null". A bundle without auth_code yields null, because the lookup
     * throws and str stays null.
     */
    private String bundleToString(Bundle bundle){

        String str = "null";
        if (bundle == null){
            return str;
        }

        str = null;
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys){
            try {
                // A value that put() rejects is skipped with a stack trace, and the rest of the
                // keys are still copied.
                json.put(key,bundle.get(key));
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            str = json.getString("auth_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return str;
    }
    /**
     * Scans FinalStaticUtil.allActivity by simple class name and stops at the first MainActivity;
     * an empty list gives false.
     */
    private boolean hasMain(){
        boolean hasMain = false;
        List<AppCompatActivity> activities = FinalStaticUtil.allActivity;
        for (AppCompatActivity activity:activities){
            String simple = activity.getClass().getSimpleName();
            LogUtil.e("UserLoginRegActivity",simple);
            if ("MainActivity".equals(simple)){
                hasMain = true;
                break;
            }
        }
        return hasMain;
    }

    /**
     * Asks for READ_PHONE_STATE with this activity as the OnPermission callback, so the answer
     * arrives in hasPermission() or noPermission().
     */
    private void requestPhoneStatePermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(this);
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // A partial grant (all is false) requests the permission again.
        if (!all){
            requestPhoneStatePermission();
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean quick) {
        // When quick is true, a dialog offers exit through the first button or the app's
        // permission settings through the second; the settings button leaves the dialog open.
        // Otherwise the permission is requested again.
        if (quick){
            NormalDialog dialog = new NormalDialog(this);
            dialog.setTitle("权限提醒");
            dialog.content("权限不足！是否前往设置界面手动授权！");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    exitAllActivity();
                    dialog.dismiss();
                }
            },new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    XXPermissions.gotoPermissionSettings(UserLoginRegActivity.this, true);
                }
            });
            dialog.show();
        }else {
            requestPhoneStatePermission();
        }
    }
}
