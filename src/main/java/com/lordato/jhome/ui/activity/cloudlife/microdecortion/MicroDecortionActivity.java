/*
 * Shows the micro-decoration home screen with a back button, two header icons and three text tabs.
 * onCreate inflates the layout, and initView binds every view and routes all six clicks to this
 * activity's onClick. Back closes the screen. Tapping a tab recolors the three tabs so that only
 * the tapped one is yellow and the other two are gray_9, and no other state is kept.
 */
package com.lordato.jhome.ui.activity.cloudlife.microdecortion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;

/**
 * 微装首页
 */

public class MicroDecortionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by initView after setContentView, and are null before that.
     */
    private TextView tvTitle;//标题
    private ImageView ivBack;//返回
    private ImageView ivScanning;//扫一扫
    private ImageView ivAccount;//账户
    private TextView tvMyApartment;//我的户型
    private TextView tvMyPlan;//我的方案
    private TextView tvMyMaterial;//我的材料

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because findViewById searches the inflated
        // layout.
        setContentView(R.layout.activity_cloud_decoration);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.decoration_title);
        tvTitle.setText("微装");
        ivBack = (ImageView) findViewById(R.id.back);
        ivScanning = (ImageView) findViewById(R.id.scanning);
        ivAccount = (ImageView) findViewById(R.id.account);
        tvMyApartment = (TextView) findViewById(R.id.tv_my_apartment);
        tvMyPlan = (TextView) findViewById(R.id.tv_my_plan);
        tvMyMaterial = (TextView) findViewById(R.id.tv_my_material);
        ivBack.setOnClickListener(this);
        ivScanning.setOnClickListener(this);
        ivAccount.setOnClickListener(this);
        tvMyApartment.setOnClickListener(this);
        tvMyPlan.setOnClickListener(this);
        tvMyMaterial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case, such as the scanning and account icons, leave the screen unchanged.
        switch (v.getId()) {
            case R.id.back:
                finish();//返回
                break;
            case R.id.tv_my_apartment:
                // Each tab case sets all three colors rather than only the changed ones, so the
                // result does not depend on which tab was highlighted before; e.g. tapping plan
                // then apartment leaves apartment yellow and plan and material gray_9.
                tvMyApartment.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.yellow));
                tvMyPlan.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.gray_9));
                tvMyMaterial.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.gray_9));
                break;
            case R.id.tv_my_material:
                tvMyApartment.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.gray_9));
                tvMyPlan.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.gray_9));
                tvMyMaterial.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.yellow));
                break;
            case R.id.tv_my_plan:
                tvMyApartment.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.gray_9));
                tvMyPlan.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.yellow));
                tvMyMaterial.setTextColor(ContextCompat.getColor(MicroDecortionActivity.this, R.color.gray_9));
                break;
        }
    }
}
