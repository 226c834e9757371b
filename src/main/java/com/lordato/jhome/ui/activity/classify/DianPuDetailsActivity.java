/*
 * Shows a store's detail page in one of two layouts chosen by the "show_flag" intent extra: "普通店铺"
 * shows a goods grid, while "装修店铺" shows designer and works lists instead. onCreate reads
 * show_flag and store_id, initView binds views and sets section visibility from the flag, and
 * initData requests the store info. Only when that response arrives does updateUI start the
 * flag-specific list requests. Designer rows carry their GoodsSubject as a view tag, which onClick
 * reads to open SheJiShiDetailsActivity with its goods id. Any other flag value matches neither
 * branch, so both sections keep their layout visibility and no list request is made.
 */
package com.lordato.jhome.ui.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.classifyentity.DesworksSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSubject;
import com.lordato.jhome.api.entity.classifyentity.StoreInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.classify.GoodsListAdapter;
import com.lordato.jhome.ui.view.GridView1;
import com.lordato.jhome.ui.view.YuanImageView;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/*
* 该界面分两种情况
* 1、 普通店铺
* 2、 装修店铺
* */
public class DianPuDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DianPuDetailsActivity";
    ImageView basics_back;
    TextView title;

    ImageView dianpu_share;
    YuanImageView dianpu_logo;
    TextView dianpu_name;
    TextView dianpu_subtitle;
    TextView dianpu_guanzhu;

    //优惠券
    TextView dianpu_youhuijuan_more;
    //设计师
    TextView dianpu_shejishi_more;
    TextView dianpu_zuopin_more;
    TextView goods_more;

    TextView dianpu_address;
    TextView dianpu_phone;

    /**
     * Compared only against the two literal flag values; null, when the extra is absent, matches
     * neither.
     */
    String show_flag;
    /**
     * Passed unchanged to every request, including when the extra is absent and it is null.
     */
    String store_id;

    /**
     * Coupon section wrapper, hidden when the store info has no coupons.
     */
    LinearLayout dianpu_youhuijuan_list_pr;
    //用来装优惠券的容器
    LinearLayout youhuijuan_list;
    //设计师容器
    LinearLayout shejishi_list;
    //作品容器
    LinearLayout zuopin_list;

    LinearLayout dianpu_zhuanxiu_list_pr;
    LinearLayout goods_list_pr;

    //商品对象集合
    ArrayList<GoodsSubject> mGoodsData;
    GoodsListAdapter mGoodsListAdapter;

    GridView1 dianpu_goodsList;

    /**
     * Held so onDestroy can dispose the store-info request.
     */
    DisposableObserver<StoreInfoSubject> mStoreInfoObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianpu_details_layout);

        show_flag = getIntent().getStringExtra("show_flag");
        store_id = getIntent().getStringExtra("store_id");

        initView();
        initData();
    }

    private void initData() {
        mStoreInfoObserver = new DisposableObserver<StoreInfoSubject>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "获取店铺详情完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "========================= 获取店铺详情出现错误 ===================");
                e.printStackTrace();
                LogUtil.d(TAG, "========================= end ===================");
            }

            @Override
            public void onNext(StoreInfoSubject storeInfo) {
                // A null or empty coupon list hides the section; otherwise it keeps the visibility
                // from the layout.
                if (storeInfo.getCoupon() == null ||
                        storeInfo.getCoupon().size() == 0) {
                    dianpu_youhuijuan_list_pr.setVisibility(View.GONE);
                }
                dianpu_name.setText(storeInfo.getStore_name());
                dianpu_address.setText(storeInfo.getAddress());
                dianpu_phone.setText(storeInfo.getTel());
                RequestOptions requestOptions = new RequestOptions();
                // The same image serves as the placeholder while loading and as the fallback when
                // loading fails.
                requestOptions.error(R.mipmap.spjzsb_800).placeholder(R.mipmap.spjzsb_800);
                Glide.with(DianPuDetailsActivity.this)
                        .load(storeInfo.getStore_logo())
                        .apply(requestOptions)
                        .into(dianpu_logo);

                // List requests start only after store info arrives, so a store-info error leaves
                // every list unrequested.
                updateUI();
            }
        };
        HttpLoginMethods.getInstance().get_storeInfo(mStoreInfoObserver, store_id);
    }

    private void updateUI() {
        if ("装修店铺".equals(show_flag)) {
            goods_list_pr.setVisibility(View.GONE);
            dianpu_zhuanxiu_list_pr.setVisibility(View.VISIBLE);
            //设计师下面为单独的Activity
            HttpLoginMethods.getInstance().get_api_goodslist(new DisposableObserver<ArrayList<GoodsSubject>>() {
                @Override
                public void onComplete() {
                    LogUtil.d(TAG, "设计师列表获取完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "==================== 设计师列表获取时出现错误 ===================");
                    e.printStackTrace();
                    LogUtil.d(TAG, "==================== end ===================");

                    if ("没有数据".equals(e.getMessage())) {

                    }
                }

                @Override
                public void onNext(ArrayList<GoodsSubject> designers) {
                    if (designers.size() == 0) {
                        LogUtil.d(TAG, "无数据");
                    } else {
                        for (GoodsSubject designer : designers) {

                            // Inflated with no parent, so addView gives the row the container's
                            // default layout params.
                            View insertView = getLayoutInflater().inflate(R.layout.item_shejishi, null);
                            RequestOptions options = new RequestOptions();
                            options.placeholder(R.mipmap.spjzsb_800).error(R.mipmap.spjzsb_800);
                            Glide.with(DianPuDetailsActivity.this)
                                    .load(designer.getDefault_image())
                                    .apply(options)
                                    .into((ImageView) insertView.findViewById(R.id.image_shejishi));
                            ((TextView) insertView.findViewById(R.id.tv_shijishi_name)).setText(designer.getGoods_name());

                            ((TextView) insertView.findViewById(R.id.tv_shijishi_zhicheng)).setText(designer.getCate_name());

                            ((TextView) insertView.findViewById(R.id.tv_shijishi_jianjie)).setText(designer.getDescription());

                            // The tag is what onClick casts back to GoodsSubject to read goods_id.
                            insertView.findViewById(R.id.shejishi_xiangxi).setTag(designer);
                            insertView.findViewById(R.id.shejishi_xiangxi).setOnClickListener(DianPuDetailsActivity.this);

                            shejishi_list.addView(insertView);
                        }
                    }
                }
            },store_id, "41", "6", "1", "", "1374");

            //作品
            HttpLoginMethods.getInstance().get_desworks(new DisposableObserver<ArrayList<DesworksSubject>>() {
                @Override
                public void onComplete() {
                    LogUtil.d(TAG, "作品列表获取完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "==================== 获取作品列表时出现错误 ===================");
                    e.printStackTrace();
                    LogUtil.d(TAG, "==================== end ===================");
                }

                @Override
                public void onNext(ArrayList<DesworksSubject> works) {
                    // Each work becomes one item_zuopin row appended to zuopin_list.
                    for (DesworksSubject work : works) {
                        View insertView = getLayoutInflater().inflate(R.layout.item_zuopin, null);
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.spjzsb_800).error(R.mipmap.spjzsb_800);
                        Glide.with(DianPuDetailsActivity.this)
                                .load(work.getDefault_image())
                                .apply(options)
                                .into((ImageView) insertView.findViewById(R.id.tv_zuopin));
                        ((TextView) insertView.findViewById(R.id.tv_shijishi_name)).setText(work.getGoods_name());

                        ((TextView) insertView.findViewById(R.id.tv_zuopin_zaojia)).setText(String.format("造价: %s", work.getPrice()));

                        // The avatar is the first designer's image, so every work needs at least
                        // one designer; get(0) on an empty list throws.
                        Glide.with(DianPuDetailsActivity.this)
                                .load(work.getDesigner().get(0).getDefault_image())
                                .apply(options)
                                .into((ImageView) insertView.findViewById(R.id.image_shejishi_touxinag));

                        zuopin_list.addView(insertView);
                    }
                }
            },"1", "4", store_id);
        } else if ("普通店铺".equals(show_flag)) {
            goods_list_pr.setVisibility(View.VISIBLE);
            dianpu_zhuanxiu_list_pr.setVisibility(View.GONE);
            LogUtil.d(TAG, "开始获取" + store_id + "商品列表");
            HttpLoginMethods.getInstance().get_api_goodslist(new DisposableObserver<ArrayList<GoodsSubject>>() {
                @Override
                public void onComplete() {
                    LogUtil.d(TAG, "商品信息获取完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "==================== 商品信息获取时出现错误 ===================");
                    e.printStackTrace();
                    LogUtil.d(TAG, "==================== end ===================");
                    // Only an error whose message is exactly "没有数据" closes the screen with the
                    // toast; other errors are just logged, leaving the grid empty.
                    if ("没有数据".equals(e.getMessage())) {
                        finish();
                        Toast.makeText(DianPuDetailsActivity.this, "分类暂时没有商品~", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(ArrayList<GoodsSubject> goods) {
                    // An empty list leaves the grid on its initial empty data.
                    if (goods.size() == 0) {
                        LogUtil.d(TAG, "无数据");
                    } else {
                        // Shallow copy; the field and the adapter then hold the same list.
                        mGoodsData = (ArrayList<GoodsSubject>) goods.clone();
                        mGoodsListAdapter.setData(mGoodsData);
                        mGoodsListAdapter.notifyDataSetChanged();
                    }
                }
            }, store_id,"41", "10", "1", "", "");
        }
    }

    private void initView() {
        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);
        title.setText("店铺");
        title.setVisibility(View.VISIBLE);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        dianpu_share = findViewById(R.id.dianpu_share);
        dianpu_logo = findViewById(R.id.dianpu_logo);
        dianpu_name = findViewById(R.id.dianpu_name);
        dianpu_subtitle = findViewById(R.id.dianpu_subtitle);
        dianpu_guanzhu = findViewById(R.id.dianpu_guanzhu);
        dianpu_youhuijuan_more = findViewById(R.id.dianpu_youhuijuan_more);
        dianpu_shejishi_more = findViewById(R.id.dianpu_shejishi_more);
        dianpu_zuopin_more = findViewById(R.id.dianpu_zuopin_more);
        goods_more = findViewById(R.id.goods_more);
        dianpu_address = findViewById(R.id.dianpu_address);
        dianpu_phone = findViewById(R.id.dianpu_phone);

        // The subtitle is hidden regardless of the store data.
        dianpu_subtitle.setVisibility(View.GONE);


        dianpu_share.setOnClickListener(this);

        dianpu_guanzhu.setOnClickListener(this);

        dianpu_youhuijuan_more.setOnClickListener(this);
        dianpu_shejishi_more.setOnClickListener(this);
        dianpu_zuopin_more.setOnClickListener(this);
        goods_more.setOnClickListener(this);

        dianpu_youhuijuan_list_pr = findViewById(R.id.dianpu_youhuijuan_list_pr);
        dianpu_zhuanxiu_list_pr = findViewById(R.id.dianpu_zhuanxiu_list_pr);
        goods_list_pr = findViewById(R.id.goods_list_pr);

        // Visibility is set from the flag here so the matching section shows before store info
        // arrives; updateUI sets the same values again.
        if ("普通店铺".equals(show_flag)) {
            goods_list_pr.setVisibility(View.VISIBLE);
            dianpu_zhuanxiu_list_pr.setVisibility(View.GONE);
        } else if ("装修店铺".equals(show_flag)) {
            goods_list_pr.setVisibility(View.GONE);
            dianpu_zhuanxiu_list_pr.setVisibility(View.VISIBLE);
        }




        youhuijuan_list = findViewById(R.id.youhuijuan_list);
        shejishi_list = findViewById(R.id.shejishi_list);
        zuopin_list = findViewById(R.id.zuopin_list);

        // The adapter starts on an empty list until goods arrive.
        mGoodsData = new ArrayList<>();
        mGoodsListAdapter = new GoodsListAdapter(mGoodsData, this);
        dianpu_goodsList = findViewById(R.id.dianpu_goodsList);
        dianpu_goodsList.setAdapter(mGoodsListAdapter);
    }

    @Override
    protected void onDestroy() {
        if (mStoreInfoObserver != null) {
            mStoreInfoObserver.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.shejishi_xiangxi:
                //进入设计详细界面
                Intent intent = new Intent(this, SheJiShiDetailsActivity.class);
                // The tag was set on the button when its designer row was built, so it is a
                // GoodsSubject.
                intent.putExtra("goods_id",((GoodsSubject) v.getTag()).getGoods_id());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
