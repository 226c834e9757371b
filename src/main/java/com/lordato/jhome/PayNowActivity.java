/*
 * Shows one order, from the cart or from buy-now, and pays it by Alipay or WeChat Pay. On pay,
 * signed payment parameters are fetched from the server through HttpMethods. For Alipay, PayTask
 * runs on a worker thread and its result map reaches mHandler. For WeChat, a PayReq is sent
 * through the IWXAPI, and onNewIntent handles a result that arrives as a "msg" extra. Both results
 * end in gotoOrderDetail, which opens the order detail screen and finishes this one. Once onCreate
 * succeeds, exactly one of orderCart and orderNow is set, and every later method picks between
 * them by checking for null.
 */
package com.lordato.jhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.classifyentity.AliPayParSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderByNowSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.PayResult;
import com.lordato.jhome.api.entity.classifyentity.WxPayParSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.order.OrderDetailActivity;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class PayNowActivity extends BaseActivity implements View.OnClickListener {
    ImageView basics_back;
    TextView title;

    TextView tvOrderId, tvOrderMoney, tvWxPay, tvAliPay;
    RelativeLayout rl_weixin, rl_zhifubao;
    Button goPay;
    /**
     * Starts as true, which matches initView marking Alipay as selected.
     */
    boolean isAlipay = true;
    /**
     * Set by onNewIntent once a payment result arrives; onCreate builds the screen only while this
     * is false.
     */
    boolean isResult = false;
    //是否来自购物车
    boolean isFromCart;
    //付款实体类，1，在购物车生成，2，从立即购买生成
    GenerateOrderSubject orderCart;
    GenerateOrderByNowSubject orderNow;
    /**
     * Created in onCreate once an order is confirmed; goWxPay sends the payment request through
     * it.
     */
    private IWXAPI api;

    @Override
    protected void onNewIntent(Intent intent) {
        // A "msg" of "成功" gives the success toast, and any other value, including null, gives the
        // failure toast; both paths then open the order detail.
        isResult = true;
        String msg = intent.getStringExtra("msg");
        if ("成功".equals(msg)) {
            Toast.makeText(this, "支付完成,跳转到订单详情", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        gotoOrderDetail();
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        if (!isResult){
            // The order must arrive in a Bundle under the "data" extra, or the screen closes at
            // once.
            Bundle bundle = getIntent().getBundleExtra("data");
            if (bundle == null) {
                Toast.makeText(this, "获取支付订单失败,请重新提交", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            isFromCart = getIntent().getBooleanExtra("isFromCart",false);
            // Only the key that matches isFromCart is read; a cast failure is swallowed and caught
            // by the null check in finally.
            try {
                if (isFromCart) {
                    orderCart = (GenerateOrderSubject) bundle.getSerializable("orderCart");
                } else {
                    orderNow = (GenerateOrderByNowSubject) bundle.getSerializable("orderNow");
                }
            } catch (Exception e) {
                // 订单为空的情况在 finally 中统一处理
            } finally {
                // Because only one order was read, this fails when that order is missing or has
                // the wrong type.
                if (orderCart == null && orderNow == null) {
                    Toast.makeText(this, "获取支付订单失败,请重新提交", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            //微信
            api = WXAPIFactory.createWXAPI(this, FinalStaticUtil.WX_APPID, true);
            // initView must run before initData, because initData writes into the views that
            // initView finds.
            initView();
            initData();
        }
    }

    /**
     * 更新 view
     */
    private void initData() {
        if (isFromCart) {
            // On the cart path an empty trade number is replaced by a notice; the buy-now path
            // shows whatever value it has.
            if (!TextUtils.isEmpty(orderCart.getOut_trade_no())) {
                tvOrderId.setText(orderCart.getOut_trade_no());
            } else {
                tvOrderId.setText("获取订单号失败,但不影响继续支付");
            }
            // For example, an amount of "99.00" is shown as "¥99.00".
            tvOrderMoney.setText(String.format("¥%s", orderCart.getOrder_amount()));
        } else {
            tvOrderId.setText(orderNow.getOut_trade_no());
            tvOrderMoney.setText(String.format("¥%s", orderNow.getOrder_amount()));
        }
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        title = (TextView) findViewById(R.id.title);

        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
        goPay = (Button) findViewById(R.id.btn_go_pay);
        tvAliPay = (TextView) findViewById(R.id.tv_alipay);
        tvWxPay = (TextView) findViewById(R.id.tv_wxpay);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);

        title.setText("支付订单");
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        goPay.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);

        tvAliPay.setBackgroundResource(R.drawable.shopcart_selected);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                //返回
                finish();
                break;
            case R.id.btn_go_pay:
                //去支付
                goPay.setEnabled(false);
                if (isAlipay) {
                    //支付宝
                    goAlipay();
                } else {
                    //微信
                    goWxPay();
                }
                break;
            case R.id.rl_weixin:
                // Only the selection flag and the highlight change here; nothing is charged until
                // the pay button is pressed.
                isAlipay = false;
                changePayFun();
                break;
            case R.id.rl_zhifubao:
                isAlipay = true;
                changePayFun();
                break;
        }
    }

    private void goWxPay() {
        baseWD.setWaitText("请稍等...");
        baseWD.show();
        HttpMethods.getInstance().get_payForWxPay(new DisposableObserver<WxPayParSubject>() {

            @Override
            public void onNext(WxPayParSubject payParams) {
                // Each PayReq field is copied from the server response, and the WeChat SDK checks
                // these values against the sign.
                PayReq req = new PayReq();
                req.appId = payParams.getAppid();
                req.partnerId = payParams.getPartnerid();
                req.prepayId = payParams.getPrepayid();
                req.nonceStr = payParams.getNoncestr();
                req.timeStamp = payParams.getTimestamp();
                req.packageValue = payParams.getPackageX();
                req.sign = payParams.getSign();
                req.extData = "app data"; // optional
                api.sendReq(req);
                LogUtil.d("");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                baseWD.dismiss();
                goPay.setEnabled(true);
            }

            @Override
            public void onComplete() {
                baseWD.dismiss();
                goPay.setEnabled(true);
            }
        }, orderCart == null ? orderNow.getOrder_id() : orderCart.getOrder_id()
                , orderCart == null ? orderNow.getOut_trade_no() : orderCart.getOut_trade_no());
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1: // 支付宝支付结果
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(PayNowActivity.this, "支付完成", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PayNowActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                        gotoOrderDetail();
                        break;
                }

        }
    };

    private void goAlipay() {
        baseWD.setWaitText("请稍等...");
        baseWD.show();
        HttpMethods.getInstance().get_payForAliPay(new DisposableObserver<AliPayParSubject>() {

            @Override
            public void onNext(final AliPayParSubject payParams) {
                final String orderInfo = payParams.getOrderAlipay();   // 订单信息

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayNowActivity.this);
                        // payV2 waits until the Alipay flow finishes, which is why it runs on its
                        // own thread; true asks Alipay to show its loading view.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        // The result map is handed to mHandler, so the toast and the navigation
                        // run on the handler's thread and not on the worker.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // onNext returns right after starting the thread, so onComplete can dismiss the
                // wait dialog and enable the button before payment finishes.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                LogUtil.d(""
                );

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                baseWD.dismiss();
                goPay.setEnabled(true);
            }

            @Override
            public void onComplete() {
                baseWD.dismiss();
                goPay.setEnabled(true);
            }
        }, orderCart == null ? orderNow.getOrder_id() : orderCart.getOrder_id()
                , orderCart == null ? orderNow.getOut_trade_no() : orderCart.getOut_trade_no());
    }

    /**
     * 跳转到订单详情
     */
    private void gotoOrderDetail() {
        // The order is stored under "gos" for a cart order or "gobn" for a buy-now order.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        if (orderCart != null) {
            bundle.putSerializable("gos", orderCart);
        }
        if (orderNow != null) {
            bundle.putSerializable("gobn", orderNow);
        }
        intent.putExtra("data", bundle);
        // For a cart order the id comes from the first orderInfo entry, not from
        // orderCart.getOrder_id() as in the pay requests.
        intent.putExtra("ordeID", orderCart == null ? orderNow.getOrder_id()
                : orderCart.getOrderInfo().get(0).getOrder_id());
        startActivity(intent);
        // Finishing here means going back from the detail screen does not return to this payment
        // screen.
        finish();
    }

    //切换支付方式自动改变UI
    private void changePayFun() {
        // Exactly one of the two method labels gets the selected background, following isAlipay.
        if (isAlipay) {
            tvWxPay.setBackgroundResource(R.drawable.shopcart_unselected);
            tvAliPay.setBackgroundResource(R.drawable.shopcart_selected);
        } else {
            tvWxPay.setBackgroundResource(R.drawable.shopcart_selected);
            tvAliPay.setBackgroundResource(R.drawable.shopcart_unselected);

        }
    }
}
