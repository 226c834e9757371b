/*
 * Lets the user open the Wisdom Eye service for a phone number by requesting an SMS code and then
 * submitting the number with a four-character code. onCreate inflates the layout, and initView
 * binds the views, prefills the phone field and sends the cancel, get-code and submit taps to
 * onClick. A phone number that passes the check starts the TimeCount countdown before the code
 * request goes out; the countdown locks the get-code button and shows the seconds left. Each
 * request observer goes through track, so onDestroy can stop the timer and any pending responses.
 * A "200" result on submit opens WisdomEyeMainActivity and closes this screen.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.wisdomeye.GetEzRegVerCodeSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 智慧眼注册activity
 */
public class WisdomEyeRegActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "WisdomEyeRegActivity";

    /**
     * Request parameters, replaced with a new map on every code or submit request, so one request
     * never carries the other's keys.
     */
    Map<String, Object> MapData;
    ImageView action_cancel;
    EditText phone_number;   //手机号
    EditText phone_ver_code; //验证码
    Button action_submit_reg;   //提交开通智慧眼服务
    TextView action_get_ver_code;      //获取验证码
    /**
     * Countdown for the get-code button, kept in a field so that onDestroy and the code request's
     * onError can cancel it.
     */
    TimeCount mTimeCount;
    /**
     * Holds every request observer passed through track, so the one dispose call in onDestroy
     * stops all of them.
     */
    CompositeDisposable mDisposables = new CompositeDisposable();

    //dialog
    WaitDialog mWaitDialog;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisdom_eye_reg);
        initView();
    }


    //初始化控件
    public void initView() {


        action_get_ver_code = findViewById(R.id.action_get_ver_code);
        action_cancel = findViewById(R.id.action_cancel);
        phone_number = findViewById(R.id.phone_number);
        phone_ver_code = findViewById(R.id.phone_ver_code);
        action_submit_reg = findViewById(R.id.action_submit_reg);
        // Prefills the field with UserInfoUtil.getUserPhone(); the field stays editable, and every
        // request reads its current text again.
        phone_number.setText(UserInfoUtil.getUserPhone());

        action_submit_reg.setOnClickListener(this);
        action_get_ver_code.setOnClickListener(this);
        action_cancel.setOnClickListener(this);

        // Created once and reused: the submit path shows it, and each way out of that path
        // dismisses it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so that onTick and onFinish do not touch the button after the activity
        // is gone; CountDownTimer.cancel does not call onFinish by itself.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // Disposing stops the request observers, so their onNext and onError do not show toasts or
        // call startActivity on a destroyed activity.
        mDisposables.dispose();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消注册
            case R.id.action_cancel:
                finish();
                break;
            //获取验证码
            case R.id.action_get_ver_code:

                LogUtil.d(TAG, "手机号 : " + phone_number.getText().toString().trim());

                //判断是否是手机号格式
                if (!JhomeUtil.checkPhone(phone_number.getText().toString().trim())) {
                    Toast.makeText(WisdomEyeRegActivity.this, "手机号不正确", Toast.LENGTH_SHORT).show();

                } else {
                    // The countdown starts only once the phone number passes the check.
                    // 59000 ms with 1000 ms ticks counts down from about 59 seconds.
                    mTimeCount = new TimeCount(59000, 1000);
                    mTimeCount.start();

                    // The phone is read and trimmed again, the same way checkPhone saw it, and
                    // sent under the key "phone".
                    MapData = new HashMap<>();
                    MapData.put("phone", phone_number.getText().toString().trim());

                    //请求验证码接口
                    WisdomEyeHttpMethods.getInstance().getEzVerCode(track(new DisposableObserver<GetEzRegVerCodeSubject>() {
                        @Override
                        public void onNext(GetEzRegVerCodeSubject getEzRegVerCodeSubject) {

                            // Comparing from the literal side sends a null code to the failure
                            // branch instead of throwing; the countdown keeps running after a
                            // non-200 answer.
                            if ("200".equals(getEzRegVerCodeSubject.getResult().getCode())) {
                                Toast.makeText(WisdomEyeRegActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            } else {

                                LogUtil.d(TAG, "code : " + getEzRegVerCodeSubject.getResult().getCode() + "\n\nmsg : " + getEzRegVerCodeSubject.getResult().getMsg());
                                Toast.makeText(WisdomEyeRegActivity.this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // cancel only stops the ticks and leaves the button locked, so
                            // onFinish is called by hand to restore the label and re-enable taps
                            // for an immediate retry.
                            if (mTimeCount != null) {
                                mTimeCount.cancel();
                                mTimeCount.onFinish();
                            }
                            Toast.makeText(WisdomEyeRegActivity.this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }), MapData);
                }

                break;
            //提交开通智慧眼服务
            case R.id.action_submit_reg:
                // The dialog is shown before validation so the tap gets a visible response at
                // once; the else-if branch below dismisses it when checkData fails.
                if (null != mWaitDialog && !mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                }

                LogUtil.d(TAG, "验证码 : " + phone_ver_code.getText().toString());
                //判断验证码是否是4位
                if (checkData()) {
                    // A fresh map carries the current phone text and the trimmed code, so an edit
                    // to the phone since the code request is sent as it stands.
                    MapData = new HashMap<>();
                    MapData.put("phone", phone_number.getText().toString().trim());
                    MapData.put("smsCode", phone_ver_code.getText().toString().trim());

                    //请求智慧眼接口
                    WisdomEyeHttpMethods.getInstance().openYSService(track(new DisposableObserver<GetEzRegVerCodeSubject>() {
                        @Override
                        public void onNext(GetEzRegVerCodeSubject getEzRegVerCodeSubject) {
                            // The dialog is dismissed before the result is examined, so it closes
                            // on both success and failure.
                            if (null != mWaitDialog && mWaitDialog.isShowing()) {
                                mWaitDialog.dismiss();
                            }
                            if ("200".equals(getEzRegVerCodeSubject.getResult().getCode()) ) {//绑定成功

                                // finish removes the registration screen, so Back from the main
                                // screen does not return here.
                                startActivity(new Intent(WisdomEyeRegActivity.this,WisdomEyeMainActivity.class));
                                finish();
                            } else {
                                LogUtil.d(TAG, "code : " + getEzRegVerCodeSubject.getResult().getCode() + "\n\nmsg : " + getEzRegVerCodeSubject.getResult().getMsg());
                                Toast.makeText(WisdomEyeRegActivity.this, "开通智慧眼服务失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != mWaitDialog && mWaitDialog.isShowing()) {
                                mWaitDialog.dismiss();
                            }
                            Toast.makeText(WisdomEyeRegActivity.this, "开通智慧眼服务失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }), MapData);

                } else if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }

                break;

            default:

                break;
        }
    }

    /**
     * Adds the observer to mDisposables and returns the same object, so it can be passed straight
     * into a request call.
     */
    private <T extends Disposable> T track(T d) {
        mDisposables.add(d);
        return d;
    }

    //查询输入的是否是四位验证码
    public boolean checkData(){
        // Accepts exactly four characters of any kind: "1234" passes, while "123" or "12345" fail.
        // A failure shows its own toast, so callers only branch on the result.
        if(!"".equals(phone_ver_code.getText().toString()) && phone_ver_code.getText().toString().length() == 4){
            return true;
        }
        Toast.makeText(WisdomEyeRegActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * An inner class, so its callbacks can reach action_get_ver_code and getResources of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label from resources and re-enables taps, both when the
            // countdown runs out and when onError calls it.
            action_get_ver_code.setText(getResources().getString(R.string.wisdom_eye_reg_get_ver_code_text));
            action_get_ver_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabling on every tick keeps the button locked for the whole run, which blocks a
            // second code request and a second timer.
            action_get_ver_code.setClickable(false);
            // Integer division drops the fraction, so 58600 ms remaining shows "58".
            action_get_ver_code.setText(String.format("%s", millisUntilFinished / 1000));
        }
    }
}
