/*
 * Shows the signed-in user's orders, filtered by one status tab, and routes each row's buttons to
 * payment, the detail screen and order actions. onCreate reads the starting status from the intent
 * and initView builds the list and its listeners. onResume then runs initData, so every return to
 * the screen fetches again from the server. A tab click sets status, clears the list through
 * changeView and fetches again; fetched rows replace mGoodsData and rows whose status is "50" are
 * dropped. Several rows can share one order id, so payment and row removal act on every row of the
 * clicked order.
 */
package com.lordato.jhome.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.PayNowActivity;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderSubject;
import com.lordato.jhome.api.entity.order.AllOrdersByStatusSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.order.OrderDeListAdapter;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.OrderUtils;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class OrderListActivity extends BaseActivity
        implements View.OnClickListener,OrderDeListAdapter.OnItemClickListener {

    private final static String TAG = "OrderListActivity";
    ImageView basics_back;
    TextView title;
    RecyclerView rlv_shoporder;

    TextView tv_all_order;//全部订单
    TextView tv_daifukuan;//待付款
    TextView tv_daifahuo;//待发货
    TextView tv_daishouhuo;//待收货
    TextView tv_daipinglun;//待评论
    /**
     * Rows shown by the adapter, filled only from initData results; adapter callbacks pass
     * positions that index into this list, and every change here is followed by
     * notifyDataSetChanged.
     */
    ArrayList<AllOrdersByStatusSubject> mGoodsData;

    /**
     * 0:全部订单 -1
     * 1: 待付款 11
     * 2: 待发货 20
     * 3: 待收货 30
     * 4: 待评论 40
     *
     */
     int status = -1; //全部订单

    OrderDeListAdapter mOrderDeListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_order_list_activity);

        // The "status" extra selects the starting tab, and a missing extra gives -1 (all orders).
        // A value outside changeView's cases highlights no tab and keeps the title "订单", yet
        // initData still sends it to the server as its decimal text.
        status = getIntent().getIntExtra("status",-1);

        // initView must run before onResume calls initData, because it creates mGoodsData and the
        // adapter that onNext writes into.
        initView();
    }

    /**
     * Asks the server for this user's orders of the current status: -1 is sent as an empty string
     * and any other value as its decimal text, e.g. 20 becomes "20". The wait dialog is shown
     * first and is dismissed in onComplete or onError.
     */
    private void initData(){

        baseWD.setWaitText("正在加载..");
        baseWD.show();
        HttpMethods.getInstance().getAllOrdersByStatus(new DisposableObserver<ArrayList<AllOrdersByStatusSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d("当前加载状态 :" + status);
                if (baseWD != null && baseWD.isShowing()){
                    baseWD.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("当前加载状态 :" + status + " 出错");
                e.printStackTrace();
                // Only an error whose message is exactly "没有此项" is reported to the user; any other
                // error is only printed.
                if (TextUtils.equals("没有此项",e.getMessage())){
                    Toast.makeText(OrderListActivity.this,"此类下无任何订单",Toast.LENGTH_LONG).show();
                }
                if (baseWD != null && baseWD.isShowing()){
                    baseWD.dismiss();
                }

            }

            @Override
            public void onNext(ArrayList<AllOrdersByStatusSubject> orders) {
                // An empty result leaves mGoodsData as it was and only shows a toast; a tab switch
                // has already emptied the list through changeView.
                if (orders.size() == 0) {
                    Toast.makeText(OrderListActivity.this," 当前用户没有订单",Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Replaces the old rows with the new ones, then drops rows with status "50";
                    // delItemBystauts also notifies the adapter, so no separate notify is needed
                    // here.
                    mGoodsData.clear();
                    mGoodsData.addAll(orders);
                    delItemBystauts("50");
                }
            }
        }, UserInfoUtil.getUserId(),status==-1?"":String.format("%s",status));
    }

    private void changeView(){
        // Clearing first keeps the previous tab's rows from showing while the new request runs.
        mGoodsData.clear();  // 清除老数据
        mOrderDeListAdapter.notifyDataSetChanged();

        // Highlights the active tab in yellow and greys the other four; the cases match the codes
        // in the status comment above.
        switch (status) {
            case -1: {
                tv_all_order.setTextColor(getResources().getColor(R.color.yellow));
                tv_daifukuan.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifahuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daishouhuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daipinglun.setTextColor(getResources().getColor(R.color.gray_9));
                title.setText("全部订单");
                break;
            }
            case 11: {
                tv_all_order.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifukuan.setTextColor(getResources().getColor(R.color.yellow));
                tv_daifahuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daishouhuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daipinglun.setTextColor(getResources().getColor(R.color.gray_9));
                title.setText("待付款");
                break;
            }
            case 20: {
                tv_all_order.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifukuan.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifahuo.setTextColor(getResources().getColor(R.color.yellow));
                tv_daishouhuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daipinglun.setTextColor(getResources().getColor(R.color.gray_9));
                title.setText("待发货");
                break;
            }
            case 30: {
                tv_all_order.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifukuan.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifahuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daishouhuo.setTextColor(getResources().getColor(R.color.yellow));
                tv_daipinglun.setTextColor(getResources().getColor(R.color.gray_9));
                title.setText("待收货");
                break;
            }
            case 40: {
                tv_all_order.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifukuan.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daifahuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daishouhuo.setTextColor(getResources().getColor(R.color.gray_9));
                tv_daipinglun.setTextColor(getResources().getColor(R.color.yellow));
                title.setText("待评论");
                break;
            }
            // Any other status leaves the tab colours and the title as they were.
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        basics_back = (ImageView)findViewById(R.id.basics_back);
        title = (TextView)findViewById(R.id.title);
        tv_all_order = (TextView)findViewById(R.id.tv_all_order);
        tv_daifukuan = (TextView)findViewById(R.id.tv_daifukuan);
        tv_daifahuo = (TextView)findViewById(R.id.tv_daifahuo);
        tv_daishouhuo = (TextView)findViewById(R.id.tv_daishouhuo);
        tv_daipinglun = (TextView)findViewById(R.id.tv_daipinglun);


        // Generic title; changeView at the end of initView overwrites it for the five known
        // statuses.
        title.setText("订单");
        title.setVisibility(View.VISIBLE);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        rlv_shoporder = (RecyclerView)findViewById(R.id.rlv_shop_order);
        rlv_shoporder.setLayoutManager(new LinearLayoutManager(this));
        // The list is created before the adapter receives it, and initData and every listener
        // below depend on it being non-null.
        mGoodsData = new ArrayList<>();
        mOrderDeListAdapter = new OrderDeListAdapter(this, mGoodsData);
        rlv_shoporder.setAdapter(mOrderDeListAdapter);

        mOrderDeListAdapter.setOnItemClickListener(this);

        mOrderDeListAdapter.setOnCancelOrderClickListener(new OrderDeListAdapter.OnCancelOrderClickListener() {
            @Override
            public void onClick(View view, int position) {
                LogUtil.d(mGoodsData.get(position).getOrder_id() + " : " + mGoodsData.get(position).getStatus());
                // On success, delItemByOrderId drops every row of this order; on failure the list
                // is left unchanged. onNext is empty because only completion matters here.
                OrderUtils.cannelOrder(mGoodsData.get(position).getOrder_id(),
                        OrderListActivity.this, new OrderUtils.OnActionCompleted<ArrayList<BaseBean>>() {
                            @Override
                            public void onCompleted() {
                                delItemByOrderId(position);
                                Toast.makeText(OrderListActivity.this,"订单取消成功",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(OrderListActivity.this,"订单取消失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(ArrayList<BaseBean> o) {

                            }
                        });
            }
        });

        mOrderDeListAdapter.setOnPayOrderClickListener(new OrderDeListAdapter.OnPayOrderClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(OrderListActivity.this, PayNowActivity.class);
                GenerateOrderSubject orderCart = new GenerateOrderSubject();
                List<GenerateOrderSubject.OrderInfoBean> orderInfos = new ArrayList<>();
                double price = 0.00;
                // Gathers every row that shares the clicked row's order id into one payment. For
                // example, two rows of one order priced "10.50" and "4.50" give two OrderInfoBeans
                // and an order_amount of 15.0. Double.valueOf throws NumberFormatException if a
                // price is not numeric text.
                for (AllOrdersByStatusSubject goodsDatum : mGoodsData) {
                    if (goodsDatum.getOrder_id().equals(mGoodsData.get(position).getOrder_id())) {
                        GenerateOrderSubject.OrderInfoBean bean = new GenerateOrderSubject.OrderInfoBean();
                        bean.setOrder_id(goodsDatum.getOrder_id());
                        bean.setOrder_amount(goodsDatum.getPrice());
                        orderInfos.add(bean);

                        price += Double.valueOf(goodsDatum.getPrice());
                    }
                }
                orderCart.setOrderInfo(orderInfos);
                orderCart.setOrder_amount(price);
                // The order id and the trade number come from the clicked row alone.
                orderCart.setOrder_id(mGoodsData.get(position).getOrder_id());
                orderCart.setOut_trade_no(mGoodsData.get(position).getOut_trade_sn());

                Bundle bundle = new Bundle();
                // The payment object travels in a Bundle stored under "data" with the key
                // "orderCart"; the detail screen uses the same "data" extra with a different key.
                bundle.putSerializable("orderCart", orderCart);
                intent.putExtra("data", bundle);
                intent.putExtra("isFromCart", true);
                startActivity(intent);
                // finish closes this list, so it is not resumed when the payment screen ends.
                finish();
            }
        });
        mOrderDeListAdapter.setOnShenQingTuiKuanClickListener(new OrderDeListAdapter.OnShenQingTuiKuanClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Receives only the activity, with no order id or position.
                OrderUtils.drawbackOrder(OrderListActivity.this);
            }
        });

        mOrderDeListAdapter.setOnTiXingFaHuoClickListener(new OrderDeListAdapter.OnTiXingFaHuoClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Uses the order id of the clicked row.
                OrderUtils.remindOrder(OrderListActivity.this,mGoodsData.get(position).getOrder_id());
            }
        });

        mOrderDeListAdapter.setOnChaKanWuLiuClickListener(new OrderDeListAdapter.OnChaKanWuLiuClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Passes the clicked row's order id and goods image.
                OrderUtils.lookExpress(OrderListActivity.this,mGoodsData.get(position).getOrder_id(),
                        mGoodsData.get(position).getGoods_image());
            }
        });
        mOrderDeListAdapter.setOnConfirmOrderClickListener(new OrderDeListAdapter.OnConfirmOrderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // On success it toasts and then drops every row of this order from the current
                // list; on failure the rows stay.
                OrderUtils.cofirmShouhuo(OrderListActivity.this,mGoodsData.get(position).getOrder_id(),
                        new OrderUtils.OnActionCompleted<ArrayList<BaseBean>>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(OrderListActivity.this,"已确认收货",Toast.LENGTH_SHORT).show();
                        delItemByOrderId(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(OrderListActivity.this,"确认收货失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<BaseBean> o) {

                    }
                });
            }
        });

        mOrderDeListAdapter.setOnDelOrderClickListener(new OrderDeListAdapter.OnDelOrderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Same flow as confirming receipt: on success every row of this order leaves the
                // list, and on failure the rows stay.
                OrderUtils.delOrder(OrderListActivity.this,mGoodsData.get(position).getOrder_id(),
                        new OrderUtils.OnActionCompleted<ArrayList<BaseBean>>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(OrderListActivity.this,"删除订单成功",Toast.LENGTH_SHORT).show();
                        delItemByOrderId(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(OrderListActivity.this,"删除订单失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<BaseBean> o) {

                    }
                });
            }
        });

        mOrderDeListAdapter.setOnPinglunClickListener(new OrderDeListAdapter.OnPinglunClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Like the refund action, comment and after-sale receive only the activity.
                OrderUtils.immediateComment(OrderListActivity.this);
            }
        });

        mOrderDeListAdapter.setOnShenqingShouHouListener(new OrderDeListAdapter.OnShenqingShouHouClickListener() {
            @Override
            public void onClick(View view, int position) {
                OrderUtils.shenQingShouHou(OrderListActivity.this);
            }
        });

        // The five tabs share onClick with the back button and are told apart by view id.
        tv_all_order.setOnClickListener(this);
        tv_daifukuan.setOnClickListener(this);
        tv_daifahuo.setOnClickListener(this);
        tv_daishouhuo.setOnClickListener(this);
        tv_daipinglun.setOnClickListener(this);

        // Applies the tab from the intent. The list is still empty here, so the clear inside
        // changeView only resets the adapter.
        changeView();
    }

    /**
     * 通过订单id删除item
     *
     * @param position
     */
    private void delItemByOrderId(int position) {
        // Removes every row with the same order id as the row at position, not only that row. The
        // id is read when this runs, so position must still point at that order in mGoodsData at
        // that moment.
        String orderID = mGoodsData.get(position).getOrder_id();
        for (int i = 0; i < mGoodsData.size(); i++) {
            if (mGoodsData.get(i).getOrder_id().equals(orderID)) {
                mGoodsData.remove(i);
                // Stepping back after a removal makes the row that shifted into index i get
                // checked too. For example, with rows A, A, B and A removed at i=0, i becomes -1
                // and then 0, so the second A is removed as well.
                i--;
            }
        }

        // When the last row goes, the user is told the list is empty.
        if (mGoodsData.size()==0){
            Toast.makeText(this, "没有此类订单哦~", Toast.LENGTH_SHORT).show();
        }

        mOrderDeListAdapter.notifyDataSetChanged();
    }

    /**
     * The String parameter hides the int field of the same name. Rows are matched with equals on
     * getStatus(), so a row whose status is null would throw NullPointerException.
     */
    private void delItemBystauts(String status){
        for (int i = 0; i < mGoodsData.size(); i++) {
            if (mGoodsData.get(i).getStatus().equals(status)) {
                mGoodsData.remove(i);
                // Same index step as in delItemByOrderId, so adjacent matching rows are all
                // removed.
                i--;
            }
        }

        if (mGoodsData.size()==0){
            Toast.makeText(this, "没有此类订单哦~", Toast.LENGTH_SHORT).show();
        }

        mOrderDeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its status code, resets the list and header through changeView, then
        // fetches. This order clears the old rows before the new ones arrive.
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.tv_all_order: {
                status = -1;
                changeView();
                initData();
                break;
            }
            case R.id.tv_daifahuo: {
                status = 20;
                changeView();
                initData();
                break;
            }
            case R.id.tv_daifukuan: {
                status = 11;
                changeView();
                initData();

                break;
            }
            case R.id.tv_daipinglun: {
                status = 40;
                changeView();
                initData();
                break;
            }
            case R.id.tv_daishouhuo: {
                status = 30;
                changeView();
                initData();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Builds the detail payload from the clicked row only: unlike payment, order_amount is
        // that single row's price, not the sum over rows that share its id.
        GenerateOrderSubject gos = new GenerateOrderSubject();
        List<GenerateOrderSubject.OrderInfoBean> orderInfo = new ArrayList<>();
        GenerateOrderSubject.OrderInfoBean orderInfoBean = new GenerateOrderSubject.OrderInfoBean();
        orderInfoBean.setOrder_id(mGoodsData.get(position).getOrder_id());
        orderInfoBean.setOut_trade_sn(mGoodsData.get(position).getOut_trade_sn());
        orderInfo.add(orderInfoBean);
        gos.setOrderInfo(orderInfo);
        gos.setOrder_id(mGoodsData.get(position).getOrder_id());
        gos.setOut_trade_no(mGoodsData.get(position).getOut_trade_sn());
        gos.setOrder_amount(Double.valueOf(mGoodsData.get(position).getPrice()));
        Intent intent = new Intent(this, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // The payload goes in bundle "data" under "gos", and the order id is also sent as the
        // separate extra "ordeID".
        bundle.putSerializable("gos", gos);
        intent.putExtra("data", bundle);
        intent.putExtra("ordeID", gos.getOrder_id());
        // This activity is not finished, so returning here triggers onResume and a reload.
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first one after onCreate, so the list shows
        // changes made on other screens.
        initData();
        super.onResume();
    }
}
