/*
 * Shows the sign-in screen. It checks that the phone and password fields are filled, sends them
 * through HttpLoginMethods.userLogin and, on success, saves the returned LoginModel fields with
 * UserInfoUtil before opening MainActivity. A modal WaitDialog is built once in initView, shown
 * just before the request, and dismissed in onError and in onNext. The phone field is filled in
 * from the stored phone, so a returning user only types the password. The forgot-password link
 * opens RegisterActivity with the isforget extra set to 1.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserPhone, etUserPwd;
    private TextView userForgetPwd;
    private Button btnConfirm;
    private ImageView ivBack;
    /**
     * Built in initView with a translucent theme and made non-cancelable, so neither back nor an
     * outside tap closes it while a request runs; only the observer callbacks dismiss it.
     */
    private WaitDialog mWaitDialog;
    private String TAG = "LoginActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        etUserPhone = (EditText) findViewById(R.id.user_phone);
        etUserPwd = (EditText) findViewById(R.id.user_pwd);
        userForgetPwd = (TextView) findViewById(R.id.user_forget_pwd);
        btnConfirm = (Button) findViewById(R.id.login);
        ivBack = (ImageView) findViewById(R.id.login_exit);

        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        userForgetPwd.setOnClickListener(this);
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        // The phone saved by the last successful login is used here; when nothing is stored, the
        // null check skips this and the field stays empty.
        String phone = UserInfoUtil.getUserPhone();
        if (phone != null) {
            etUserPhone.setText(phone);
        }
        mWaitDialog.setWaitText("正在登录...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                // Phone is checked before password, so at most one toast appears per tap, and
                // userLogin runs only when both fields have text; the phone length is not checked
                // on this screen.
                if (etUserPhone.getText().toString() == null || "".equals(etUserPhone.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    if (etUserPwd.getText().toString() == null || "".equals(etUserPwd.getText().toString())) {
                        Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        userLogin();
                    }
                }
                break;
            case R.id.login_exit:
                finish();
                break;
            case R.id.user_forget_pwd:
                Intent intentForget = new Intent(this, RegisterActivity.class);
                // RegisterActivity reads this value; 1 puts it in forgot-password mode, which
                // hides the agreement row and submits a reset instead of a registration.
                intentForget.putExtra("isforget", 1);
                startActivity(intentForget);
                break;
        }
    }

    /**
     * 用户登录
     */
    private void userLogin() {
        // Shown before the call so the user cannot tap login again while the request is in flight.
        mWaitDialog.show();
        HttpLoginMethods.getInstance().userLogin(new DisposableObserver<LoginModel>() {
            @Override
            public void onError(Throwable e) {
                String msg = null;
                try {
                    // The error message is read as a JSON body with a msg field; when it is not
                    // valid JSON, the raw exception message is shown instead.
                    JSONObject object = new JSONObject(e.getMessage());
                    msg = object.getString("msg");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    msg = e.getMessage();
                }
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                if (mWaitDialog != null)
                    mWaitDialog.dismiss();

            }

            @Override
            public void onNext(LoginModel login) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                // Both values are read from the fields again when the request succeeds, and saving
                // the phone is what lets initView fill it in on the next visit.
                UserInfoUtil.saveUserPhone(etUserPhone.getText().toString());
                UserInfoUtil.saveUserPw(etUserPwd.getText().toString());
                UserInfoUtil.saveUserId(login.getUser_id());
                UserInfoUtil.saveUserToken(login.getToken());
                UserInfoUtil.saveName(login.getName());
                // An empty cloud_manager_competence is stored as 0; otherwise the string is
                // parsed, e.g. "2" is stored as 2.
                UserInfoUtil.saveManager(login.getCloud_manager_competence().equals("") ? 0 : Integer.valueOf(login.getCloud_manager_competence()));
                UserInfoUtil.saveBroadLinkStatus(login.getIs_bolian());
                UserInfoUtil.saveEzStatus(login.getIs_yingshi());
                UserInfoUtil.saveBroadLinkPwd(login.getBolian_pwd());
                UserInfoUtil.saveLockAccessToken(login.getLock_access_token());
                UserInfoUtil.saveLockRefreshToken(login.getLock_refresh_token());
                UserInfoUtil.saveHeadPortrait(login.getPortrait());
                // Gender is parsed with no empty-string fallback, so the response must carry it as
                // a numeric string.
                UserInfoUtil.saveSex(Integer.valueOf(login.getGender()));
                UserInfoUtil.saveBirthday(login.getBirthday());
                UserInfoUtil.saveEmail(login.getEmail());
                UserInfoUtil.saveWechatId(login.getWechat_openid());
                UserInfoUtil.saveAlipayId(login.getAlipay_user_id());
                UserInfoUtil.saveYingshi_accountId(login.getYingshi_accountId());
                UserInfoUtil.saveYingshi_account_token(login.getYingshi_account_token());
                UserInfoUtil.saveYingshi_account_expireTime(login.getYingshi_account_expireTime());

                // The lock tokens are handed to JhomeUtil.initLock right after they are saved, so
                // the lock setup uses this login's tokens.
                JhomeUtil.initLock(login.getLock_access_token(), login.getLock_refresh_token());

                // exitAllActivity is called only when no MainActivity is tracked; a new
                // MainActivity is started in both cases.
                if (!hasMain()) {
                    exitAllActivity();
                }

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "UserId：" + UserInfoUtil.getUserId());
            }

            @Override
            public void onComplete() {
            }
        }, etUserPhone.getText().toString(), etUserPwd.getText().toString());
    }

    /**
     * Scans FinalStaticUtil.allActivity in order and compares simple class names, so any class
     * named MainActivity matches. It stops at the first match and returns false for an empty list.
     */
    private boolean hasMain() {
        boolean has = false;
        for (AppCompatActivity activity : FinalStaticUtil.allActivity) {
            String name = activity.getClass().getSimpleName();
            LogUtil.e("LoginActivity", name);
            if ("MainActivity".equals(name)) {
                has = true;
                break;
            }
        }
        return has;
    }
}
