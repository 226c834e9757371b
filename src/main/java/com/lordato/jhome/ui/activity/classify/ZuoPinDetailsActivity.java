/*
 * Shows one work's details from the goods_id extra. onCreate closes the screen with a toast when
 * the id is missing or empty, and otherwise binds the views and requests the goods info. The
 * response fills a rotating banner from the image list, appends one stretched ImageView per
 * description image, and sets the title and price. The observer is kept in a field so onDestroy
 * can dispose it, stopping callbacks from touching views after the activity is gone.
 */
package com.lordato.jhome.ui.activity.classify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.classifyentity.ClassifyBannerSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.NetworkImageHolderView;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情
 */

public class ZuoPinDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ZuoPinDetailsActivity";
    ImageView basics_back;
    TextView title;
    ConvenientBanner goods_head_convenientBanner;
    ListView goods_lv;
    LinearLayout details_imgs;

    List<String> networkImages;
    TextView goods_title, goods_price;

    String goods_id;


    /**
     * Backing list for the ArrayAdapter set on goods_listView, created empty together with the
     * field.
     */
    private ArrayList<String> transformerList = new ArrayList<>();
    private ArrayAdapter transformerArrayAdapter;
    String cate_id;
    /**
     * Kept so onDestroy can dispose it; stays null when onCreate finished early without calling
     * initData.
     */
    private DisposableObserver<GoodsInfoSubject> goodsObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zuopin_details_layout);
        goods_id = getIntent().getStringExtra("goods_id");
        cate_id = getIntent().getStringExtra("cate_id");
        // Both null and empty ids end the screen. finish does not return from onCreate, so the
        // else branch is what keeps initView and initData from running without an id.
        if (goods_id == null || "".equals(goods_id)) {
            Toast.makeText(this, "无此商品数据~", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);

        title.setText("作品详情");

        basics_back.setVisibility(View.VISIBLE);

        title.setVisibility(View.VISIBLE);

        basics_back.setOnClickListener(this);

        goods_head_convenientBanner = findViewById(R.id.goods_head_convenientBanner);
        transformerArrayAdapter = new ArrayAdapter<>(this, R.layout.adapter_transformer, transformerList);

        goods_lv = findViewById(R.id.goods_listView);
        goods_lv.setAdapter(transformerArrayAdapter);

        details_imgs = findViewById(R.id.details_imgs);

        goods_title = findViewById(R.id.goods_title);
        goods_price = findViewById(R.id.goods_price);
    }

    private void initData() {
        LogUtil.d(TAG, "正在获取商品id = " + goods_id);
        goodsObserver = new DisposableObserver<GoodsInfoSubject>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "获取作品数据完成 ");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "========================= 获取商品数据错误 ===================== ");
                e.printStackTrace();
                LogUtil.d(TAG, "========================= end ===================== ");
                Toast.makeText(ZuoPinDetailsActivity.this, "获取商品数据失败~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(GoodsInfoSubject goodsInfo) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.mipmap.spjzsb_800)
                        .placeholder(R.mipmap.spjzsb_800);
                // A new list for each response, so the banner gets only this response's image
                // URLs.
                networkImages = new ArrayList<>();

                // Full image URLs, not thumbnails, feed the banner.
                for (GoodsInfoSubject.ImagesBean i : goodsInfo.get_images()) {
                    networkImages.add(i.getImage_url());
                }

                for (String img_url : goodsInfo.getDescriptionimg()) {

                    ImageView imageView = new ImageView(ZuoPinDetailsActivity.this);

                    // Width matches the parent, then the height is fixed at 350 pixels, and FIT_XY
                    // stretches each image to that box whatever its aspect ratio.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = 350;

                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    Glide.with(ZuoPinDetailsActivity.this)
                            .load(img_url)
                            .apply(requestOptions)
                            .into(imageView);
                    details_imgs.addView(imageView);
                }

                // NetworkImageHolderView builds each banner page; the two drawables are the
                // indicator's normal and focused states, in that order.
                goods_head_convenientBanner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, networkImages)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                // Pages advance every 5000 ms, that is every 5 seconds.
                goods_head_convenientBanner.startTurning(5000);

                goods_title.setText(goodsInfo.getGoods_name());

                goods_price.setText(String.format("￥ %s", goodsInfo.getPrice()));

            }
        };
        HttpLoginMethods.getInstance().get_GoodsInfo(goodsObserver, goods_id);
    }

    @Override
    protected void onDestroy() {
        // dispose cuts the observer off so no later onNext or onError runs against a destroyed
        // activity's views; skipped when initData never ran.
        if (goodsObserver != null) {
            goodsObserver.dispose();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.classify_ad:
                // Expects the clicked view's tag to hold a ClassifyBannerSubject; the click is
                // only logged.
                ClassifyBannerSubject banner = (ClassifyBannerSubject) view.getTag();
                LogUtil.d(TAG, banner.getName() + "的广告被点击了 " + banner.getTypes());
                break;
        }
    }

}
