/*
 * Settings activity with a toolbar, a cache-size row, a logout button and a link to the user info
 * screen. Logout and cache clearing both go through showConfirmDialog, whose flag picks the prompt
 * and the action run on confirm. Confirming logout clears user data and then calls exitAllActivity
 * and toLogin, which this class inherits. Clearing the cache refreshes the size label afterwards.
 */
package com.lordato.jhome.ui.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.LocaUtil;
import com.lordato.jhome.util.UserInfoUtil;

public class SettingActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button logout;
    private RelativeLayout rlCleanCache;
    private TextView cleanCache;
    private LocaUtil locaUtil;
    private RelativeLayout rlUserinfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();


    }


    private void initView() {
        cleanCache = (TextView) findViewById(R.id.tv_cleaningcache_num);
        toolbar = (Toolbar) findViewById(R.id.include);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        logout = (Button) findViewById(R.id.logout);
        rlCleanCache = (RelativeLayout) findViewById(R.id.rl_cleaningcache);
        rlUserinfo = (RelativeLayout) findViewById(R.id.rl_userinfo);

        // The toolbar becomes the action bar, and its built-in title is hidden so that only the
        // toolbar_title text is shown.
        setSupportActionBar(toolbar);


        toolbarTitle.setText("设置");
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null once setSupportActionBar has run. The assert is checked
        // only when assertions are enabled.
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon simply closes this screen.
                finish();
            }
        });

        locaUtil = new LocaUtil(SettingActivity.this);
        String cacheSize = locaUtil.getCacheSize();
        // Shows the cache size when the screen opens. It is read again after a clear.
        cleanCache.setText(cacheSize);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user has no session to end, so a toast asks them to log in instead
                // of opening the dialog.
                if (isLoggedOut()) {
                    Toast.makeText(SettingActivity.this, "还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog(0);
                }
            }
        });
        rlCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(1);
            }
        });

        rlUserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SettingActivity.this,UserInfoActivity.class));

            }
        });

    }

    /**
     * flag 0 logs out and 1 clears the cache. The first listener only dismisses the dialog. The
     * second runs the action chosen by flag and then dismisses.
     */
    private void showConfirmDialog(final int flag) {//flag 0退出 1清理缓存
        String message = null;
        if (flag == 0) {
            message = "是否确定退出程序？";
        } else if (flag == 1) {
            message = "是否清除缓存？";
        }
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(message).show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (flag == 0) {
                    // User data is cleared before all activities are finished, and only then is
                    // the login screen started.
                    UserInfoUtil.logout();//清空用户所有信息
                    exitAllActivity();
                    toLogin();
                } else if (flag == 1) {
                    locaUtil.clearAppCache();
                    Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                    // The size is read again after clearing so the label shows the new value.
                    String cacheSize = locaUtil.getCacheSize();
                    cleanCache.setText(cacheSize);
                }
                dialog.dismiss();
            }
        });
    }
}
