/*
 * Shows a floor-heating device's details read only from intent extras. The "serial", "serial_name"
 * and "serial_pwd" extras fill their text views, while the title and type text are fixed strings.
 * The back arrow simply finishes the screen.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;

public class FloorHeatingInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle, tvSerial, tvName, tvType, tvPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floorheating_info);

        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_backiv);
        tvTitle = (TextView) findViewById(R.id.title);

        String serial = getIntent().getStringExtra("serial");
        String serialName = getIntent().getStringExtra("serial_name");
        String serialPwd = getIntent().getStringExtra("serial_pwd");
        tvTitle.setText("设备信息");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);
        tvType.setText("智能温控器");
        // Each extra is applied only when present, so a missing extra leaves the view's text from
        // the layout in place.
        if (serial != null) {
            tvSerial.setText(serial);
        }

        if (serialName != null) {
            tvName.setText(serialName);
        }
        if (serialPwd != null) {
            tvPwd.setText(serialPwd);
        }

    }

}
