/*
 * Binds a phone-number account to a third-party identity passed in by the launching Intent, then
 * either returns to the caller or logs in. The bind button checks both fields, then userBind
 * hashes the password with MD5 and sends it, the phone number and openId to bindAccount. openId
 * goes in the fourth argument for the "wechat" login type and in the fifth otherwise. On
 * completion bindInter picks the path: true saves openId through UserInfoUtil and finishes. False
 * calls userLogin, whose observer stores the returned profile through UserInfoUtil and opens
 * MainActivity.
 */
package com.lordato.jhome.ui.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.SplashActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "BindActivity";
    private Button bind;
    private EditText user_phone, user_pwd;
    private ImageView exit;
    /**
     * Third-party id from the launching Intent; userBind sends it as the wechat id when loginType
     * is "wechat" and as the alipay id otherwise.
     */
    private String openId;
    private String code,loginType;
    /**
     * Read from the Intent with default false; ControlBindActivity passes true. When true a
     * successful bind closes this screen, otherwise it logs in.
     */
    private boolean bindInter;
    /**
     * Recreated on every bind click, even when validation fails; userBind shows it and the bind
     * observers dismiss it.
     */
    private WaitDialog mWaitDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // Any missing extra reads as null, so openId and loginType can be null; a null loginType
        // takes the non-wechat branch in userBind.
        openId = getIntent().getStringExtra("openId");
        code = getIntent().getStringExtra("code");
        loginType = getIntent().getStringExtra("loginType");
        bindInter = getIntent().getBooleanExtra("bindInter",false);
        initView();
    }
    /*
        *
        * 绑定界面初始化
        */
    private void initView(){
        bind =findViewById(R.id.bind);
        bind.setOnClickListener(this);
        user_phone = findViewById(R.id.user_phone);
        // Prefills the last saved phone number and puts the cursor after its last character so it
        // can be edited at once.
        if(UserInfoUtil.getUserPhone()!= null){
            user_phone.setText(UserInfoUtil.getUserPhone());
            user_phone.setSelection(UserInfoUtil.getUserPhone().length());
        }
        user_pwd = findViewById(R.id.user_pwd);
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 绑定
            case R.id.bind:
                // Built before validation so userBind can rely on mWaitDialog being set.
                mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                mWaitDialog.setWaitText("正在绑定...");
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
                // Phone is checked before password, so one click shows at most one message, and
                // userBind runs only when both fields hold text.
                if(user_phone.getText().toString()==null || "".equals(user_phone.getText().toString())){
                    Toast.makeText(this,"手机号不能为空！",Toast.LENGTH_SHORT).show();
                }else if(user_pwd.getText().toString()==null || "".equals(user_pwd.getText().toString())){
                    Toast.makeText(this,"密码不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    userBind();
                }
                break;
            case R.id.exit:
                // Finishes without setting a result, so a caller waiting for one gets the default
                // cancelled code.
                finish();
                break;
        }
    }

    private void userBind(){
        // The dialog cannot be cancelled by the user, so it stays up until onError or onComplete
        // dismisses it.
        mWaitDialog.show();
        String md5Password = null;
        try {
            // The password is trimmed, UTF-8 encoded, MD5 hashed and hex-encoded, giving 32
            // lowercase hex characters; " abc " and "abc" give the same hash.
            md5Password = new String(Hex.encodeHex(DigestUtils.md5(user_pwd.getText().toString().trim().getBytes("UTF-8"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The branches differ only in where openId goes (fourth argument for wechat, fifth for
        // anything else) and in which id is saved in bind-only mode.
        if("wechat".equals(loginType)) {
            HttpLoginMethods.getInstance().bindAccount(
                    user_phone.getText().toString(),
                    md5Password,
                    loginType,
                    openId,
                    null
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object obj) {
                            // Values are only logged; success is signalled by onComplete.
                            Log.d(TAG, obj.toString());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, e.getMessage());
                            // The screen stays open with both fields filled, so the user can
                            // correct them and bind again.
                            Toast.makeText(BindActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                            mWaitDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "success");
                            Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            mWaitDialog.dismiss();
                            if (bindInter) {
                                // finish() only marks the activity to close, so the save on the
                                // next line still runs.
                                finish();
                                UserInfoUtil.saveWechatId(openId);
                            } else {
                                // Logs in with the same phone and password that were just bound.
                                userLogin();
                            }
                        }
                    });
        }else {
            HttpLoginMethods.getInstance().bindAccount(
                    user_phone.getText().toString(),
                    md5Password,
                    loginType,
                    null,
                    openId
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object obj) {
                            Log.d(TAG, obj.toString());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, e.getMessage());
                            Toast.makeText(BindActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                            mWaitDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "success");
                            Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            mWaitDialog.dismiss();
                            if (bindInter) {
                                finish();
                                // Same flow as the wechat branch, but openId is saved as the
                                // alipay id.
                                UserInfoUtil.saveAlipayId(openId);
                            } else {
                                userLogin();
                            }
                        }
                    });
        }
    }
    /*
    *
    * 保存登录后后台传回的所有信息
    */
    private void login(HttpBaseResult<LoginModel> result) {
        LoginModel login = result.getData();
        UserInfoUtil.saveUserPhone(login.getPhone_mob()); // 手机号
        UserInfoUtil.saveUserId(login.getUser_id());  // 用户id
        UserInfoUtil.saveUserToken(login.getToken()); // token
        UserInfoUtil.saveName(login.getName());   // 名字
        UserInfoUtil.saveManager(login.getCloud_manager_competence().equals("") ? 0 : Integer.valueOf(login.getCloud_manager_competence()));
        UserInfoUtil.saveBroadLinkStatus(login.getIs_bolian());
        UserInfoUtil.saveEzStatus(login.getIs_yingshi());
        UserInfoUtil.saveBroadLinkPwd(login.getBolian_pwd());
        UserInfoUtil.saveLockAccessToken(login.getLock_access_token()); // 智能门锁
        UserInfoUtil.saveLockRefreshToken(login.getLock_refresh_token()); // 智能门锁
        UserInfoUtil.saveHeadPortrait(login.getPortrait()); // 头像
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
    /*
        进行用户登录
     */
    private void userLogin() {
        // Login sends the typed password as is, not the MD5 form that userBind sends; the observer
        // is handed to HttpLoginMethods.userLogin instead of being subscribed here.
        DisposableObserver<LoginModel> disposableObserver = new DisposableObserver<LoginModel>() {
            @Override
            public void onComplete() {
                // Starts SplashActivity once the stream completes, after any MainActivity start
                // made in onNext.
                Intent intent = new Intent();
                intent.setClass(BindActivity.this,SplashActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                // The error message is read as JSON and its "msg" is shown, e.g. {"msg":"wrong
                // password"} shows wrong password; text that is not JSON or has no msg shows the
                // generic login failure text.
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    msg = jsonObject.getString("msg");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    msg = "登录失败";
                }
                Toast.makeText(BindActivity.this,msg,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(LoginModel login) {
                // The phone and password saved are the typed field values; everything else comes
                // from the response.
                UserInfoUtil.saveUserPhone(user_phone.getText().toString()); // 手机号
                UserInfoUtil.saveUserPw(user_pwd.getText().toString()); // 密码
                UserInfoUtil.saveUserId(login.getUser_id());  // 用户id
                UserInfoUtil.saveUserToken(login.getToken()); // token
                UserInfoUtil.saveName(login.getName());   // 名字
                // An empty competence string saves 0; any other value is parsed, so "2" saves 2.
                // Non-numeric text throws NumberFormatException, and so does the gender parse
                // below.
                UserInfoUtil.saveManager(login.getCloud_manager_competence().equals("") ? 0 : Integer.valueOf(login.getCloud_manager_competence()));
                UserInfoUtil.saveBroadLinkStatus(login.getIs_bolian());
                UserInfoUtil.saveEzStatus(login.getIs_yingshi());
                UserInfoUtil.saveBroadLinkPwd(login.getBolian_pwd());
                UserInfoUtil.saveLockAccessToken(login.getLock_access_token()); // 智能门锁
                UserInfoUtil.saveLockRefreshToken(login.getLock_refresh_token()); // 智能门锁
                UserInfoUtil.saveHeadPortrait(login.getPortrait()); // 头像
                UserInfoUtil.saveSex(Integer.valueOf(login.getGender()));
                UserInfoUtil.saveBirthday(login.getBirthday());
                UserInfoUtil.saveEmail(login.getEmail());
                UserInfoUtil.saveWechatId(login.getWechat_openid());
                UserInfoUtil.saveAlipayId(login.getAlipay_user_id());
                UserInfoUtil.saveYingshi_accountId(login.getYingshi_accountId());
                UserInfoUtil.saveYingshi_account_token(login.getYingshi_account_token());
                UserInfoUtil.saveYingshi_account_expireTime(login.getYingshi_account_expireTime());
                //初始化smartlock
                JhomeUtil.initLock(login.getLock_access_token(), login.getLock_refresh_token());

                // When a MainActivity is already tracked, the other activities are kept and
                // MainActivity is simply started.
                if (!hasMain()) {
                    exitAllActivity(); // 清空所有从而 方便跳转到主界面
                }
                Intent intent = new Intent(BindActivity.this, MainActivity.class);
                startActivity(intent);
                Toast.makeText(BindActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "UserId：" + UserInfoUtil.getUserId());
            }
        };
        HttpLoginMethods.getInstance().userLogin(disposableObserver, user_phone.getText().toString(), user_pwd.getText().toString());
}
    // 判断是否有main界面
    private boolean hasMain() {
        // Compares simple class names only, so any class named MainActivity counts; stops at the
        // first match and returns false when FinalStaticUtil.allActivity is empty.
        boolean hasMain = false;
        for (AppCompatActivity activity : FinalStaticUtil.allActivity) {
            String shortName = activity.getClass().getSimpleName();
            LogUtil.e("UserLoginRegActivity", shortName);
            if ("MainActivity".equals(shortName)) {
                hasMain = true;
                break;
            }
        }
        return hasMain;
    }
}
