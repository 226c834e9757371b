/*
 * Account-cancellation screen. The cancel button asks for confirmation in a dialog, and on confirm
 * calls the cancel-account API. A result shows a success toast, logs the user out, closes all
 * screens and opens login. An error only shows a failure toast and leaves the user on this screen.
 */
package com.lordato.jhome.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class CancleActivity extends BaseActivity implements View.OnClickListener {
    private Button cancel;
    private ImageView back;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_cancle);
        initView();
    }

    private void initView() {
      cancel =  findViewById(R.id.cancel);
      cancel.setOnClickListener(this);
        back =  findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        TextView title =  findViewById(R.id.title);
        title.setText("注销账号");
    }

    @Override
    public void onClick(View v) {
        // One listener serves both clickable views, told apart by view id; other ids do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                cancle();
                break;
            default:
                break;
        }
    }

    private void cancle() {
        final NormalDialog  dialog = new NormalDialog(this);
        dialog.content("是否确定注销账户？")
                .show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Results are observed on the main thread because the callbacks show
                        // toasts and start activities, which must run on the UI thread.
                        HttpMethods.getInstance().cancelAccount()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<HttpBaseResult>() {
                                    @Override
                                    public void onNext(HttpBaseResult httpBaseResult) {
                                        Toast.makeText(CancleActivity.this, "账号注销成功", Toast.LENGTH_SHORT).show();
                                        // The order is logout, then closing every activity, then
                                        // opening login.
                                        UserInfoUtil.logout();
                                        exitAllActivity();
                                        toLogin();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(CancleActivity.this, "账号注销失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                        // The dialog closes right after the request is sent, without waiting; the
                        // outcome arrives later through the observer.
                        dialog.dismiss();
                    }
                });
    }
}
