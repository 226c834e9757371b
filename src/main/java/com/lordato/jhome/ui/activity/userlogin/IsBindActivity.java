/*
 * Asks a user arriving from a third-party login whether they already have an account. openId, code
 * and loginType are forwarded either to RegisterActivity, with isforget 0 and flag "third", or to
 * BindActivity. BindActivity is started for result with request code 1000. A result of 1001 makes
 * this screen finish with result 1003, and the exit button finishes with 1005.
 */
package com.lordato.jhome.ui.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;

public class IsBindActivity extends BaseActivity implements View.OnClickListener {
    private Button hasAccount,noAccount;
    private ImageView exit;
    private String openId,code,loginType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isbind);
        openId = getIntent().getStringExtra("openId");
        code = getIntent().getStringExtra("code");
        loginType = getIntent().getStringExtra("loginType");
        initView();
    }
    /*
    *
    * 初始化界面
    */
    private void initView(){
        hasAccount = findViewById(R.id.has_account); // 有账号
        hasAccount.setOnClickListener(this);
        noAccount = findViewById(R.id.no_account); // 无账号
        noAccount.setOnClickListener(this);
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_account:
                Intent no_account = new Intent();
                no_account.putExtra("isforget", 0); // 注册
                no_account.putExtra("flag", "third");
                no_account.putExtra("openId",openId);
                no_account.putExtra("code",code);
                no_account.putExtra("loginType",loginType);
                no_account.setClass(this, RegisterActivity.class);
                // Started without expecting a result, so this screen stays underneath
                // RegisterActivity.
                startActivity(no_account);

                break;
            case R.id.has_account:
                Intent intent = new Intent();
                intent.putExtra("openId",openId);
                intent.putExtra("code",code);
                intent.putExtra("loginType",loginType);
                intent.setClass(this,BindActivity.class);
                // No bindInter extra is passed, so BindActivity logs in after binding instead of
                // just closing.
                startActivityForResult(intent, 1000);

                break;
            case R.id.exit:
                // Result 1005 marks an exit chosen by the user, distinct from the 1003 sent after
                // a bind result of 1001.
                setResult(1005);
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1000:
                // Any other result code, or any other request code, leaves this screen open.
                if (1001 == resultCode){
                    setResult(1003);
                    finish();
                }
        }
    }
}
