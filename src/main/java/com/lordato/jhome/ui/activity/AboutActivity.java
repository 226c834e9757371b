/*
 * Shows the about screen with a white status bar and dark status icons, and a title bar whose back
 * arrow closes it. Each row leads somewhere else. The hotline row checks the call permission, then
 * asks for confirmation before opening the dialer with the number shown on screen. The cancel row
 * opens the account-cancellation screen. The privacy and agreement rows open the web view screen
 * with a "type" extra of 0 or 1.
 */
package com.lordato.jhome.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.util.UserInfoUtil;

public class AboutActivity  extends BaseActivity{
    private TextView title;
    private TextView phone_number;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the status bar is painted white and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches
        // its icons to dark so they stay visible on it; that flag only exists from this level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_about);
        initView();

    }

    private void initView() {
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        title = findViewById(R.id.title);
        title.setText("关于");
        // The number dialled on confirmation is read back from this TextView's text, so whatever
        // the layout puts here is what the dialer receives.
        phone_number = findViewById(R.id.tv_hotline_number);
        findViewById(R.id.rl_hotline).setOnClickListener(v -> call());
        findViewById(R.id.rl_cancle).setOnClickListener(v -> cancle());
        findViewById(R.id.rl_privacy).setOnClickListener(v -> toWebview(0));
        findViewById(R.id.rl_agreement).setOnClickListener(v -> toWebview(1));

    }

    private void call() {
        // Without the permission only the request is made, with request code 0, and no dialog is
        // shown on this tap.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 未获得拨号权限，先申请
           ActivityCompat.requestPermissions( this,new String[]{Manifest.permission.CALL_PHONE},0);
        } else {
            showConfirmDialog(2);
        }
    }
    private void cancle(){
        Intent rl_cancle = new Intent(AboutActivity.this,CancleActivity.class);
        startActivity(rl_cancle);
    }
    private   void toWebview(int type)
    {
        Intent intent  = new Intent(this,WebviewAcivity.class);
        // "type" is 0 from the privacy row and 1 from the agreement row.
        intent.putExtra("type",type);
        startActivity(intent);
    }
    /**
     * 根据条件创建确认弹窗
     *
     * @param flag 0 退出程序 1 清除缓存 2 拨打服务热线
     */
    private void showConfirmDialog(final int flag) {
        String message = null;
        if (flag == 0) {
            message = "是否确定退出程序？";
        } else if (flag == 1) {
            message = "是否清除缓存？";
        } else if (flag == 2){
            message = "是否拨打服务热线？";
        }
        // The first button only dismisses. The second runs the flag's action and then dismisses:
        // flag 0 logs out, closes all screens and opens login, and flag 2 dials the hotline.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(message).show();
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
                        if (flag == 0) {
                            //退出程序
                            UserInfoUtil.logout();
                            exitAllActivity();
                            toLogin();
                        }else if (flag == 2){
                            //拨打客服电话
                            callPhone(phone_number.getText().toString());
                        }

                        dialog.dismiss();
                    }
                });
    }

    public  void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number text is appended unchanged after "tel:". ACTION_DIAL opens the dialer
        // prefilled with it rather than placing the call.
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
}
