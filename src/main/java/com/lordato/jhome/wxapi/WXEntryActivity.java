/*
 * Receives the result of a WeChat sign-in and turns it into an app login. onCreate and onNewIntent
 * hand the incoming intent to the WeChat SDK, which calls onResp; a successful SendAuth response
 * stores its code and posts message 1001, whose handler calls login(). login() sends the code to
 * the server: on success the returned profile is saved through UserInfoUtil and MainActivity
 * opens, while an error carrying a wechat_openid sends the user to a binding screen. The code
 * field is the state shared along this path, and results from the binding screen come back through
 * onActivityResult.
 */
package com.lordato.jhome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.userlogin.BindActivity;
import com.lordato.jhome.ui.activity.userlogin.ControlBindActivity;
import com.lordato.jhome.ui.activity.userlogin.IsBindActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity11";
    private IWXAPI api;
    private String url = "https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code";
    /**
     * Set only in onResp, and read by login() and by both binding intents in onError, so it must
     * hold a value before message 1001 is sent.
     */
    private String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        getIntent();
        // 传入SDK自启动拉起App Intent
        api = WXAPIFactory.createWXAPI(this, FinalStaticUtil.WX_APPID);
        api.registerApp(FinalStaticUtil.WX_APPID);
        // handleIntent calls back onReq or onResp on this activity when the intent carries a
        // WeChat message; false means it carried none, so the screen closes.
        Boolean result = api.handleIntent(getIntent(), this);
        if (!result) {
            Log.d(TAG, "参数不合法，未被SDK处理，退出");
            finish();
        }


    }

    /**
     * Message 1001 is queued by onResp, so login() runs after onResp has returned rather than
     * inside the SDK callback.
     */
    Handler mHandler = new Handler() {


        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {


                case 1001:


                    login();


                    break;

            }

        }


    };


    private void login() {

        // Only the authorization code and the "wechat" login type are sent; the callbacks are
        // observed on the main thread because they start activities and show toasts.
        HttpLoginMethods.getInstance().outerLogin(null, null,
                null, null, code, null, "wechat")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpBaseResult<LoginModel>>() {
                    @Override
                    public void onNext(HttpBaseResult<LoginModel> loginModelHttpBaseResult) {
                        LoginModel loginModel = loginModelHttpBaseResult.getData();
                        //将用户信息保存到本地 电话号 用户id  token  姓名
                        UserInfoUtil.saveUserPhone(loginModel.getPhone_mob());
                        UserInfoUtil.saveUserId(loginModel.getUser_id());
                        UserInfoUtil.saveUserToken(loginModel.getToken());
                        UserInfoUtil.saveName(loginModel.getName());
                        // An empty competence string is saved as 0 and "2" as 2; a non-numeric
                        // string makes Integer.valueOf throw NumberFormatException.
                        UserInfoUtil.saveManager(loginModel.getCloud_manager_competence().equals("") ? 0 : Integer.valueOf(loginModel.getCloud_manager_competence()));
                        UserInfoUtil.saveBroadLinkStatus(loginModel.getIs_bolian());
                        UserInfoUtil.saveEzStatus(loginModel.getIs_yingshi());
                        UserInfoUtil.saveBroadLinkPwd(loginModel.getBolian_pwd());
                        UserInfoUtil.saveLockAccessToken(loginModel.getLock_access_token());
                        UserInfoUtil.saveLockRefreshToken(loginModel.getLock_refresh_token());
                        UserInfoUtil.saveHeadPortrait(loginModel.getPortrait());
                        // Unlike the competence value above, gender has no empty-string guard, so
                        // an empty value throws here.
                        UserInfoUtil.saveSex(Integer.valueOf(loginModel.getGender()));
                        UserInfoUtil.saveBirthday(loginModel.getBirthday());
                        UserInfoUtil.saveEmail(loginModel.getEmail());
                        UserInfoUtil.saveWechatId(loginModel.getWechat_openid());
                        UserInfoUtil.saveAlipayId(loginModel.getAlipay_user_id());
                        UserInfoUtil.saveYingshi_accountId(loginModel.getYingshi_accountId());
                        UserInfoUtil.saveYingshi_account_token(loginModel.getYingshi_account_token());
                        UserInfoUtil.saveYingshi_account_expireTime(loginModel.getYingshi_account_expireTime());

                        // Starts the lock client with the same two tokens that were just stored.
                        JhomeUtil.initLock(loginModel.getLock_access_token(), loginModel.getLock_refresh_token());

                        // This screen is not closed here; onComplete, which follows a successful
                        // onNext, closes it.
                        Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                        startActivity(intent);
                        Toast.makeText(WXEntryActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, loginModelHttpBaseResult.toString());


                    }

                    @Override
                    public void onError(Throwable e) {
                        // An UnknownHostException skips the parsing and is only logged, so this
                        // branch leaves the activity open.
                        if (!(e instanceof UnknownHostException)) {
                            String errorMessage = e.getLocalizedMessage();
                            try {
                                // The error message must be JSON whose "data" field, read as text
                                // and parsed again, holds wechat_openid. A missing or other
                                // message closes the activity.
                                JSONObject jsonObject = new JSONObject(errorMessage);
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                String wechat_openid = jsonObject1.getString("wechat_openid");
                                Intent intent = new Intent();
                                intent.putExtra("openId", wechat_openid);
                                intent.putExtra("code", code);
                                intent.putExtra("loginType", "wechat");
                                intent.setClass(WXEntryActivity.this, IsBindActivity.class);
                                // When ControlBindActivity.bindWechatInter is set, this screen
                                // closes and BindActivity opens with bindInter true; otherwise
                                // IsBindActivity opens under request 1002, whose result
                                // onActivityResult reads.
                                if (ControlBindActivity.bindWechatInter) {
                                    finish();
                                    Intent intent1 = new Intent();
                                    intent1.setClass(WXEntryActivity.this, BindActivity.class);
                                    intent1.putExtra("loginType", "wechat");
                                    intent1.putExtra("openId", wechat_openid);
                                    intent1.putExtra("bindInter", true);
                                    startActivity(intent1);

                                } else {
                                    startActivityForResult(intent, 1002);
                                }

                            } catch (Exception e1) {
                                finish();
                                e1.printStackTrace();
                            }

                        }
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "success");
                        finish();

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance receives the new WeChat response here and closes only when the SDK
        // does not handle it.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the returned data to the login screen's SDK instance with this activity as the
        // handler, so any WeChat message in it reaches onReq or onResp here.
        UserLoginRegActivity.api.handleIntent(data, this);

        // For request 1002, result 1003 reports 1004 to the caller, starts a new WeChat login
        // through UserLoginRegActivity and closes; 1005 only closes; any other code keeps the
        // screen open.
        if (requestCode == 1002) {
            if (1003 == resultCode) {
                setResult(1004);
                UserLoginRegActivity.loginWx();
                finish();

            } else if (1005 == resultCode) {
                finish();
            }


        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests sent from WeChat are only logged and never answered.
        Log.d(TAG, baseReq.toString());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, baseResp.toString());

        // Only a sign-in answer carries a code; any other answer just closes this screen.
        if (!(baseResp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Stored before the message is sent, since login() reads this field when the handler runs.
        code = ((SendAuth.Resp) baseResp).code;

        mHandler.sendEmptyMessage(1001);

    }


}
