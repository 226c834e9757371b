/*
 * Lists the payment records of one type for one customer. The customer id and a paymentType code
 * come from the launching intent. The code selects the toolbar title and, together with the user
 * id, is sent through HttpMethods.getrealPayInfo. The returned list is shown through a
 * PayTypeInfoAdapter, with an empty-state label when the list has no rows.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.steward.PaymentDetailsModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.PayTypeInfoAdapter;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class PayTypeInfoActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Default title, kept for any code not matched in initView, such as GCBG, ZCBG, IN5 or ZC sent
     * by PayInfoActivity.
     */
    private String title = "支付详情";
    private String customerId;
    private ListView lvPayInfo;
    private TextView tvEmpty;
    private String paymentType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_info);
        initView();
    }

    private void initView() {
        customerId = getIntent().getStringExtra("custom_id");
        paymentType = getIntent().getStringExtra("paymentType");
        // Matched with endsWith, so a code only needs to end in the suffix. The branches are tried
        // in order and the first match wins.
        if (paymentType.endsWith("IN1")) {
            title = "一期款";
        } else if (paymentType.endsWith("IN2")) {
            title = "二期款";
        } else if (paymentType.endsWith("IN3")) {
            title = "三期款";
        } else if (paymentType.endsWith("IN4")) {
            title = "尾款";
        } else if (paymentType.endsWith("CJDJ")) {
            title = "定金";
        } else if (paymentType.endsWith("SJF")) {
            title = "设计合同";
        }

        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.img_turn_back);
        tvTitle.setText(title);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lvPayInfo = (ListView) findViewById(R.id.pay_type_info);
        tvEmpty = (TextView) findViewById(R.id.empty);
        // Called after the list and empty label are bound, because the callback uses both.
        getrealPayInfo();
    }

    private void getrealPayInfo() {

        // The response is the full list for the given user, customer and type, and it is handed to
        // the adapter without sorting or filtering here.
        HttpMethods.getInstance().getrealPayInfo(new DisposableObserver<ArrayList<PaymentDetailsModel>>() {
            @Override
            public void onNext(final ArrayList<PaymentDetailsModel> payModel) {
                PayTypeInfoAdapter adapter = new PayTypeInfoAdapter(PayTypeInfoActivity.this, payModel);
                lvPayInfo.setAdapter(adapter);
                // setEmptyView then picks which view shows from whether the adapter is empty, so
                // with a non-empty list the label is hidden again despite this call.
                tvEmpty.setVisibility(View.VISIBLE);
                lvPayInfo.setEmptyView(tvEmpty);

            }

            // On failure the list stays without an adapter and a message is shown.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(PayTypeInfoActivity.this, "支付详情加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId(), customerId, paymentType);
    }

}
