/*
 * Shows delivery tracking for one order: the order id and a goods image URL arrive in the intent,
 * the tracking record is fetched from the server, and its status, carrier, tracking number,
 * carrier phone and list of steps fill the views. The steps live in a list the adapter reads, so
 * each response is copied into it in place. Tapping the phone number asks for confirmation and
 * then starts a call, requesting the call permission first if it is missing. The fetch observer is
 * kept so onDestroy can dispose it.
 */
package com.lordato.jhome.ui.activity.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.order.WuliuInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.order.WuliuDeListAdapter;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class WuliuListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WuliuListActivity";
    ImageView basics_back;
    TextView title;
    ImageView img_goods_img;
    TextView tv_status_res;
    TextView tv_laiyuan_res;
    TextView tv_wuliu_num;
    TextView tv_tel_phone;
    RecyclerView rlv_wuliu_des;

    WuliuDeListAdapter mWuliuDeListAdapter;

    /**
     * Created in initView and handed to the adapter, which reads it directly; onNext refills this
     * same list, so it must not be reassigned.
     */
    ArrayList<WuliuInfoSubject.ListBean> mGoodsWuLiuInfoData;
    /**
     * Empty until tracking data arrives, so a dial before then uses the URI "tel:" alone.
     */
    String phoneNum = "";
    String goodsImgUrl = "";
    String orderId = "";
    /**
     * Kept so onDestroy can dispose it and stop callbacks into the screen after it closes.
     */
    DisposableObserver<WuliuInfoSubject> mWuLiuObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuliu);
        orderId = getIntent().getStringExtra("orderId");
        // Without an order id nothing is loaded and the views are never bound; only a toast is
        // shown.
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "未找到此订单", Toast.LENGTH_SHORT).show();
        } else {
            goodsImgUrl = getIntent().getStringExtra("imgUrl");
            initView();
            initData();
        }
    }

    /**
     * Runs after initView, because onNext writes to the bound views and the adapter list. On error
     * the screen closes.
     */
    private void initData() {
        baseWD.setWaitText("正在加载..");
        baseWD.show();
        HttpMethods.getInstance().getWuLiuInfo(mWuLiuObserver = new DisposableObserver<WuliuInfoSubject>() {
            @Override
            public void onComplete() {
                if (baseWD != null && baseWD.isShowing())
                    baseWD.dismiss();
                LogUtil.d("获取物流信息完成");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.d("获取物流信息出错");
                if (baseWD != null && baseWD.isShowing())
                    baseWD.dismiss();
                Toast.makeText(WuliuListActivity.this, "物流页面竟然崩溃了,请再试一次吧~", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onNext(WuliuInfoSubject wuliuInfo) {
                // deliverystatus arrives as a string and is parsed to int before mapping; a
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                tv_status_res.setText(getWuLiuStautsRes(Integer.valueOf(wuliuInfo.getDeliverystatus())));
                tv_laiyuan_res.setText(wuliuInfo.getExpName());
                tv_wuliu_num.setText(wuliuInfo.getNumber());
                tv_tel_phone.setText(wuliuInfo.getExpPhone());
                mGoodsWuLiuInfoData.clear();
                mGoodsWuLiuInfoData.addAll(wuliuInfo.getList());
                mWuliuDeListAdapter.notifyDataSetChanged();
                phoneNum = wuliuInfo.getExpPhone();
            }
        }, orderId);
    }

    //获取物流 状态
    private String getWuLiuStautsRes(int deliverystatus) {
        // Codes 1 to 4 map to in transit, out for delivery, signed for and delivery failed; any
        // other code, such as 0 or 5, gives 未知 (unknown).
        String statusText = "";
        switch (deliverystatus) {
            case 1:
                statusText = "在途中";
                break;
            case 2:
                statusText = "正在派件";
                break;
            case 3:
                statusText = "已签收";
                break;
            case 4:
                statusText = "派送失败";
                break;
            default:
                statusText = "未知";
                break;
        }
        return statusText;
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        title = (TextView) findViewById(R.id.title);
        img_goods_img = (ImageView) findViewById(R.id.img_goods_img);
        tv_status_res = (TextView) findViewById(R.id.tv_status_res);
        tv_laiyuan_res = (TextView) findViewById(R.id.tv_laiyuan_res);
        tv_wuliu_num = (TextView) findViewById(R.id.tv_wuliu_num);
        tv_tel_phone = (TextView) findViewById(R.id.tv_tel_phone);
        title.setText("查看物流");
        title.setVisibility(View.VISIBLE);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        tv_tel_phone.setOnClickListener(this);
        // The image URL comes from the intent and is loaded as given; it is not part of the
        // tracking response.
        Glide.with(this).load(goodsImgUrl).into(img_goods_img);
        rlv_wuliu_des = (RecyclerView) findViewById(R.id.rlv_wuliu_des);
        rlv_wuliu_des.setLayoutManager(new LinearLayoutManager(this));
        mGoodsWuLiuInfoData = new ArrayList<>();
        mWuliuDeListAdapter = new WuliuDeListAdapter(this, mGoodsWuLiuInfoData);
        rlv_wuliu_des.setAdapter(mWuliuDeListAdapter);
    }

    @Override
    protected void onDestroy() {
        if (mWuLiuObserver != null) {
            mWuLiuObserver.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.tv_tel_phone:
                // Built when the number is tapped, so it uses phoneNum as set by the latest
                // response; declared final so the confirm listener can use it.
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                final NormalDialog dialog = new NormalDialog(WuliuListActivity.this);
                dialog.content("是否要拨打电话 : " + phoneNum)
                        .style(1)
                        .title("提示")
                        .titleTextSize(20)
                        .showAnim(new BounceEnter())
                        .show();
                // The first listener only closes the dialog; the second places the call.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                        LogUtil.d("点击取消");
                        dialog.dismiss();
                    }
                },new OnBtnClickL(){
                    @Override
                    public void onBtnClick() {
                        try {
                            // Without CALL_PHONE the permission is requested with request code 0
                            // and the method returns, so this tap does not dial; the finally block
                            // still dismisses the dialog on that return and on any exception.
                            if (ActivityCompat.checkSelfPermission(WuliuListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(WuliuListActivity.this, "无法拨打电话,请检查权限", Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(WuliuListActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                                return;
                            }
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(WuliuListActivity.this, "无法拨打电话", Toast.LENGTH_SHORT).show();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                });
                break;
        }
    }

}
