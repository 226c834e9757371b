/*
 * Shows one order's details, fetched by the order id passed in the launching intent, and lets the
 * user act on that order. onCreate reads the id and the optional serialized payment objects gos
 * and gobn from the intent's "data" bundle, then calls initView to bind views and click handlers
 * before initData starts the request. When the order arrives, onNext fills the goods list, address
 * and price fields and calls changeAction, which sets button visibility from the numeric status.
 * onClick sends each button to PayNowActivity or to an OrderUtils call, and several callbacks
 * re-run initData so the screen reloads after an action.
 */
package com.lordato.jhome.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.PayNowActivity;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderByNowSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderSubject;
import com.lordato.jhome.api.entity.order.OrderDetailsSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.order.OrderListAdapter;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.OrderUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView basics_back;
    TextView title;
    TextView pay_now;
    TextView submit_shouhuo;
    TextView show_wuliu;
    TextView yanchangshouhuo;
    private RecyclerView rlv_ry_order;
    /**
     * Replaced with a new adapter on every response rather than updated in place.
     */
    private OrderListAdapter mOrderDeListAdapter;
    TextView address_name_phone;
    TextView address_deital;
    TextView tv_order_yun;
    TextView tv_order_total;
    /**
     * Filled only in onNext, so it stays null until the first response arrives; the show_wuliu
     * click reads its first item's image.
     */
    private ArrayList<OrderDetailsSubject.OrderGoodsInfosBean> mOrderGoodsInfosBean;
    TextView tv_tixing_fahuo;
    TextView tv_shenqing_tuikuan;
    TextView tv_lijipinglun;
    TextView tv_del_order;
    TextView tv_cannel_order;
    TextView tv_shenqingshouhou;
    /**
     * Read once from the intent extra "ordeID" and passed to every request and OrderUtils action
     * that needs the order.
     */
    private String orderId;
    /**
     * Payment payload passed to PayNowActivity; when both gos and gobn are set, pay_now uses gos.
     */
    private GenerateOrderSubject gos;
    private GenerateOrderByNowSubject gobn;
    /**
     * Holds the detail observer so onDestroy can dispose it together with any others that are
     * still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        context = this;
        // The key "ordeID" must match the one the launching screen uses exactly, or orderId is
        // null and the screen closes.
        orderId = getIntent().getStringExtra("ordeID");
        // A missing or empty id stops setup here: only a toast and finish run, so no views are
        // bound and no request is made.
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(context, "页面异常,请重新进入", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // getBundleExtra("data") can return null, and the resulting NullPointerException lands
            // in the catch; if the gos line throws, gobn is never read and stays null.
            try {
                gos = (GenerateOrderSubject) getIntent().getBundleExtra("data").getSerializable("gos");
                gobn = (GenerateOrderByNowSubject) getIntent().getBundleExtra("data").getSerializable("gobn");
            } catch (Exception e) {
                // A failed read only logs; loading continues, and pay_now is then never made
                // visible, because case 11 requires gos or gobn to be set.
                if (gos == null && gobn == null) {
                    LogUtil.d("没有取到支付对象,无法继续支付");
                }
            }
            // The wait dialog shown here is dismissed by the observer in onComplete or onError.
            baseWD.setWaitText("加载中..");
            baseWD.show();
            // initView must run before initData, since onNext writes straight into the bound views
            // and the RecyclerView needs its layout manager.
            initView();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy keeps a late response from reaching the views of a
        // destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    private void initData() {
        // Each call builds a fresh observer, so reloads after an action do not reuse a disposed
        // one.
        DisposableObserver<OrderDetailsSubject> observer = new DisposableObserver<OrderDetailsSubject>() {
            @Override
            public void onComplete() {
                LogUtil.d("订单数据获取完成");
                if (null != baseWD && baseWD.isShowing()) {
                    baseWD.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("订单数据获取错误");
                e.printStackTrace();
                if (null != baseWD && baseWD.isShowing()) {
                    baseWD.dismiss();
                }
                // Any request failure closes the screen after dismissing the dialog, including
                // failures on reloads started from onClick.
                finish();
            }

            @Override
            public void onNext(OrderDetailsSubject details) {

                // A new list is built for each response, so a reload replaces the goods instead of
                // appending to the old ones.
                mOrderGoodsInfosBean = new ArrayList<>();
                mOrderGoodsInfosBean.addAll(details.getOrder_goods_infos());
                mOrderDeListAdapter = new OrderListAdapter(context, mOrderGoodsInfosBean);
                rlv_ry_order.setAdapter(mOrderDeListAdapter);
                mOrderDeListAdapter.notifyDataSetChanged();
                // Consignee and mobile number are joined by one space on a single line.
                address_name_phone.setText(String.format("%s %s", details.getOrder_address().getConsignee(), details.getOrder_address().getPhone_mob()));
                address_deital.setText(details.getOrder_address().getAddress());
                tv_order_yun.setText(details.getOrder_infos().getFreight());
                tv_order_total.setText(details.getOrder_infos().getTotal_price());
                // Keeps the cart payload's amount equal to the server total before payment, e.g. a
                // gos amount of 99.0 with a server total of "89.5" is parsed to 89.5 and written
                // back; gobn is left unchanged.
                if (gos != null) {
                    if (gos.getOrder_amount() != Double.valueOf(details.getOrder_infos().getTotal_price()).doubleValue()) {
                        gos.setOrder_amount(Double.valueOf(details.getOrder_infos().getTotal_price()));
                    }
                }
                // Runs last, after the fields are filled and gos is synced, so a pay_now made
                // visible here pays the current total.
                changeAction(details);
            }
        };
        disposables.add(observer);
        // The observer is handed to the request; results come back only through its callbacks
        // above.
        HttpMethods.getInstance().get_order_details(observer, orderId);
    }

    // Shows the action buttons that fit the order status
    private void changeAction(OrderDetailsSubject details) {
        // The status string is parsed with Integer.valueOf; a value matching none of the cases
        // changes no visibility and keeps whatever the layout or an earlier call set.
        switch (Integer.valueOf(details.getOrder_infos().getStatus())) {
            case 0:
                pay_now.setVisibility(View.GONE);
                submit_shouhuo.setVisibility(View.GONE);
                show_wuliu.setVisibility(View.GONE);
                yanchangshouhuo.setVisibility(View.GONE);
                tv_tixing_fahuo.setVisibility(View.GONE);
                tv_shenqing_tuikuan.setVisibility(View.GONE);
                tv_lijipinglun.setVisibility(View.GONE);
                tv_shenqingshouhou.setVisibility(View.GONE);
                tv_del_order.setVisibility(View.VISIBLE);
                tv_cannel_order.setVisibility(View.GONE);
                break;
            // This case leaves tv_shenqing_tuikuan unchanged, and it shows pay_now only when a
            // payload exists, because the pay_now click cannot proceed without gos or gobn.
            case 11:
                if (gos != null || gobn != null) {
                    pay_now.setVisibility(View.VISIBLE);
                }
                submit_shouhuo.setVisibility(View.GONE);
                show_wuliu.setVisibility(View.GONE);
                yanchangshouhuo.setVisibility(View.GONE);
                tv_tixing_fahuo.setVisibility(View.GONE);
                tv_lijipinglun.setVisibility(View.GONE);
                tv_del_order.setVisibility(View.GONE);
                tv_shenqingshouhou.setVisibility(View.GONE);
                tv_cannel_order.setVisibility(View.VISIBLE);
                break;
            case 20:
                pay_now.setVisibility(View.GONE);
                submit_shouhuo.setVisibility(View.GONE);
                show_wuliu.setVisibility(View.GONE);
                yanchangshouhuo.setVisibility(View.GONE);
                tv_tixing_fahuo.setVisibility(View.VISIBLE);
                tv_shenqing_tuikuan.setVisibility(View.VISIBLE);
                tv_lijipinglun.setVisibility(View.GONE);
                tv_shenqingshouhou.setVisibility(View.GONE);
                tv_del_order.setVisibility(View.GONE);
                tv_cannel_order.setVisibility(View.GONE);
                break;
            case 30:
                pay_now.setVisibility(View.GONE);
                submit_shouhuo.setVisibility(View.VISIBLE);
                // show_wuliu is placed to the left of submit_shouhuo so that the two visible
                // buttons sit side by side.
                RelativeLayout.LayoutParams layoutParams30 = (RelativeLayout.LayoutParams) show_wuliu.getLayoutParams();
                layoutParams30.addRule(RelativeLayout.LEFT_OF, R.id.submit_shouhuo);
                show_wuliu.setLayoutParams(layoutParams30);
                show_wuliu.setVisibility(View.VISIBLE);
                yanchangshouhuo.setVisibility(View.GONE);
                tv_tixing_fahuo.setVisibility(View.GONE);
                tv_shenqing_tuikuan.setVisibility(View.GONE);
                tv_lijipinglun.setVisibility(View.GONE);
                tv_shenqingshouhou.setVisibility(View.GONE);
                tv_del_order.setVisibility(View.GONE);
                tv_cannel_order.setVisibility(View.GONE);
                break;
            case 40:
                pay_now.setVisibility(View.GONE);
                submit_shouhuo.setVisibility(View.GONE);
                yanchangshouhuo.setVisibility(View.GONE);
                tv_tixing_fahuo.setVisibility(View.GONE);
                tv_shenqing_tuikuan.setVisibility(View.GONE);

                // Evaluation status is forced to "1", so comment and after-sale buttons stay hidden
                OrderDetailsSubject.OrderInfosBean orderInfos = details.getOrder_infos();
                // The forced value is written into the same details object, so the check just
                // below reads it back.
                orderInfos.setEvaluation_status("1");
                details.setOrder_infos(orderInfos);
                if (TextUtils.equals(details.getOrder_infos().getEvaluation_status(), "1")) {
                    tv_lijipinglun.setVisibility(View.GONE);
                    tv_shenqingshouhou.setVisibility(View.GONE);
                    // addRule adds to the existing LayoutParams object, so rules set by earlier
                    // calls, including those from a previous reload, stay in effect alongside this
                    // one.
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) show_wuliu.getLayoutParams();
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    show_wuliu.setLayoutParams(layoutParams1);
                    show_wuliu.setVisibility(View.VISIBLE);
                } else {
                    tv_lijipinglun.setVisibility(View.VISIBLE);
                    tv_shenqingshouhou.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) show_wuliu.getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.tv_shenqingshouhou);
                    show_wuliu.setLayoutParams(layoutParams2);
                    show_wuliu.setVisibility(View.VISIBLE);
                }
                // Whichever branch ran, show_wuliu also gets a rule placing it left of
                // tv_shenqingshouhou, on top of the rules it already carries.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) show_wuliu.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_shenqingshouhou);
                show_wuliu.setLayoutParams(layoutParams);
                tv_del_order.setVisibility(View.GONE);
                tv_cannel_order.setVisibility(View.GONE);
                break;
            // In this case every action button is hidden.
            case 50:
                pay_now.setVisibility(View.GONE);
                submit_shouhuo.setVisibility(View.GONE);
                show_wuliu.setVisibility(View.GONE);
                yanchangshouhuo.setVisibility(View.GONE);
                tv_tixing_fahuo.setVisibility(View.GONE);
                tv_shenqing_tuikuan.setVisibility(View.GONE);
                tv_lijipinglun.setVisibility(View.GONE);
                tv_shenqingshouhou.setVisibility(View.GONE);
                tv_del_order.setVisibility(View.GONE);
                tv_cannel_order.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        // Each view is looked up in the layout set in onCreate; onNext and changeAction assume all
        // of them exist.
        basics_back = (ImageView) findViewById(R.id.basics_back);
        title = (TextView) findViewById(R.id.title);
        pay_now = (TextView) findViewById(R.id.pay_now);
        submit_shouhuo = (TextView) findViewById(R.id.submit_shouhuo);
        show_wuliu = (TextView) findViewById(R.id.show_wuliu);
        yanchangshouhuo = (TextView) findViewById(R.id.yanchangshouhuo);
        rlv_ry_order = (RecyclerView) findViewById(R.id.rlv_ry_order);
        address_name_phone = (TextView) findViewById(R.id.address_name_phone);
        address_deital = (TextView) findViewById(R.id.address_deital);
        tv_order_yun = (TextView) findViewById(R.id.tv_order_yun);
        tv_order_total = (TextView) findViewById(R.id.tv_order_total);
        tv_tixing_fahuo = (TextView) findViewById(R.id.tv_tixing_fahuo);
        tv_shenqing_tuikuan = (TextView) findViewById(R.id.tv_shenqing_tuikuan);
        tv_lijipinglun = (TextView) findViewById(R.id.tv_lijipinglun);
        tv_del_order = (TextView) findViewById(R.id.tv_del_order);
        tv_cannel_order = (TextView) findViewById(R.id.tv_cannel_order);
        tv_shenqingshouhou = (TextView) findViewById(R.id.tv_shenqingshouhou);

        title.setText("订单详情");
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        // One listener serves every button, and onClick dispatches by view id, so a new button
        // needs both a setOnClickListener here and a case there.
        basics_back.setOnClickListener(this);
        pay_now.setOnClickListener(this);
        submit_shouhuo.setOnClickListener(this);
        show_wuliu.setOnClickListener(this);
        yanchangshouhuo.setOnClickListener(this);
        tv_tixing_fahuo.setOnClickListener(this);
        tv_shenqing_tuikuan.setOnClickListener(this);
        tv_cannel_order.setOnClickListener(this);
        tv_del_order.setOnClickListener(this);
        tv_shenqingshouhou.setOnClickListener(this);
        tv_lijipinglun.setOnClickListener(this);
        // A vertical LinearLayoutManager is set here, before any adapter is attached in onNext.
        rlv_ry_order.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.pay_now:
                // This repeats the visibility rule from changeAction, in case pay_now becomes
                // visible some other way.
                if (gos == null && gobn == null) {
                    Toast.makeText(context, "关键数据不全,无法继续支付", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, PayNowActivity.class);
                Bundle b = new Bundle();
                // The isFromCart flag tells PayNowActivity which key holds the payload:
                // "orderCart" for gos, "orderNow" for gobn, both inside the "data" bundle.
                if (gos != null) {
                    intent.putExtra("isFromCart", true);
                    b.putSerializable("orderCart", gos);
                } else {
                    intent.putExtra("isFromCart", false);
                    b.putSerializable("orderNow", gobn);
                }
                intent.putExtra("data", b);
                startActivity(intent);
                // The detail screen closes once payment starts, so going back from PayNowActivity
                // does not return here.
                finish();
                break;
            case R.id.show_wuliu:
                // Logistics is looked up with the order id plus the first goods item's image from
                // the last loaded response.
                OrderUtils.lookExpress(OrderDetailActivity.this, orderId, mOrderGoodsInfosBean.get(0).getGoods_image());
                break;
            case R.id.submit_shouhuo:
                // Both success and failure reload the order, so the buttons always reflect the
                // server's status afterwards.
                OrderUtils.cofirmShouhuo(OrderDetailActivity.this, orderId, new OrderUtils.OnActionCompleted<ArrayList<BaseBean>>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(context, "已确认收货", Toast.LENGTH_SHORT).show();
                        initData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
                        initData();
                    }

                    @Override
                    public void onNext(ArrayList<BaseBean> o) {

                    }
                });
                break;
            case R.id.tv_tixing_fahuo:
                OrderUtils.remindOrder(OrderDetailActivity.this, orderId);
                break;
            case R.id.tv_shenqing_tuikuan:
                OrderUtils.drawbackOrder(OrderDetailActivity.this);
                break;
            case R.id.tv_cannel_order:
                // Unlike the confirm action, a failed cancel only shows a toast and does not
                // reload.
                OrderUtils.cannelOrder(orderId, OrderDetailActivity.this, new OrderUtils.OnActionCompleted<ArrayList<BaseBean>>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                        initData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "删除订单失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<BaseBean> o) {

                    }
                });
                break;
            case R.id.tv_del_order:
                // delOrder takes the Context rather than the activity; on success the reload goes
                // through initData, whose onError closes the screen if the request fails.
                OrderUtils.delOrder(context, orderId, new OrderUtils.OnActionCompleted<ArrayList<BaseBean>>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                        initData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "删除订单失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<BaseBean> o) {
                    }
                });
                break;
            case R.id.tv_shenqingshouhou:
                // The after-sale and comment actions take only the activity and do not use orderId
                // here.
                OrderUtils.shenQingShouHou(OrderDetailActivity.this);
                break;
            case R.id.tv_lijipinglun:
                OrderUtils.immediateComment(OrderDetailActivity.this);
                break;
        }
    }

}
