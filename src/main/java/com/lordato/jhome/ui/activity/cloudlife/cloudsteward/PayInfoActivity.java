/*
 * Shows the payments already received for one customer. It reads the customer id from the
 * launching intent, binds the amount labels and ten clickable rows, and then requests the payment
 * summary from the shared HttpMethods instance with the current user id and that customer id. When
 * the summary arrives, each non-null amount string is parsed and shown with two decimals. Three
 * header labels get totals from the contract-price part of the response. Tapping a row opens
 * PayTypeInfoActivity with the same customer id and a payment-type code, which that screen sends
 * to the server.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.steward.RealPayInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.text.DecimalFormat;

public class PayInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView designPriceInfo;//设计费用
    private TextView deposit;//定金
    private TextView firstTermPayment;//一期款
    private TextView twoTermPayment;//二期款
    private TextView threeTermPayment;//三期款
    private TextView retainage;//尾款
    private TextView changeMoney;//变更费用
    private TextView materialChangeMoney;//材料变更
    private TextView softOutfitMoney;//软装费用
    private TextView constructionPaymentDetail;//施工付款明细
    private TextView principalMoney;//主材费用
    private TextView changePriceAll;
    private TextView purchasingPriceAll;

    /**
     * Customer id from the "custom_id" extra. It is passed to the summary request and to every
     * detail screen opened from a row, and it is null if the launcher left the extra out.
     */
    private String customerId;

    private RelativeLayout rlBudgetPackageName;
    private RelativeLayout rlDeposit;
    private RelativeLayout rlFirstTermPayment;
    private RelativeLayout rlTwoTermPayment;
    private RelativeLayout rlThreeTermPayment;
    private RelativeLayout rlRetainage;
    private RelativeLayout rlChange;
    private RelativeLayout rlMaterialChange;
    private RelativeLayout rlSoftOutfit;
    private RelativeLayout rlPrincipal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info_list);
        initView();
    }

    private void initView() {
        // Read first because getRealPayList, called at the end of this method, builds its request
        // with this id.
        customerId = getIntent().getStringExtra("custom_id");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.img_turn_back);
        tvTitle.setText("实收款项");
        ivBack.setVisibility(View.VISIBLE);
        // The back arrow finishes only this screen and returns to whichever activity started it.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        designPriceInfo = (TextView) findViewById(R.id.design_price_info);
        constructionPaymentDetail = (TextView) findViewById(R.id.construction_payment_detail);
        deposit = (TextView) findViewById(R.id.deposit);
        firstTermPayment = (TextView) findViewById(R.id.first_term_payment);
        twoTermPayment = (TextView) findViewById(R.id.two_term_payment);
        threeTermPayment = (TextView) findViewById(R.id.three_term_payment);
        retainage = (TextView) findViewById(R.id.retainage);
        changeMoney = (TextView) findViewById(R.id.change_money);
        materialChangeMoney = (TextView) findViewById(R.id.material_change_money);
        softOutfitMoney = (TextView) findViewById(R.id.soft_outfit_money);
        principalMoney = (TextView) findViewById(R.id.principal_money);
        changePriceAll = (TextView) findViewById(R.id.change_price_all);
        purchasingPriceAll = (TextView) findViewById(R.id.purchasing_price_all);
        rlBudgetPackageName = (RelativeLayout) findViewById(R.id.rl_budget_package_name);
        rlDeposit = (RelativeLayout) findViewById(R.id.rl_deposit);
        rlFirstTermPayment = (RelativeLayout) findViewById(R.id.rl_first_term_payment);
        rlTwoTermPayment = (RelativeLayout) findViewById(R.id.rl_two_term_payment);
        rlThreeTermPayment = (RelativeLayout) findViewById(R.id.rl_three_term_payment);
        rlRetainage = (RelativeLayout) findViewById(R.id.rl_retainage);
        rlChange = (RelativeLayout) findViewById(R.id.rl_change);
        rlMaterialChange = (RelativeLayout) findViewById(R.id.rl_material_change);
        rlSoftOutfit = (RelativeLayout) findViewById(R.id.rl_soft_outfit);
        rlPrincipal = (RelativeLayout) findViewById(R.id.rl_principal);

        // All ten rows share this activity as their listener, so onClick tells them apart by view
        // id. A row added to the layout needs both a listener here and a case in onClick.
        rlBudgetPackageName.setOnClickListener(this);
        rlDeposit.setOnClickListener(this);
        rlFirstTermPayment.setOnClickListener(this);
        rlTwoTermPayment.setOnClickListener(this);
        rlThreeTermPayment.setOnClickListener(this);
        rlRetainage.setOnClickListener(this);
        rlChange.setOnClickListener(this);
        rlMaterialChange.setOnClickListener(this);
        rlSoftOutfit.setOnClickListener(this);
        rlPrincipal.setOnClickListener(this);

        // Called last, after every TextView field is assigned, because the response callback
        // writes into those fields.
        getRealPayList();


    }

    @Override
    public void onClick(View view) {
        // One intent is built per tap. Every case targets PayTypeInfoActivity and differs only in
        // the paymentType code, and a click from any other view id starts nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_budget_package_name://预算明细单
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                // The budget-detail row sends SJF, which PayTypeInfoActivity titles as the design
                // contract.
                intent.putExtra("paymentType", "SJF");
                startActivity(intent);

                break;

            case R.id.rl_deposit://定金
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "CJDJ");
                startActivity(intent);
                break;

            case R.id.rl_first_term_payment://一期款IN1
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "IN1");
                startActivity(intent);
                break;
            case R.id.rl_two_term_payment://二期款IN2
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "IN2");
                startActivity(intent);
                break;
            case R.id.rl_three_term_payment://三期款IN3
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "IN3");
                startActivity(intent);
                break;
            case R.id.rl_retainage://尾款
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                // The retainage row uses IN4, following the IN1 to IN3 codes of the three
                // instalments.
                intent.putExtra("paymentType", "IN4");
                startActivity(intent);
                break;
            // GCBG, ZCBG, IN5 and ZC have no title branch in PayTypeInfoActivity, so those detail
            // screens keep its default title.
            case R.id.rl_change://工程变更
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "GCBG");
                startActivity(intent);
                break;
            case R.id.rl_material_change://材料变更
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "ZCBG");
                startActivity(intent);
                break;
            case R.id.rl_soft_outfit://软装
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "IN5");
                startActivity(intent);
                break;
            case R.id.rl_principal://主材
                intent.setClass(PayInfoActivity.this, PayTypeInfoActivity.class);
                intent.putExtra("custom_id", customerId);
                intent.putExtra("paymentType", "ZC");
                startActivity(intent);
                break;
        }

    }

    /**
     * Requests the received-payment summary for the current user and customerId. The observer's
     * callbacks write directly into the bound views, so this must only run after initView has
     * assigned them.
     */
    private void getRealPayList() {
        HttpMethods.getInstance().realPay(new DisposableObserver<RealPayInfoModel>() {
            @Override
            public void onNext(RealPayInfoModel payModel) {

                // One formatter serves all amounts. The "0.00" pattern always keeps two decimals
                // and adds no grouping, so "1234.5" becomes "1234.50" and "800" becomes "800.00",
                // and the decimal mark follows the default locale.
                DecimalFormat df = new DecimalFormat("0.00");
                //设置小数点后面两位
                if(payModel.getDetail().getDesign_contract()!=null) {
                    // Each amount arrives as a string and is parsed to a double before formatting.
                    // When a field is null it is skipped, and that label keeps whatever text it
                    // already had.
                    designPriceInfo.setText(""+df.format(Double.parseDouble(payModel.getDetail().getDesign_contract())));
                }
                if(payModel.getDetail().getDeposit()!=null) {
                    deposit.setText(""+df.format(Double.parseDouble(payModel.getDetail().getDeposit())));
                }
                // Totals come from getContract_price() rather than getDetail(), and are embedded
                // inside a header sentence instead of replacing the label with a bare number.
                if(payModel.getContract_price().getTotal_contract_price()!=null) {
                    constructionPaymentDetail.setText("施工付款明细(总价：" + df.format(Double.parseDouble(payModel.getContract_price().getTotal_contract_price())) + ")");
                }

                if(payModel.getDetail().getOne_period()!=null) {
                    firstTermPayment.setText(""+df.format(Double.parseDouble(payModel.getDetail().getOne_period())));
                }
                if(payModel.getDetail().getTwo_period()!=null) {
                    twoTermPayment.setText(""+df.format(Double.parseDouble(payModel.getDetail().getTwo_period())));
                }

                if(payModel.getDetail().getThree_period() !=null) {
                    threeTermPayment.setText(""+df.format(Double.parseDouble(payModel.getDetail().getThree_period())));
                }

                if(payModel.getDetail().getRetainage()!=null) {
                    retainage.setText(""+df.format(Double.parseDouble(payModel.getDetail().getRetainage())));
                }
                if(payModel.getDetail().getSoft_outfit()!=null) {
                    // String.valueOf on the already formatted String returns the same text, so
                    // these lines give the same result as the "" + form used above.
                    softOutfitMoney.setText(String.valueOf(df.format(Double.parseDouble(payModel.getDetail().getSoft_outfit()))));

                }

                if(payModel.getDetail().getPrincipal()!=null) {
                    principalMoney.setText(String.valueOf(df.format(Double.parseDouble(payModel.getDetail().getPrincipal()))));
                }
                // Like the other totals, this header is only rewritten when the server sends a
                // value, otherwise it keeps its layout text.
                if(payModel.getContract_price().getPurchasing_price()!=null){
                    purchasingPriceAll.setText("变更付款明细(总价：" + df.format(Double.parseDouble(payModel.getContract_price().getPurchasing_price())) + ")");
                }

                if(payModel.getDetail().getPrincipal_change()!=null) {
                    materialChangeMoney.setText(String.valueOf(df.format(Double.parseDouble(payModel.getDetail().getPrincipal_change()))));
                }
                if(payModel.getDetail().getEngineering_change()!=null) {
                    changeMoney.setText(String.valueOf(df.format(Double.parseDouble(payModel.getDetail().getEngineering_change()))));
                }

                if(payModel.getContract_price().getChange_price()!=null){
                    changePriceAll.setText("代购付款明细(总价：" + df.format(Double.parseDouble(payModel.getContract_price().getChange_price())) + ")");

                }

            }

            @Override
            public void onError(Throwable e) {
                // The exception's own message is shown, so the toast text depends on what
                // HttpMethods reports. The labels keep whatever they held before the request.
                Toast.makeText(PayInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId(),customerId);
    }

}
