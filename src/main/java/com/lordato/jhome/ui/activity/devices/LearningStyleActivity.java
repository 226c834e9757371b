/*
 * Shows a learning-method screen with a back icon and a radio_frequency option. Back closes the
 * screen, and tapping radio_frequency starts DeviceStudyAndSaveActivity.
 */
package com.lordato.jhome.ui.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;

/**
 * 学习方式
 */

public class LearningStyleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView basics_back;
    /**
     * radio_frequency is the one option wired up; clicks on it and on back both arrive in onClick.
     */
    private TextView title,radio_frequency;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_style);

        initView();
    }

    private void initView(){
        basics_back= (ImageView) findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title= (TextView) findViewById(R.id.title);
        title.setText("学习方式");
        radio_frequency=(TextView) findViewById(R.id.radio_frequency);
        radio_frequency.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
case R.id.basics_back:
    finish();
    break;
            case R.id.radio_frequency:
                // The intent carries no extras, unlike the launch from AddControlActivity, which
                // passes the button model, the device model, btnRes and btnString.
                Intent intent =new Intent(this, DeviceStudyAndSaveActivity.class);
                startActivity(intent);
                break;
            default:
        }

    }
}
