package com.lordato.jhome.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.ui.activity.order.WuliuListActivity;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;

/**
 * 订单操作: the actions of an order's buttons, shared by the order list and the order detail.
 */
public class OrderUtils {

    /**
     * Result of an order action on the server.
     */
    public interface OnActionCompleted<T> {
        void onNext(T t);

        void onError(Throwable e);

        void onCompleted();
    }

    /**
     * 取消订单
     */
    public static void cannelOrder(String orderId, Context context, final OnActionCompleted<ArrayList<BaseBean>> listener) {
        HttpMethods.getInstance().cancelOrder(observerOf(listener), UserInfoUtil.getUserId(), orderId);
    }

    /**
     * 确认收货
     */
    public static void cofirmShouhuo(Context context, String orderId, final OnActionCompleted<ArrayList<BaseBean>> listener) {
        HttpMethods.getInstance().api_ConfirmOrderGoods(observerOf(listener), orderId);
    }

    /**
     * 删除订单
     */
    public static void delOrder(Context context, String orderId, final OnActionCompleted<ArrayList<BaseBean>> listener) {
        HttpMethods.getInstance().api_DelOrder(observerOf(listener), orderId);
    }

    /**
     * 提醒发货: tells the user whether the reminder reached the shop.
     */
    public static void remindOrder(final Context context, String orderId) {
        HttpMethods.getInstance().api_tiXingFaHuo(new DisposableObserver<ArrayList<BaseBean>>() {
            @Override
            public void onNext(ArrayList<BaseBean> baseBeans) {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, "提醒发货失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Toast.makeText(context, "已提醒卖家发货", Toast.LENGTH_SHORT).show();
            }
        }, orderId);
    }

    /**
     * 查看物流: opens the logistics screen of the order, showing the goods image.
     */
    public static void lookExpress(Context context, String orderId, String goodsImage) {
        Intent intent = new Intent(context, WuliuListActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("imgUrl", goodsImage);
        context.startActivity(intent);
    }

    /**
     * 申请退款: the backend has no refund request, so the user is told to contact customer service.
     */
    public static void drawbackOrder(Context context) {
        notOnline(context, "申请退款");
    }

    /**
     * 申请售后: the backend has no after-sale request either.
     */
    public static void shenQingShouHou(Context context) {
        notOnline(context, "申请售后");
    }

    /**
     * 立即评价: nor a goods review.
     */
    public static void immediateComment(Context context) {
        notOnline(context, "评价");
    }

    private static void notOnline(Context context, String action) {
        Toast.makeText(context, action + "请联系客服", Toast.LENGTH_SHORT).show();
    }

    private static DisposableObserver<ArrayList<BaseBean>> observerOf(final OnActionCompleted<ArrayList<BaseBean>> listener) {
        return new DisposableObserver<ArrayList<BaseBean>>() {
            @Override
            public void onNext(ArrayList<BaseBean> baseBeans) {
                listener.onNext(baseBeans);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
                listener.onCompleted();
            }
        };
    }
}
