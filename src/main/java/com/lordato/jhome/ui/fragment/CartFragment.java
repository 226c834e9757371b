/*
 * Shows the shopping cart. It loads the cart from the server, flattens each store's goods into one
 * list that ShopCartAdapter draws, and switches between the full cart and an empty or error panel.
 * Adapter callbacks feed back into the fragment: selection changes rebuild the checkout list and
 * the total, quantity edits go to the server and update the local item on success, and deletions
 * redraw, reloading once the list is empty. The cart reloads after the activity is created, on
 * pull-to-refresh, when the fragment is shown again and on retry.
 */
package com.lordato.jhome.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.shoppingcart.CartDetailSubject;
import com.lordato.jhome.api.entity.shoppingcart.UpdateGoodsCountSubject;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.classify.GoodsDetailsActivity;
import com.lordato.jhome.ui.activity.order.SubmitOrderActivity;
import com.lordato.jhome.ui.adapter.order.ShopCartAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CartFragment";

    private RelativeLayout layNullCart;//购物车为空时的界面

    private Context context;
    private TextView allSelect;
    private TextView tv_cartPrice;
    private TextView pageTilte;

    private RelativeLayout layPayDe;//去结算

    private RecyclerView rlvShopCart;
    private LinearLayout layFullCart;
    private TextView tvShopCartSubmit;


    WaitDialog shopLoadingWaitDialog = null;

    private ShopCartAdapter mShopCartAdapter;

    private ShopCartAdapter.OnResfreshListener mOnResfreshListener;//选择回调接口
    private ShopCartAdapter.OnEditClickListener mOnEditClickListener;//编辑回调接口
    private ShopCartAdapter.OnDeleteClickListener mOnDeleteClickListener;//删除回调接口
    private SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * Mirrors the all-select toggle; the adapter's callback sets it and a tap on the all-select
     * view flips it.
     */
    private boolean mSelect;
    /**
     * Goods chosen for checkout, rebuilt from scratch on each selection callback.
     */
    private ArrayList<CartDetailSubject.GoodsBean> mGoPayList = new ArrayList<>();
    /**
     * Flat list of every goods item in cart order. The adapter holds this same instance, so the
     * list is cleared and refilled in place, never replaced.
     */
    private ArrayList<CartDetailSubject.GoodsBean> mAllOrderList = new ArrayList<>();
    /**
     * Collects cart-load subscriptions so they can be disposed together with the view.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    volatile double mTotalPrice = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, which needs it for the dialog, the adapter and the layout
        // manager.
        context = getActivity();
    }

    private void initView(View view) {
        pageTilte = (TextView) view.findViewById(R.id.title);

        layNullCart = (RelativeLayout) view.findViewById(R.id.lay_null_cart);//为空
        layFullCart = (LinearLayout) view.findViewById(R.id.lay_full_cart);

        layPayDe = (RelativeLayout) view.findViewById(R.id.ll_pay_de);
        // Looked up inside the pay bar rather than the whole layout.
        allSelect = (TextView) layPayDe.findViewById(R.id.tv_shopcart_addselect);
        tv_cartPrice = (TextView) layPayDe.findViewById(R.id.tv_shopcart_totalprice);
        rlvShopCart = (RecyclerView) view.findViewById(R.id.rlv_shopcart);
        tvShopCartSubmit = (TextView) view.findViewById(R.id.tv_shopcart_submit);
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);

        tvShopCartSubmit.setOnClickListener(this);
        // The page's title leads to the shop's home page, whatever the cart holds.
        pageTilte.setOnClickListener(this);

        // Kept apart from the base wait dialog; the user cannot dismiss it, and it covers quantity
        // updates.
        shopLoadingWaitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        shopLoadingWaitDialog.setWaitText("加载数据中...");
        shopLoadingWaitDialog.setCancelable(false);
        shopLoadingWaitDialog.setCanceledOnTouchOutside(false);

        pageTilte.setText(R.string.mall);
        pageTilte.getPaint().setFakeBoldText(true);

        Drawable shopcart_unselectedDrawable = getResources().getDrawable(R.drawable.shopcart_unselected);
        // The icon is drawn at two thirds of its minimum size, and integer division runs first: a
        // width of 50 gives 50 / 3 = 16, then 16 * 2 = 32.
        shopcart_unselectedDrawable.setBounds(0, 0, shopcart_unselectedDrawable.getMinimumWidth() / 3 * 2, shopcart_unselectedDrawable.getMinimumHeight() / 3 * 2);//设置边界
        allSelect.setCompoundDrawables(shopcart_unselectedDrawable, null, null, null);//画在左边
        // The layout's text serves as a format template, with "0" as the starting total.
        tv_cartPrice.setText(String.format(tv_cartPrice.getText().toString(), "0"));
        allSelect.setOnClickListener(this);
        //购物车商品列表
        rlvShopCart.setLayoutManager(new LinearLayoutManager(context));
        mShopCartAdapter = new ShopCartAdapter(context, mAllOrderList);
        rlvShopCart.setAdapter(mShopCartAdapter);
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and redrawing first makes stale rows vanish while the new load runs.
                mAllOrderList.clear();
                mShopCartAdapter.notifyDataSetChanged();
                initCart();
            }
        });
        //删除商品回调
        mShopCartAdapter.setOnDeleteClickListener(new ShopCartAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position, int cartid) {
                // Deleting redraws the adapter; once the last goods is gone the cart is loaded
                // again, which shows the empty panel.
                mShopCartAdapter.notifyDataSetChanged();
                if (mAllOrderList.isEmpty()) initCart();
            }
        });
        //编辑商品数量回调
        mShopCartAdapter.setOnEditClickListener(new ShopCartAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(int postion, String cartid, int count) {
                // The dialog is shown only if it is not already up, so rapid edits do not show it
                // twice.
                if (shopLoadingWaitDialog != null && !shopLoadingWaitDialog.isShowing())
                    shopLoadingWaitDialog.show();
                updateGoodsCount(postion, cartid, String.valueOf(count));

            }
        });

        //点击商品条目回调
        mShopCartAdapter.setResfreshListener(new ShopCartAdapter.OnResfreshListener() {
            @Override
            public void onResfresh(boolean isSelect) {
                // The adapter's flag sets mSelect and picks the all-select icon.
                mSelect = isSelect;
                if (isSelect) {//设置全选图片
                    Drawable left = getResources().getDrawable(R.drawable.shopcart_selected);
                    allSelect.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                } else {
                    Drawable left = getResources().getDrawable(R.drawable.shopcart_unselected);
                    allSelect.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                }
                // The total and the checkout list are rebuilt from zero. Each selected item's
                // price and quantity are combined by JhomeUtil.doAction, and the result is added
                // into the running total through doAction again, with every value passed as a
                // string.
                mTotalPrice = 0;
                mGoPayList.clear();
                for (int i = 0; i < mAllOrderList.size(); i++) {//添加选中的商品
                    if (mAllOrderList.get(i).isSelect()) {
                        double itemTotal = JhomeUtil.doAction(mAllOrderList.get(i).getPrice().toString(), String.valueOf(mAllOrderList.get(i).getQuantity()), 3);

                        mTotalPrice = JhomeUtil.doAction(Double.toString(mTotalPrice), Double.toString(itemTotal), 1);
                        mGoPayList.add(mAllOrderList.get(i));
                    }
                }
                // After logging, the total is shown with two fixed decimals, so 12.5 shows as
                // 12.50 and 0 as 0.00.
                LogUtil.d("mTotalPrice :" + mTotalPrice);
                //                        显示设置小数位数
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                //format 返回的是字符串
                tv_cartPrice.setText(String.format("合计:¥%s", decimalFormat.format(mTotalPrice)));
            }
        });
        mShopCartAdapter.setmOnGoodsDetailClickListener(new ShopCartAdapter.OnGoodsDetailClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // pos indexes mAllOrderList, the same list the adapter draws from.
                intent.putExtra("goods_id", mAllOrderList.get(pos).getGoods_id());
                startActivity(intent);
            }
        });
        mShopCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class setup, so the first load starts once the views and dialogs
        // exist.
        initCart();
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The cart reloads each time the fragment becomes visible again; the base class has
        // already called triggerShow by then.
        if (!hidden) {
            initCart();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes pending cart loads so their callbacks do not touch the destroyed views.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Registers a subscription for disposal in onDestroyView and returns it unchanged, so it can
     * wrap an observer inline.
     */
    private <T extends Disposable> T track(T d) {
        mDisposables.add(d);
        return d;
    }

    /**
     * 获取购物车详情
     */

    synchronized void initCart() {
        // Requests the cart with a tracked observer; results arrive in onNext and failures in
        // onError.
        HttpMethods.getInstance().getCartDetail(track(new DisposableObserver<ArrayList<CartDetailSubject>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the refresh spinner stops and the empty panel becomes a retry button,
                // handled by the lay_null_cart case in onClick.
                mSwipeRefreshWidget.setRefreshing(false);
                if (layNullCart.getVisibility() == View.GONE) {
                    layNullCart.setVisibility(View.VISIBLE);
                }
                ((TextView) layNullCart.findViewById(R.id.tv_null_stats)).setText("加载出现错误,点击重试");
                layNullCart.setOnClickListener(CartFragment.this);

            }

            @Override
            public void onNext(ArrayList<CartDetailSubject> o) {

                // A non-empty response hides the empty panel, refills the shared list in place
                // with each store's goods in order, and marks where each store group starts before
                // redrawing.
                if (o.size() > 0) {
                    layNullCart.setVisibility(View.GONE);
                    layFullCart.setVisibility(View.VISIBLE);
                    mAllOrderList.clear();
                    for (CartDetailSubject tempCart : o) {
                        mAllOrderList.addAll(tempCart.getGoods());
                    }
                    Toast.makeText(context, "数据获取完成", Toast.LENGTH_SHORT).show();
                    isSelectFirst(mAllOrderList);
                    mShopCartAdapter.notifyDataSetChanged();
                    mSwipeRefreshWidget.setRefreshing(false);
                    LogUtil.d("----获取购物车----", String.format("购物车有:%s条", o.size()));
                } else {
                    // A response with zero stores shows the empty panel and hides the list.
                    layNullCart.setVisibility(View.VISIBLE);
                    layFullCart.setVisibility(View.GONE);
                    mSwipeRefreshWidget.setRefreshing(false);
                    // An empty cart leads to the shop's home page.
                    ((TextView) layNullCart.findViewById(R.id.tv_null_stats)).setText("购物车是空的,去逛逛");
                    layNullCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).showShopHome();
                        }
                    });
                }
            }
        }));
    }

    /**
     * 更改商品数量
     *
     * @param postion
     * @param spec_id
     * @param quantity
     */
    synchronized void updateGoodsCount(final int postion, String spec_id, String quantity) {

        // The quantity string is parsed back into a number for the local update. Callers here pass
        // String.valueOf of an int, so it parses.
        final int count = Integer.valueOf(quantity);
        // Sends spec_id and the new quantity as strings; the local item changes only in onNext,
        // after the server answers.
        HttpMethods.getInstance().updateGoodsCount(new DisposableObserver<UpdateGoodsCountSubject>() {
            @Override
            public void onComplete() {
                // On completion the loading dialog hides and the list is redrawn with the new
                // quantity.
                if (shopLoadingWaitDialog != null && shopLoadingWaitDialog.isShowing())
                    shopLoadingWaitDialog.dismiss();
                mShopCartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the list is redrawn unchanged and the error message is shown;
                // String.valueOf turns a null message into the text "null".
                mShopCartAdapter.notifyDataSetChanged();
                Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                if (shopLoadingWaitDialog != null && shopLoadingWaitDialog.isShowing())
                    shopLoadingWaitDialog.dismiss();
            }

            @Override
            public void onNext(UpdateGoodsCountSubject o) {

                // postion indexes mAllOrderList as it stood when the edit was made.
                mAllOrderList.get(postion).setQuantity(count);
            }
        }, spec_id, quantity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lay_null_cart:
                // The listener is removed first, so further taps do not start more loads while
                // this one runs; onError sets it again.
                layNullCart.setOnClickListener(null);
                initCart();
                ((TextView) layNullCart.findViewById(R.id.tv_null_stats)).setText("正在重新加载");
                break;

            case R.id.title:
                ((MainActivity) getActivity()).showShopHome();
                break;

            case R.id.tv_shopcart_addselect:
                // Sets or clears the item flag and the store flag on every goods together, then
                // redraws from the same list the adapter holds.
                mSelect = !mSelect;
                if (mSelect) {
                    Drawable left = getResources().getDrawable(R.drawable.shopcart_selected);
                    allSelect.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                    for (int i = 0; i < mAllOrderList.size(); i++) {
                        mAllOrderList.get(i).setSelect(true);
                        mAllOrderList.get(i).setShopSelect(true);
                    }
                } else {
                    Drawable left = getResources().getDrawable(R.drawable.shopcart_unselected);
                    allSelect.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                    for (int i = 0; i < mAllOrderList.size(); i++) {
                        mAllOrderList.get(i).setSelect(false);
                        mAllOrderList.get(i).setShopSelect(false);
                    }
                }
                mShopCartAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_shopcart_submit:
                LogUtil.d(TAG, "去结算");
                Intent intent = new Intent(context, SubmitOrderActivity.class);
                intent.putExtra("fromWhere", "cart");
                // Joins the selected ids with commas and cuts the trailing comma on the last pass,
                // so ids 5 and 9 give "5,9"; with nothing selected the string stays empty.
                String goods_ids = "";
                for (int i = 0; i < mGoPayList.size(); i++) {
                    goods_ids += mGoPayList.get(i).getGoods_id() + ",";
                    if (i == mGoPayList.size() - 1) {
                        goods_ids = goods_ids.substring(0, goods_ids.length() - 1);
                    }
                }
                LogUtil.d(TAG, "goods_id = " + goods_ids);
                intent.putExtra("goods_ids", goods_ids);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Marks each goods as the first of its store group (1) or a follower (2) by comparing its
     * store id with the previous item's, so store ids 4, 4, 7 give 1, 2, 1. Only adjacent goods
     * form a group, so each store's goods must sit together, as initCart's flattening keeps them.
     * An empty list is left untouched.
     */
    public static void isSelectFirst(List<CartDetailSubject.GoodsBean> list) {
        if (list.size() > 0) {
            list.get(0).setIsFirst(1);
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).getStore_id() == list.get(i - 1).getStore_id()) {
                    list.get(i).setIsFirst(2);
                } else {
                    list.get(i).setIsFirst(1);
                }
            }
        }
    }


}
