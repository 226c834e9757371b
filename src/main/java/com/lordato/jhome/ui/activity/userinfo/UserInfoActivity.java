/*
 * Profile form for the signed-in user that serves as the view of UserInfoPersneter. onCreate fills
 * the fields from UserInfoUtil, clicks hand the work to the presenter, and the presenter answers
 * through the UserInfoMvpView callbacks. The stored values are overwritten only in
 * showUserInfoSaved, so a failed save leaves UserInfoUtil unchanged. Each callback switches to the
 * UI thread before touching views or the wait dialog, and onDestroy detaches this view from the
 * presenter before the base class tears the screen down.
 */
package com.lordato.jhome.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.UserInfoPerModel;
import com.lordato.jhome.ui.activity.BaseTitleBarActivity;
import com.lordato.jhome.ui.activity.userinfo.mvpview.UserInfoMvpView;
import com.lordato.jhome.ui.activity.userinfo.persenter.UserInfoPersneter;
import com.lordato.jhome.util.UserInfoUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 个人信息: shows the signed-in user's portrait, nickname, phone, birthday, email and gender, lets
 * them be changed (a new portrait comes from the image selector, the birthday from a date picker)
 * and saves them through UserInfoPersneter; on success the new values are stored in UserInfoUtil.
 * Gender: 1 男, 2 女.
 */
public class UserInfoActivity extends BaseTitleBarActivity implements UserInfoMvpView, View.OnClickListener {
    /**
     * Created before any click can reach it, and kept so it can be detached in onDestroy.
     */
    private UserInfoPersneter persneter;
    private RoundedImageView portrait;
    private EditText nickName, phone, email;
    private TextView birthday;
    private RadioGroup gender;

    @Override
    public int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("个人信息");
        persneter = new UserInfoPersneter(this);
        portrait = findViewById(R.id.userinfo_portrait);
        nickName = findViewById(R.id.userinfo_nick_name);
        phone = findViewById(R.id.userinfo_phone);
        birthday = findViewById(R.id.userinfo_birthday);
        email = findViewById(R.id.userinfo_email);
        gender = findViewById(R.id.userinfo_gender);

        persneter.showHeadPortrait(portrait);
        nickName.setText(UserInfoUtil.getName());
        phone.setText(UserInfoUtil.getUserPhone());
        birthday.setText(UserInfoUtil.getBirthday());
        email.setText(UserInfoUtil.getEmail());
        // A stored sex other than 1 or 2 leaves both buttons unchecked, and saving then sends 0.
        if (UserInfoUtil.getSex() == 1) {
            gender.check(R.id.userinfo_male);
        } else if (UserInfoUtil.getSex() == 2) {
            gender.check(R.id.userinfo_female);
        }
        // All three clickable views go through the single onClick below.
        portrait.setOnClickListener(this);
        birthday.setOnClickListener(this);
        findViewById(R.id.userinfo_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_portrait:
                persneter.openImageList();
                break;
            case R.id.userinfo_birthday:
                persneter.showDate(birthday);
                break;
            case R.id.userinfo_save:
                // The field texts are passed as typed; this screen does not check them.
                persneter.setUserInfo(nickName.getText().toString(), phone.getText().toString(), birthday.getText().toString(),
                        email.getText().toString(), selectedGender());
                break;
            default:
                break;
        }
    }

    private int selectedGender() {
        int checked = gender.getCheckedRadioButtonId();
        // With no button checked, the group returns -1, which matches neither id and yields 0.
        return checked == R.id.userinfo_male ? 1 : checked == R.id.userinfo_female ? 2 : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image selector opened by the presenter.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Only the first path is used, since the portrait is a single image.
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results != null && results.size() > 0) {
                persneter.setImages(results.get(0), portrait);
            }
        }
    }

    @Override
    public void showProgressIndicator(@NonNull final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // baseWD is the wait dialog built by BaseActivity; setting its text before showing
                // it lets one dialog serve different messages.
                baseWD.setWaitText(msg);
                baseWD.show();
            }
        });
    }

    /**
     * The save answer may arrive off the main thread.
     */
    @Override
    public void showUserInfoSaved(@NonNull final UserInfoPerModel userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed before finish so it does not outlive the screen.
                baseWD.dismiss();
                // The values are read from the fields when the answer arrives, not from userInfo,
                // so an edit made while the request was running is the value that gets stored.
                UserInfoUtil.saveName(nickName.getText().toString());
                UserInfoUtil.saveUserPhone(phone.getText().toString());
                UserInfoUtil.saveBirthday(birthday.getText().toString());
                UserInfoUtil.saveEmail(email.getText().toString());
                UserInfoUtil.saveSex(selectedGender());
                // The stored portrait is replaced only when the answer carries one.
                if (userInfo.getPortrait() != null) {
                    UserInfoUtil.saveHeadPortrait(userInfo.getPortrait());
                }
                toast("保存成功");
                finish();
            }
        });
    }

    @Override
    public void showMessage(@NonNull final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On this path the stored values stay unchanged and the screen stays open so the
                // user can retry.
                baseWD.dismiss();
                toast(message);
            }
        });
    }

    @NonNull
    @Override
    public Context getJhomeContext() {
        // The screen itself serves as the presenter's context.
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detaching first stops the presenter from calling back into a view that is being
        // destroyed.
        persneter.detachView();
        super.onDestroy();
    }
}
