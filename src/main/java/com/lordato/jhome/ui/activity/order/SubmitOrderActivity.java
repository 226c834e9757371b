/*
 * Shows an order for confirmation before payment. The launching intent says whether it comes from
 * the cart (goods_ids) or from a direct purchase (spec_id and quantity), and the isFromCart flag
 * set in onCreate picks the server call for both the preview and the final order. addressData is
 * shared state: it starts as the stored default address, can be replaced by the address picker
 * through onActivityResult, and must be non-null before goPay sends the order. A successful order
 * starts PayNowActivity with the server's response packed in a bundle.
 */
package com.lordato.jhome.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.PayNowActivity;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.classifyentity.CartConfirmOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.ForeignCirectOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderByNowSubject;
import com.lordato.jhome.api.entity.classifyentity.GenerateOrderSubject;
import com.lordato.jhome.api.entity.me.AddressListSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.me.AddressManagerActivity;
import com.lordato.jhome.ui.adapter.order.ReadyOrderListAdapter;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "SubmitOrderActivity";
    ImageView basics_back;
    TextView title;
    TextView tv_set_address;
    RelativeLayout lay_order_create_add_address;
    TextView tv_in_order_create_add_address;
    TextView tv_order_create_add_address;
    TextView address_name_phone;
    TextView address_deital;
    TextView tv_order_create_yun;
    TextView sumbit_now;
    TextView tv_all_price;

    private ReadyOrderListAdapter mReadyOrderListAdapter;
    private RecyclerView rlv_ry_order;
    /**
     * Recomputed in initData from whether a default address exists and cleared by onActivityResult
     * when an address is picked; it only decides which address views setShowChangeAddress shows.
     */
    boolean noAddress = true;
    /**
     * Defaults to true; onCreate sets it false for any fromWhere other than "cart", so a launch
     * with no fromWhere extra takes the direct-purchase path.
     */
    boolean isFromCart = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create_layout);
        fromWhere = getIntent().getStringExtra("fromWhere");
        // The literal is the receiver of equals, so a null extra falls into the else branch
        // instead of throwing.
        if ("cart".equals(fromWhere))
            goods_ids = getIntent().getStringExtra("goods_ids");
        else {
            isFromCart = false;
            spec_id = getIntent().getStringExtra("spec_id");
            quantity = getIntent().getStringExtra("quantity");
        }
        initView();
        initData();
    }

    private String fromWhere;
    private String goods_ids;
    private String spec_id;
    private String quantity;


    /**
     * Must run after initView, because setShowChangeAddress writes to the address views. Only the
     * wait text is set here; the preview request methods show the dialog.
     */
    private void initData() {
        baseWD.setWaitText("拉取订单信息中..");
        addressData = JhomeUtil.getDefaultAddress();
        if (addressData == null)
            noAddress = true;
        else noAddress = false;
        setShowChangeAddress();
        if (isFromCart) {
            submitOrderReadyForCart();
        } else {
            submitOrderReadyForGD();
        }
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        title = (TextView) findViewById(R.id.title);
        tv_order_create_add_address = (TextView) findViewById(R.id.tv_order_create_add_address);
        sumbit_now = (TextView) findViewById(R.id.sumbit_now);
        tv_in_order_create_add_address = (TextView) findViewById(R.id.tv_in_order_create_add_address);
        address_name_phone = (TextView) findViewById(R.id.address_name_phone);
        address_deital = (TextView) findViewById(R.id.address_deital);
        tv_set_address = (TextView) findViewById(R.id.tv_set_address);
        lay_order_create_add_address = (RelativeLayout) findViewById(R.id.lay_order_create_add_address);
        rlv_ry_order = (RecyclerView) findViewById(R.id.rlv_ry_order);
        tv_order_create_yun = (TextView) findViewById(R.id.tv_order_create_yun);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        title.setText("确认下单");
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        lay_order_create_add_address.setOnClickListener(this);
        rlv_ry_order.setLayoutManager(new LinearLayoutManager(this));
        tv_set_address.setOnClickListener(this);
        sumbit_now.setOnClickListener(this);
    }

    /**
     * Null when no default address is stored; goPay refuses to place an order until it is set,
     * either from JhomeUtil.getDefaultAddress or by the picker.
     */
    private AddressListSubject addressData;

    /**
     * Switches between the add-address prompt and the filled address block. The else branch reads
     * addressData, so noAddress may be false only while addressData is non-null, which both
     * callers ensure.
     */
    private void setShowChangeAddress() {
        if (noAddress) {
            tv_set_address.setVisibility(View.GONE);
            address_deital.setVisibility(View.GONE);
            address_name_phone.setVisibility(View.GONE);
            tv_in_order_create_add_address.setVisibility(View.VISIBLE);
        } else {
            tv_set_address.setVisibility(View.VISIBLE);
            address_deital.setVisibility(View.VISIBLE);
            address_name_phone.setVisibility(View.VISIBLE);
            address_name_phone.setText(addressData.getConsignee() + " " + addressData.getPhone_mob());
            address_deital.setText(addressData.getAddress());
            tv_in_order_create_add_address.setVisibility(View.GONE);
        }
    }

    //---------------从 直接下单 进来的访问的网络-----------------------------------------------------------------------

    private void submitOrderReadyForGD() {
        // Fetches the direct-purchase preview for spec_id and quantity. The dialog is shown only
        // if not already up and is dismissed in onComplete or onError; a failure closes the
        // screen, since there is nothing to confirm.
        if (baseWD != null && !baseWD.isShowing())
            baseWD.show();
        HttpMethods.getInstance().orderByGD(new DisposableObserver<ForeignCirectOrderSubject>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "========================= 直接下单完成 ===================== ");
                if (baseWD != null && baseWD.isShowing())
                    baseWD.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "========================= 直接下单错误 ===================== ");
                e.printStackTrace();
                LogUtil.d(TAG, "========================= end ===================== ");
                if (baseWD != null && baseWD.isShowing())
                    baseWD.dismiss();
                Toast.makeText(SubmitOrderActivity.this, "拉取订单数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onNext(ForeignCirectOrderSubject order) {
                // This path gives the adapter a single order object, while the cart path gives it
                // a flat goods list; shipping and amount are shown as the server sends them.
                mReadyOrderListAdapter = new ReadyOrderListAdapter(SubmitOrderActivity.this, order);
                rlv_ry_order.setAdapter(mReadyOrderListAdapter);
                mReadyOrderListAdapter.notifyDataSetChanged();
                tv_order_create_yun.setText("¥" + order.getShipping());
                tv_all_price.setText("总额：¥" + order.getAmount());
                LogUtil.d("");
            }
        }, spec_id, quantity);
    }


    //---------------从 购物车 进来的 访问的 接口 ------------------------------------------------------------------

    private ArrayList<CartConfirmOrderSubject.GoodsBean> cartConfirmOrderSubjectData = new ArrayList<>();

    /**
     * Requests the cart preview for goods_ids; the server answers with groups, each with its own
     * goods list and shipping fee.
     */
    private void submitOrderReadyForCart() {
        if (baseWD != null && !baseWD.isShowing())
            baseWD.show();
        HttpMethods.getInstance().orderByCart(new DisposableObserver<ArrayList<CartConfirmOrderSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "========================= 购物车下单完成 ===================== ");
                if (baseWD != null && baseWD.isShowing())
                    baseWD.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "========================= 购物车下单错误 ===================== ");
                e.printStackTrace();
                LogUtil.d(TAG, "========================= end ===================== ");
                if (baseWD != null && baseWD.isShowing())
                    baseWD.dismiss();
                Toast.makeText(SubmitOrderActivity.this, "拉取订单数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onNext(ArrayList<CartConfirmOrderSubject> groups) {
                // Shipping is summed over groups and the total over every item's subtotal, all
                // parsed with Double.valueOf. Groups with shipping "5.00" and "8.00" and items
                // with subtotals "10.5" and "20" give labels ¥13.0 and 总额：¥30.5; the shown total
                // does not add shipping. A non-numeric string makes Double.valueOf throw
                // NumberFormatException.
                Double yunPrice = 0.0d;
                Double totalPrice = 0.0d;
                //计算运费总额
                for (CartConfirmOrderSubject cartConfirmOrderSubject : groups) {
                    // Goods of all groups are merged into one list so the adapter shows them in a
                    // single run.
                    cartConfirmOrderSubjectData.addAll(cartConfirmOrderSubject.getGoods());
                    yunPrice += Double.valueOf(cartConfirmOrderSubject.getShipping());
                }
                mReadyOrderListAdapter = new ReadyOrderListAdapter(SubmitOrderActivity.this, cartConfirmOrderSubjectData);
                rlv_ry_order.setAdapter(mReadyOrderListAdapter);
                mReadyOrderListAdapter.notifyDataSetChanged();
                //计算价格总额
                for (CartConfirmOrderSubject.GoodsBean goods : cartConfirmOrderSubjectData) {
                    totalPrice += Double.valueOf(goods.getSubtotal());
                }
                tv_order_create_yun.setText("¥" + yunPrice);
                tv_all_price.setText("总额：¥" + totalPrice);
                LogUtil.d("");
            }
        }, "cart", goods_ids);
    }


    /**
     * Opens the address manager with ac=need and request code 0, which onActivityResult matches to
     * take the chosen address.
     */
    private void gotoSelectAddress() {
        Intent intent = new Intent(this, AddressManagerActivity.class);
        intent.putExtra("ac", "need");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View view) {
        // The address block and the set-address link both open the picker; the submit button goes
        // to goPay.
        switch (view.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.lay_order_create_add_address:
                gotoSelectAddress();
                break;
            case R.id.tv_set_address:
                gotoSelectAddress();
                break;
            case R.id.sumbit_now:
                goPay();
                break;
        }
    }

    /**
     * Places the order on the server, then opens PayNowActivity with the result. onComplete
     * finishes this screen, so going back skips it. On error the dialog is dismissed, and the
     * user stays here to retry.
     */
    private void goPay() {
        // No request is sent without an address, since both order calls need its addr_id.
        if (addressData == null) {
            Toast.makeText(SubmitOrderActivity.this, "您还没有选择地址,快去选择一个吧~", Toast.LENGTH_LONG).show();
        } else {
            baseWD.setWaitText("正在前往支付..");
            baseWD.show();
            // The flag that chose the preview request also chooses the order request: cart orders
            // send "cart" and goods_ids, direct ones send spec_id and quantity, each followed by
            // an empty string and the chosen address id.
            if (isFromCart) {
                HttpMethods.getInstance().generateOrderByCart(new DisposableObserver<GenerateOrderSubject>() {
                    @Override
                    public void onComplete() {
                        baseWD.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        baseWD.dismiss();
                        e.printStackTrace();
                        Toast.makeText(SubmitOrderActivity.this, "下单失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GenerateOrderSubject order) {
                        // PayNowActivity gets a bundle under "data" holding the response as
                        // "orderCart" (or "orderNow" on the direct path), plus isFromCart telling
                        // which of the two keys is set.
                        Intent intent = new Intent(SubmitOrderActivity.this, PayNowActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("data", bundle);
                        intent.putExtra("isFromCart", isFromCart);
                        bundle.putSerializable("orderCart", order);
                        startActivity(intent);
                    }
                }, "cart", goods_ids, "", addressData.getAddr_id());
                //如果是直接下单
            } else {
                HttpMethods.getInstance().generateOrderByNow(new DisposableObserver<GenerateOrderByNowSubject>() {
                    @Override
                    public void onComplete() {
                        baseWD.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        baseWD.dismiss();
                        e.printStackTrace();
                        Toast.makeText(SubmitOrderActivity.this, "下单失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GenerateOrderByNowSubject order) {
                        Intent intent = new Intent(SubmitOrderActivity.this, PayNowActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("data", bundle);
                        intent.putExtra("isFromCart", isFromCart);
                        bundle.putSerializable("orderNow", order);
                        startActivity(intent);
                        LogUtil.d("");
                    }
                }, spec_id, quantity, "", addressData.getAddr_id());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one gotoSelectAddress uses and 1 is the result code the picker
        // must return; the address comes as serializable "Address" inside the "Address_b" bundle.
        // A null address keeps the current one and its display as they were.
        if (requestCode == 0 && resultCode == 1) {
            Bundle b = data.getBundleExtra("Address_b");
            AddressListSubject picked = (AddressListSubject) b.getSerializable("Address");
            if (picked != null) {
                addressData = picked;
                noAddress = false;
                setShowChangeAddress();
            }
        }
    }
}
