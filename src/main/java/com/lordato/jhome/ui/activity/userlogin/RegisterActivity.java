/*
 * Runs one screen in three modes chosen by the isforget extra: 0 registers a new account, 1 resets
 * a forgotten password, and 2 changes the password of the stored phone. In every mode, requesting
 * an SMS code needs an 11-character phone and the image captcha text. Submitting needs that code
 * plus a matching password of at least six characters. Each network call uses an anonymous
 * DisposableObserver that shows the msg field of a JSON error body, or else the raw message. A
 * background thread drives a 60-second countdown on the SMS-code button through the handler. After
 * a successful registration the screen opens BindActivity or UserLoginRegActivity.
 */
package com.lordato.jhome.ui.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.model.login.PhotoCodeModel;
import com.lordato.jhome.api.model.login.RegisterModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.WebviewAcivity;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserPhone, etUserPwd, etUserRePwd, etUserPhoneCode, etUserPhotoCode;
    private TextView userPhoneCode, userPhotoCode, userContext, userRegText, privaceContext,
            userAgreement, privaceStatement;
    private Button regConfirm;
    private ImageView regExit, ivPhotoCode, agreementExit, privaceExit;
    private RelativeLayout RlAgreement, RlPrivace;
    private LinearLayout llAgreement;
    private WebView webview;
    /**
     * 0 means registration and is the default when the extra is missing, 1 means forgot password,
     * 2 means change password; onClick treats any value other than 1 or 2 as registration.
     */
    private int isforget;
    /**
     * All four come from the launching intent; only a flag equal to "third" makes onNext forward
     * openId, code and loginType to BindActivity.
     */
    private String flag = null, code, loginType, openId;
    /**
     * The privacy-policy page shown in the embedded WebView; the jhome.site.url system property
     * replaces the base part.
     */
    private String url = System.getProperty("jhome.site.url", "http://www.app-site.example/app/") + "html_PrivacyPolicy.html";
    /**
     * Holds the observers passed through track so that onDestroy can dispose them; in this class
     * only the image-captcha request goes through track.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        isforget = getIntent().getIntExtra("isforget", 0);
        flag = getIntent().getStringExtra("flag");
        openId = getIntent().getStringExtra("openId");
        code = getIntent().getStringExtra("code");
        loginType = getIntent().getStringExtra("loginType");

        llAgreement = (LinearLayout) findViewById(R.id.ll_agreement);
        userRegText = (TextView) findViewById(R.id.user_reg_text);
        regConfirm = (Button) findViewById(R.id.register);
        etUserPhone = (EditText) findViewById(R.id.user_phone);
        etUserPhotoCode = (EditText) findViewById(R.id.user_photo_code);
        etUserPhoneCode = (EditText) findViewById(R.id.user_phone_code);
        etUserPwd = (EditText) findViewById(R.id.user_reg_pwd);
        etUserRePwd = (EditText) findViewById(R.id.user_regre_pwd);
        ivPhotoCode = (ImageView) findViewById(R.id.iv_photo_code);
        regExit = (ImageView) findViewById(R.id.reg_exit);
        agreementExit = (ImageView) findViewById(R.id.agreement_exit);
        privaceExit = (ImageView) findViewById(R.id.privace_exit);
        userPhoneCode = (TextView) findViewById(R.id.tv_phonecode_get);
        userPhotoCode = (TextView) findViewById(R.id.tv_photocode_get);
        userAgreement = (TextView) findViewById(R.id.user_agreement);
        privaceStatement = (TextView) findViewById(R.id.privacy_statement);
        userContext = (TextView) findViewById(R.id.user_context);
        userContext.setMovementMethod(ScrollingMovementMethod.getInstance());
        RlAgreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        RlPrivace = (RelativeLayout) findViewById(R.id.rl_privace);

        ivPhotoCode.setOnClickListener(this);
        regExit.setOnClickListener(this);
        regConfirm.setOnClickListener(this);
        userPhoneCode.setOnClickListener(this);
        userPhotoCode.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        agreementExit.setOnClickListener(this);
        privaceStatement.setOnClickListener(this);
        privaceExit.setOnClickListener(this);

        // Modes 1 and 2 relabel the title, the button and the password hints, and hide the
        // agreement row; INVISIBLE keeps its space in the layout. Mode 2 also fills in the stored
        // phone and moves the cursor to its end.
        if (isforget == 1) {
            llAgreement.setVisibility(View.INVISIBLE);
            userRegText.setText("忘记密码");
            regConfirm.setText("提交");
            etUserPwd.setHint("请输入新密码");
            etUserRePwd.setHint("请再次输入新密码");
        } else if (isforget == 2) {
            llAgreement.setVisibility(View.INVISIBLE);
            userRegText.setText("修改密码");
            regConfirm.setText("提交");
            etUserPhone.setText(UserInfoUtil.getUserPhone());
            etUserPhone.setSelection(UserInfoUtil.getUserPhone().length());
            etUserPwd.setHint("请输入新密码");
            etUserRePwd.setHint("请再次输入新密码");
        }


        webview = (WebView) findViewById(R.id.webview);

        //得到webview设置
        WebSettings webSettings = webview.getSettings();
        //允许使用js
        webSettings.setJavaScriptEnabled(true);
        //载入url提供的网址
        webview.loadUrl(url);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_exit:
                finish();
                break;
            case R.id.agreement_exit:
                regConfirm.setVisibility(View.VISIBLE);//恢复注册按钮
                RlAgreement.setVisibility(View.GONE);
                break;
            case R.id.privace_exit:
                regConfirm.setVisibility(View.VISIBLE);//恢复注册按钮
                RlPrivace.setVisibility(View.GONE);
                break;
            case R.id.register:
                // The && chain stops at the first failing check, so only that check's toast shows;
                // the order is phone, SMS code, password, confirmation. The image captcha is not
                // checked here, because it is only needed to request the SMS code.
                if (etIsPhone() && etIsPhoneCode() && etIsUserPwd() && etIsUserRePwd()) {
                    if (isforget != 1 && isforget != 2) {
                        //注册账号
                        registerAccount();
                    } else {
                        //设置新密码
                        setFogetPwd();
                    }
                }
                break;
            case R.id.iv_photo_code:
                // Tapping the captcha image fetches a new one; the request sends the phone number,
                // so the phone is validated first.
                if (etIsPhone()) {
                    getPhotoCode();
                }
                break;
            case R.id.user_agreement:
                toWebview(1);
                break;
            case R.id.privacy_statement:
                toWebview(0);
                break;
            case R.id.tv_photocode_get:
                if (etIsPhone()) {
                    //点击获取再次获取图形验证
                    getPhotoCode();
                    // After the first fetch the text link is swapped for the image, so later
                    // refreshes come from tapping ivPhotoCode.
                    userPhotoCode.setVisibility(View.GONE);
                    ivPhotoCode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_phonecode_get:
                if (etIsPhone() && etIsPhotoCode()) {
                    // The countdown starts and the button is disabled before the request is sent,
                    // so the button stays locked for the full 60 seconds even if the request
                    // fails.
                    startTime();
                    userPhoneCode.setEnabled(false);
                    if (isforget != 1 && isforget != 2) {
                        //发送短信验证
                        getPhoneCode();
                    } else {
                        //获取忘记密码验证码
                        getForGetCode();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toWebview(int type) {
        //协议
        Intent intent = new Intent(this, WebviewAcivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Starts a new thread that sends 60, 59, … down to 1 to handler, sleeping one second after
     * each. When i reaches 1, isEnd is cleared and the loop stops after that last sleep, so
     * exactly 60 messages are sent.
     */
    private void startTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isEnd = true;
                for (int i = 60; isEnd; i--) {
                    handler.sendEmptyMessage(i);
                    if (i == 1) {
                        isEnd = false;
                    }
                    SystemClock.sleep(1000);
                }
            }
        }).start();
    }

    /**
     * Created during activity construction on the UI thread, so its callback runs there and may
     * update views. Messages from the countdown thread carry the seconds left in msg.what: 42
     * shows "42s", and 1 restores the original label and enables the button again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                userPhoneCode.setText("点击获取");
                userPhoneCode.setEnabled(true);
            } else {
                userPhoneCode.setText(msg.what + "s");
            }
            return false;
        }
    });

    /**
     * 检验是否为空
     */
    private boolean etIsNotEmpty(EditText et) {
        // Only an empty string counts as empty; text made only of spaces passes.
        return !(et.getText().toString() == null || "".equals(et.getText().toString()));
    }

    /**
     * 提示
     */
    private void showToast(String string) {
        // A null message is dropped instead of being passed to Toast.
        if (string != null) {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 校验手机号
     */
    private boolean etIsPhone() {
        if (etIsNotEmpty(etUserPhone)) {
            // Only the length is checked, so exactly 11 characters pass; a 10-character entry
            // shows the wrong-number toast.
            if (etUserPhone.getText().toString().length() == 11) {
                return true;
            } else {
                showToast("请输入正确的手机号码！");
            }
        } else {
            showToast("请输入手机号码！");
        }
        return false;
    }

    /**
     * 校验是否输入了图片验证码
     */
    private boolean etIsPhotoCode() {
        if (etIsNotEmpty(etUserPhotoCode)) {
            return true;
        }
        showToast("请输入图片验证码！");
        return false;
    }

    /**
     * 校验手机验证码
     */
    private boolean etIsPhoneCode() {
        if (etIsNotEmpty(etUserPhoneCode)) {
            return true;
        }
        showToast("请输入手机验证码！");
        return false;
    }

    /**
     * 校验密码
     */
    private boolean etIsUserPwd() {
        if (etIsNotEmpty(etUserPwd)) {
            // EditText.length() counts the characters of the current text, so "12345" (5) fails
            // and "123456" passes.
            if (etUserPwd.length() >= 6) {
                return true;
            }
            showToast("密码长度不小于6位！");
        } else {
            showToast("请输入密码！");
        }
        return false;
    }

    /**
     * 校验确认密码
     */
    private boolean etIsUserRePwd() {
        if (etIsNotEmpty(etUserRePwd)) {
            // Exact string comparison, with case and whitespace included.
            if (etUserPwd.getText().toString().equals(etUserRePwd.getText().toString())) {
                return true;
            }
            showToast("两次输入的密码不一致！");
        } else {
            showToast("再次输入密码为空！");
        }
        return false;
    }

    /**
     * 图形校验码
     */
    private void getPhotoCode() {
        // Wrapped in track so that onDestroy disposes this observer and no image is loaded into a
        // destroyed screen.
        HttpLoginMethods.getInstance().getPhotoCode(track(new DisposableObserver<PhotoCodeModel>() {
            @Override
            public void onError(Throwable e) {
                String msg = null;
                try {
                    JSONObject object = new JSONObject(e.getMessage());
                    msg = object.getString("msg");
                } catch (JSONException | NullPointerException e1) {
                    e1.printStackTrace();
                    msg = e.getMessage() != null ? e.getMessage() : "获取验证码失败！";
                }
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(PhotoCodeModel photoCodeModel) {
                String url = photoCodeModel.getImageUrl();
                LogUtil.e("Register", url);
                // Memory and disk caching are both turned off so that each request shows a freshly
                // loaded captcha, not an earlier cached image.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.spzw)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(RegisterActivity.this)
                        .load(url)
                        .apply(options)
                        .into(ivPhotoCode);
            }

            @Override
            public void onComplete() {
            }
        }), etUserPhone.getText().toString());
    }

    /**
     * 注册验证码
     */
    private void getPhoneCode() {
        // Sends the phone together with the typed captcha text; getForGetCode sends the same two
        // values for the reset modes.
        HttpLoginMethods.getInstance().getPhoneCode(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                String msg = null;
                try {
                    JSONObject object = new JSONObject(e.getMessage());
                    msg = object.getString("msg");
                } catch (JSONException | NullPointerException e1) {
                    e1.printStackTrace();
                    msg = e.getMessage() != null ? e.getMessage() : "获取验证码失败！";
                }
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object result) {
                Toast.makeText(RegisterActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }, etUserPhone.getText().toString(), etUserPhotoCode.getText().toString());
    }

    /**
     * 忘记密码验证码
     */
    private void getForGetCode() {
        HttpLoginMethods.getInstance().getFogetCode(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                String msg = null;
                try {
                    JSONObject object = new JSONObject(e.getMessage());
                    msg = object.getString("msg");
                } catch (JSONException | NullPointerException e1) {
                    e1.printStackTrace();
                    msg = e.getMessage() != null ? e.getMessage() : "获取验证码失败！";
                }
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object result) {
                Toast.makeText(RegisterActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }, etUserPhone.getText().toString(), etUserPhotoCode.getText().toString());
    }

    /**
     * 注册账号
     */
    private void registerAccount() {
        HttpLoginMethods.getInstance().userRegister(new DisposableObserver<RegisterModel>() {
            @Override
            public void onError(Throwable e) {
                // For a plain Throwable, getLocalizedMessage returns the same text as getMessage;
                // it is parsed as JSON the same way as in the other callbacks.
                String errorJson = e.getLocalizedMessage();
                String msg = null;
                try {
                    JSONObject object = new JSONObject(errorJson);
                    msg = object.getString("msg");
                } catch (JSONException | NullPointerException e1) {
                    e1.printStackTrace();
                    msg = errorJson != null ? errorJson : "注册失败！";
                }
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RegisterModel registerModel) {
                Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                // A third-party sign-up (flag "third") continues to BindActivity with the ids it
                // was launched with; any other sign-up goes to UserLoginRegActivity.
                if ("third".equals(flag)) {
                    Intent intent = new Intent(RegisterActivity.this, BindActivity.class);
                    intent.putExtra("openId", openId);
                    intent.putExtra("code", code);
                    intent.putExtra("loginType", loginType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RegisterActivity.this, UserLoginRegActivity.class);
                    // Request code 1; onActivityResult then closes this screen and passes a
                    // RESULT_OK result on to whoever launched it.
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onComplete() {
            }
        }, etUserPhone.getText().toString(),
                etUserPwd.getText().toString(),
                etUserPhoneCode.getText().toString());
    }


    /**
     * 找回密码
     */
    private void setFogetPwd() {
        HttpLoginMethods.getInstance().setFogetPwd(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                String errorJson = e.getLocalizedMessage();
                String msg = null;
                try {
                    JSONObject object = new JSONObject(errorJson);
                    msg = object.getString("msg");
                } catch (JSONException | NullPointerException e1) {
                    e1.printStackTrace();
                    msg = errorJson != null ? errorJson : "提交失败！";
                }
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object model) {
                // onClick calls setFogetPwd only when isforget is 1 or 2, so one of these branches
                // always sets message.
                String message = null;
                if (isforget == 1) {
                    message = "重置成功！";
                } else if (isforget == 2) {
                    message = "修改成功！";
                }
                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onComplete() {
            }
        }, etUserPhone.getText().toString(),
                etUserPwd.getText().toString(),
                etUserPhoneCode.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Disposing the tracked observers before the base teardown stops any pending captcha
        // result from reaching the destroyed views.
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Adds the observer to mDisposables and returns the same object, so a call can wrap an
     * argument inline and keep its type.
     */
    private <T extends Disposable> T track(T d) {
        mDisposables.add(d);
        return d;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result closes this screen; only RESULT_OK also passes the returned data on as this
        // screen's own result. requestCode is not checked.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            finish();
        }
    }
}
