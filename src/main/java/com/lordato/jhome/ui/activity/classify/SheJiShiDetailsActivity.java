/*
 * Shows one designer's details, using the id from the goods_id extra. A goods-info request with
 * that id fills the name, description, price and avatar, and only its success triggers updateUI,
 * which requests that designer's works. Each work is inflated from a row layout and appended to a
 * LinearLayout rather than bound through an adapter, so rows accumulate with each call. Both
 * requests only log failures and otherwise leave the screen as initView set it.
 */
package com.lordato.jhome.ui.activity.classify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.classifyentity.DesworksSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.YuanImageView;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 *
 * 设计师详情
 */
public class SheJiShiDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SheJiShiDetailsActivity";
    TextView title;
    ImageView basics_back,shijishi_share;
    RelativeLayout pr_titlebar;

    YuanImageView shejishi_touxiang;
    TextView shejishi_name,shejishi_guanzhu,shejishi_zhicheng,shejishi_miaoshu,shejishi_yueyue_price,add_more;
    LinearLayout shejishi_zuopin_list;
    /**
     * Read from the intent in onCreate; sent as the id for both the details request and the works
     * request.
     */
    String goods_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shejishi_details_layout);
        // Must be set before initData runs, since both requests send it; a missing extra leaves it
        // null.
        goods_id = getIntent().getStringExtra("goods_id");
        initView();
        initData();
    }
    // 初始化数据
    private void initData() {

        HttpLoginMethods.getInstance().get_GoodsInfo(new DisposableObserver<GoodsInfoSubject>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "设计师详情完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "========================= 设计师详情出现错误 ===================");
                e.printStackTrace();
                LogUtil.d(TAG, "========================= end ===================");
            }

            @Override
            public void onNext(GoodsInfoSubject goodsInfo) {
                shejishi_name.setText(goodsInfo.getGoods_name());
                shejishi_zhicheng.setText(goodsInfo.getGoods_name());
                shejishi_miaoshu.setText(goodsInfo.getDescriptionx());
                shejishi_yueyue_price.setText(String.format("￥%s", goodsInfo.getPrice()));



                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.mipmap.spjzsb_800)
                        .placeholder(R.mipmap.spjzsb_800);

                // Assumes the info carries at least one image: the first image's thumbnail becomes
                // the avatar, with the same drawable used as placeholder and error image.
                Glide.with(SheJiShiDetailsActivity.this)
                        .load(goodsInfo.get_images().get(0).getThumbnail())
                        .apply(requestOptions)
                        .into(shejishi_touxiang);

                // Works are fetched only after the details arrive, so if the details request fails
                // the works list is never requested.
                updateUI();
            }
        }, goods_id);


    }

    // 加载该设计师的作品列表
    private void updateUI(){
        HttpLoginMethods.getInstance().get_desworks_by_shejishi(new DisposableObserver<ArrayList<DesworksSubject>>() {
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
                // An empty response replaces the add_more text and removes its click listener; the
                // loop below then adds nothing.
                if (works.size() == 0){
                    add_more.setText("没有更多啦");
                    add_more.setOnClickListener(null);
                }

                for (DesworksSubject work : works) {
                    View insertView = getLayoutInflater().inflate(R.layout.item_zuopin, null);

                    // One RequestOptions per row supplies the same placeholder and error drawable
                    // for both image loads in that row.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.spjzsb_800).error(R.mipmap.spjzsb_800);
                    Glide.with(SheJiShiDetailsActivity.this).load(work.getDefault_image()).apply(options).into((ImageView) insertView.findViewById(R.id.tv_zuopin));

                    ((TextView)insertView.findViewById(R.id.tv_shijishi_name)).setText(work.getGoods_name());
                    ((TextView)insertView.findViewById(R.id.tv_zuopin_zaojia)).setText(String.format("造价: %s", work.getPrice()));
                    // The work's default image also fills the row's second ImageView.
                    Glide.with(SheJiShiDetailsActivity.this).load(work.getDefault_image()).apply(options).into((ImageView) insertView.findViewById(R.id.image_shejishi_touxinag));
                    shejishi_zuopin_list.addView(insertView);
                }
            }
        }, goods_id);
    }


    private void initView() {
        pr_titlebar = findViewById(R.id.pr_titlebar);
        // Only the title bar background is changed here; unlike the other screens, this one sets
        // no title text or title visibility.
        pr_titlebar.setBackgroundResource(R.color.transparent);

        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);


        basics_back.setVisibility(View.VISIBLE);

        basics_back.setOnClickListener(this);


        shijishi_share = findViewById(R.id.shijishi_share);

        shejishi_touxiang = findViewById(R.id.shejishi_touxiang);
        shejishi_name = findViewById(R.id.shejishi_name);
        shejishi_guanzhu = findViewById(R.id.shejishi_guanzhu);
        shejishi_zhicheng = findViewById(R.id.shejishi_zhicheng);
        shejishi_miaoshu = findViewById(R.id.shejishi_miaoshu);
        add_more = findViewById(R.id.add_more);
        shejishi_yueyue_price = findViewById(R.id.shejishi_yueyue_price);

        shejishi_guanzhu.setOnClickListener(this);
        add_more.setOnClickListener(this);
        shejishi_zuopin_list = findViewById(R.id.shejishi_zuopin_list);


    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the screen.
        switch (view.getId()){
            case R.id.basics_back:
                finish();
                break;
        }
    }


}
