/*
 * Offers two entries for one customer's payments. Tapping the received-income row opens
 * PayInfoActivity and the receivables row opens ReceivablesInfoActivity, and each is given the
 * "custom_id" value this screen was itself started with.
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

public class PayListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlRealIncome;//实收款项
    private RelativeLayout rlReceivables;//应收款项

    private String customerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);
       initView();
    }

    private void initView() {
        // Stored once so both row taps forward the same id. If the extra is missing, null is
        // forwarded.
        customerId=getIntent().getStringExtra("custom_id");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.img_turn_back);
        tvTitle.setText("支付");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

       rlReceivables = (RelativeLayout)findViewById(R.id.rl_receivables);
       rlRealIncome = (RelativeLayout)findViewById(R.id.rl_real_income);
       rlRealIncome.setOnClickListener(this);
        rlReceivables.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both rows share this listener and are told apart by view id. The key "custom_id" must
        // match the key the opened screens read.
        switch (view.getId()) {
            case R.id.rl_real_income:
                Intent intentReal = new Intent(PayListActivity.this, PayInfoActivity.class);
                intentReal.putExtra("custom_id", customerId);
                startActivity(intentReal);
                break;
            case R.id.rl_receivables:
                Intent intentRece = new Intent(PayListActivity.this, ReceivablesInfoActivity.class);
                intentRece.putExtra("custom_id", customerId);
                startActivity(intentRece);
                 break;
        }

    }
}
