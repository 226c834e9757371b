/*
 * Menu screen that offers three photo categories for one customer and opens PhotoActivity for the
 * one tapped. It reuses the project-data layout: the budget row, the add button and the empty
 * labels are hidden, the row arrows are shown, and the three rows get new titles. Each row tap
 * forwards the customer id unchanged together with a fixed picType code; PhotoActivity uses that
 * pair both to load and to upload photos.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivAdd;
    private RelativeLayout rlContract;
    private RelativeLayout rlCheck;
    private RelativeLayout rlChange;
    private RelativeLayout rlBudget;

    private String customerid;
    private TextView tvContractEmpty;
    private TextView tvCheckEmpty;
    private TextView tvChangeEmpty;
    private TextView tvContract;
    private TextView tvCheck;
    private TextView tvChange;
    private ImageView ivContract;
    private ImageView ivCheck;
    private ImageView ivChange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_data);
        initView();
    }

    private void initView() {
        // Forwarded unchanged to PhotoActivity as custom_id.
        customerid = getIntent().getStringExtra("custom_id");

        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText("照片列表");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        rlContract = (RelativeLayout) findViewById(R.id.rl_project_contract);
        rlCheck = (RelativeLayout) findViewById(R.id.rl_project_check);
        rlChange = (RelativeLayout) findViewById(R.id.rl_project_change);
        rlBudget = (RelativeLayout) findViewById(R.id.rl_project_budget);
        ivAdd = (ImageView) findViewById(R.id.iv_add);

        tvContractEmpty = (TextView) findViewById(R.id.contract_empty);
        tvCheckEmpty = (TextView) findViewById(R.id.check_empty);
        tvChangeEmpty = (TextView) findViewById(R.id.change_empty);
        tvContract = (TextView) findViewById(R.id.project_contract);
        tvCheck = (TextView) findViewById(R.id.project_check);
        tvChange = (TextView) findViewById(R.id.project_change);
        ivContract = (ImageView) findViewById(R.id.iv_project_contract);
        ivCheck = (ImageView) findViewById(R.id.iv_project_check);
        ivChange = (ImageView) findViewById(R.id.iv_project_change);

        // The layout is shared with another screen, so the parts that don't apply are hidden and
        // the empty labels replaced by arrows regardless of the data.
        ivAdd.setVisibility(View.GONE);
        rlBudget.setVisibility(View.GONE);

        tvContract.setText("隐蔽工程");
        tvCheck.setText("中期工程");
        tvChange.setText("竣工工程");

        rlContract.setOnClickListener(this);
        rlCheck.setOnClickListener(this);
        rlChange.setOnClickListener(this);

        tvContractEmpty.setVisibility(View.GONE);
        tvCheckEmpty.setVisibility(View.GONE);
        tvChangeEmpty.setVisibility(View.GONE);
        ivContract.setVisibility(View.VISIBLE);
        ivCheck.setVisibility(View.VISIBLE);
        ivChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The intent is created for every click, back included, but is only started from the three
        // row cases.
        Intent intent=new Intent(this,PhotoActivity.class);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Each row maps to one category code: the first row sends ybpic, the second zqpic and
            // the third jgpic.
            case R.id.rl_project_contract:
                intent.putExtra("custom_id",customerid);
                intent.putExtra("picType","ybpic");
                startActivity(intent);
                break;
            case R.id.rl_project_check:
                intent.putExtra("custom_id",customerid);
                intent.putExtra("picType","zqpic");
                startActivity(intent);
                break;
            case R.id.rl_project_change:
                intent.putExtra("custom_id",customerid);
                intent.putExtra("picType","jgpic");
                startActivity(intent);
                break;
            // Only back and the three rows register this listener, so nothing else reaches this
            // switch.
            default:
                break;
        }
    }
}
