/*
 * Shows a customer's receivable amounts: design fee, deposit, contract total and the three payment
 * periods plus the retainage. The customer id comes from the "custom_id" extra. It is sent
 * together with the signed-in user's id in a single request as soon as the views are bound. Each
 * amount in the reply is optional; a null field leaves that TextView with its layout default.
 * Non-null fields are parsed as doubles and shown with two decimals.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.steward.PayInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.text.DecimalFormat;

public class ReceivablesInfoActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private LinearLayout llIsShow;
    private TextView designPriceInfo,constructionPaymentDetail,deposit,
    firstTermPayment,twoTermPayment,threeTermPayment,retainage;
    private String customerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info_list);
        initView();

    }


    private void initView() {
        // May be null if the launching screen sent no "custom_id"; it is passed to the request
        // unchanged.
        customerId = getIntent().getStringExtra("custom_id");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText("应收款项");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReceivablesInfoActivity.this.finish();
                    }
                }
        );

        llIsShow = (LinearLayout) findViewById(R.id.ll_is_show);
        // GONE removes this block and its space, so this screen shares the layout without that
        // section.
        llIsShow.setVisibility(View.GONE);
        designPriceInfo = (TextView) findViewById(R.id.design_price_info);
        constructionPaymentDetail = (TextView)findViewById(R.id.construction_payment_detail);
        deposit = (TextView) findViewById(R.id.deposit);

        firstTermPayment = (TextView) findViewById(R.id.first_term_payment);
        twoTermPayment = (TextView) findViewById(R.id.two_term_payment);
        threeTermPayment = (TextView) findViewById(R.id.three_term_payment);
        retainage = (TextView) findViewById(R.id.retainage);

        // The request starts immediately, so the views above must already be bound before it
        // replies.
        getRecPayList();

    }

    private void getRecPayList(){

        HttpMethods.getInstance().receivablesPay(
                new DisposableObserver<PayInfoModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only show a toast, and the fields keep their layout defaults;
                        // this screen has no loading dialog.
                        Toast.makeText(ReceivablesInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(PayInfoModel payModel) {

                        // The pattern always gives two decimals: "1234.5" shows 1234.50 and "0"
                        // shows 0.00. Double.parseDouble throws NumberFormatException on
                        // non-numeric text.
                        DecimalFormat df = new DecimalFormat("0.00");

                        if (payModel.getDesign_contract() != null) {
                            designPriceInfo.setText(""+df.format(Double.parseDouble(payModel.getDesign_contract())));
                        }

                        if (payModel.getDeposit() != null) {
                            deposit.setText(""+df.format(Double.parseDouble(payModel.getDeposit())));
                        }

                        if (payModel.getTotal_contract_price() != null) {
                            // The contract total is written into the section header label rather
                            // than into its own field.
                            constructionPaymentDetail.setText("施工付款明细(合同总价："+df.format(Double.parseDouble(payModel.getTotal_contract_price()))+")");
                        }

                        if (payModel.getOne_period() != null) {
                            firstTermPayment.setText(""+df.format(Double.parseDouble(payModel.getOne_period())));
                        }

                        if (payModel.getTwo_period() != null) {
                            twoTermPayment.setText(""+df.format(Double.parseDouble(payModel.getTwo_period())));
                        }

                        if (payModel.getThree_period() != null) {
                            threeTermPayment.setText(""+df.format(Double.parseDouble(payModel.getThree_period())));
                        }

                        if (payModel.getRetainage() != null) {
                            retainage.setText(""+df.format(Double.parseDouble(payModel.getRetainage())));
                        }
                    }
                }, UserInfoUtil.getUserId(),customerId

        );


    }
}
