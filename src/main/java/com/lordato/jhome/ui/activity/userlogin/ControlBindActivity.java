/*
 * Settings screen with two switches that show and change whether the account is linked to wechat
 * and to alipay. Switch state comes from the ids stored by UserInfoUtil, read in initView and
 * again in onResume, so ids saved by other screens show up on return. Turning a switch off calls
 * unbindAccount; on completion it clears the stored id, and on failure it turns the switch back
 * on. Turning wechat on sends a WeChat SDK authorization request when WeChat is installed. Turning
 * alipay on runs an OpenAuthTask, and its auth code goes to outerLogin. An error from outerLogin
 * that carries an alipay_user_id opens BindActivity in bind-only mode.
 */
package com.lordato.jhome.ui.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlBindActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ControlBindActivity"; // 打印
    public static IWXAPI api; // 微信登陆
    /**
     * Set to true by loginWx and not reset anywhere in this class.
     */
    public static boolean bindWechatInter = false;
    private Switch wx_switch,alipay_switch;
    /**
     * wechatId and alipayId are read once in initData; onResume reads UserInfoUtil again rather
     * than these fields.
     */
    private String wechatId,alipayId,md5Password;
    private TextView title; // 标题
    private ImageView basics_back;
    private WaitDialog mWaitDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_activity);
        // initData must run first because initView reads wechatId and alipayId.
        initData();
        initView();

    }

    private void initData(){
        wechatId = UserInfoUtil.getWechatId();
        alipayId = UserInfoUtil.getAlipayId();
        md5Password = null;
        try {
            md5Password = new String(Hex.encodeHex(DigestUtils.md5(UserInfoUtil.getUserPw().trim().getBytes("UTF-8"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private void initView(){
        wx_switch = findViewById(R.id.wx_switch);
        alipay_switch = findViewById(R.id.alipay_switch);
        wx_switch.setOnClickListener(this);
        alipay_switch.setOnClickListener(this);
        basics_back = findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText("社交账号绑定");
        // A null or empty stored id means unlinked; unbinding stores an empty string, which also
        // reads as unlinked here.
        if(wechatId != null && !wechatId.isEmpty()){
            wx_switch.setChecked(true);
        }else {
            wx_switch.setChecked(false);
        }
        if(alipayId != null && !alipayId.isEmpty()){
            alipay_switch.setChecked(true);
        }else {
            alipay_switch.setChecked(false);
        }
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, repeating initView's check; on return from BindActivity
        // it picks up an id that screen saved in bind-only mode.
        if(UserInfoUtil.getWechatId() != null && !UserInfoUtil.getWechatId().isEmpty()){
            wx_switch.setChecked(true);
        }else {
            wx_switch.setChecked(false);
        }
        if(UserInfoUtil.getAlipayId() != null && !UserInfoUtil.getAlipayId().isEmpty()){
            alipay_switch.setChecked(true);
        }else {
            alipay_switch.setChecked(false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 微信switch开关
            case R.id.wx_switch:
                // A Switch toggles itself before the click listener runs, so isChecked is already
                // the new state: unchecked means the user asked to unlink.
                if (!wx_switch.isChecked()) {
                    HttpMethods.getInstance().unbindAccount("wechat")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<HttpBaseResult<Object>>() {
                                @Override
                                public void onNext(HttpBaseResult<Object> obj) {
                                    Log.d(TAG, obj.toString());
                                }


                                @Override
                                public void onError(Throwable e) {
                                    // Puts the switch back on, since the link was not removed.
                                    wx_switch.setChecked(true);
                                    Toast.makeText(ControlBindActivity.this, "解绑微信失败", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                    // Storing an empty string rather than null keeps the
                                    // null-or-empty checks in initView and onResume consistent.
                                    UserInfoUtil.saveWechatId("");
                                    Toast.makeText(ControlBindActivity.this, "解绑微信成功", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, "success");
                                }
                            });
                }else {
                    // The switch stays on while authorization runs; nothing in this class stores a
                    // wechat id.
                    loginWx();
                }
                break;
            // 支付宝开关
            case R.id.alipay_switch:
                if(!alipay_switch.isChecked()){
                    HttpMethods.getInstance().unbindAccount("alipay")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<HttpBaseResult<Object>>() {
                                @Override
                                public void onNext(HttpBaseResult<Object> obj) {
                                    Log.d(TAG, obj.toString());
                                }


                                @Override
                                public void onError(Throwable e) {
                                    alipay_switch.setChecked(true);
                                    Log.d(TAG, e.getMessage());
                                    Toast.makeText(ControlBindActivity.this, "解绑支付宝失败", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onComplete() {
                                    UserInfoUtil.saveAlipayId("");
                                    Log.d(TAG, "success");
                                    Toast.makeText(ControlBindActivity.this, "解绑支付宝成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                }else {
                    openAuthScheme();
                }
                break;
            case R.id.basics_back:
                finish();
                break;
        }
    }
    /*
        微信登陆验证
     */
    public void loginWx() {
        // Raised before the installed check, so it stays true even when no request is sent.
        bindWechatInter = true;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, FinalStaticUtil.WX_APPID, true);
        // 将该app注册到微信
        api.registerApp(FinalStaticUtil.WX_APPID);
        // 检查微信是否已安装
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        // Without WeChat installed no authorization can come back, so the switch is turned off
        // again.
        if (sIsWXAppInstalledAndSupported) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_request";
            // The answer from WeChat is not delivered to any callback in this class.
            api.sendReq(req);
        }else {
            wx_switch.setChecked(false);
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
    /*
    调用支付宝授权
 */
    private void openAuthScheme() {
        //授权参数，由调用方传入
        Map<String, String> bizParams = new HashMap<String, String>();
        String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
        bizParams.put("url", url);
        OpenAuthTask task = new OpenAuthTask(this);
        // The outcome arrives in openAuthCallback.
        task.execute("__jhome__", OpenAuthTask.BizType.AccountAuth,
                bizParams, openAuthCallback, true);
    }
    /*
    支付宝授权登陆返回结果，包括支付宝Id
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            // Only result code 9000 is acted on; for any other code the callback does nothing and
            // the switch keeps its clicked state.
            if (resultCode == 9000) {
                final String auth_code = bundleToString(bundle);
                // Only the auth code and the "alipay" type are sent; every other argument is null.
                HttpLoginMethods.getInstance().outerLogin(null,null,null,null,auth_code,null,"alipay")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<HttpBaseResult<LoginModel>>() {
                            @Override
                            public void onNext(HttpBaseResult<LoginModel> obj) {
                                Log.d(TAG, obj.toString());
                            }


                            @Override
                            public void onError(Throwable e) {
                                // A network failure turns the switch off. Any other error message
                                // is parsed as JSON whose "data" holds alipay_user_id, e.g.
                                // {"data":{"alipay_user_id":"X"}}; getString also accepts data
                                // given as a string of such JSON.
                                if (e instanceof UnknownHostException) {
                                    alipay_switch.setChecked(false);
                                    Toast.makeText(ControlBindActivity.this, "网络连接失败，绑定支付宝失败", Toast.LENGTH_SHORT).show();
                                }else {
                                    String alipay_user_id = null;
                                    try {
                                        JSONObject jsonObject = new JSONObject(e.getLocalizedMessage());
                                        String msg = jsonObject.getString("data");
                                        JSONObject object = new JSONObject(msg);
                                        alipay_user_id = object.getString("alipay_user_id");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        alipay_switch.setChecked(false);
                                        Toast.makeText(ControlBindActivity.this, "绑定支付宝失败", Toast.LENGTH_SHORT).show();
                                        // Returning here skips both the BindActivity start and the
                                        // log line below.
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(ControlBindActivity.this,BindActivity.class);
                                    intent.putExtra("loginType","alipay");
                                    intent.putExtra("openId",alipay_user_id);
                                    // bindInter true makes BindActivity save the alipay id and
                                    // close after binding, and onResume then shows the switch as
                                    // checked.
                                    intent.putExtra("bindInter",true);
                                    startActivity(intent);
                                }
                                Log.d(TAG, e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "success");
                            }
                        });
            }
        }

    };
    private String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        JSONObject jsonObject = new JSONObject();
        String auth_code = null;
        // Every bundle entry is copied into a JSONObject so auth_code can be read as a string
        // whatever type it was stored as; if the key is missing, auth_code stays null.
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            auth_code = jsonObject.getString("auth_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auth_code;
    }
}
