/*
 * Shows a two-level category browser: a list of top-level categories, a grid of sub-categories for
 * the selected one, and an optional banner image. onCreate sets up the title bar, then initView
 * wires adapters over empty lists, and initData requests the top-level list with "0". When that
 * request completes, updateFenleiUi(0) loads the banner and sub-categories for the first entry,
 * and later taps on the list call it again with the tapped position. Each updateFenleiUi call
 * disposes the previous banner and sub-category observers before starting new ones, so a late
 * response for an earlier selection is not delivered; onDestroy disposes both.
 */
package com.lordato.jhome.ui.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.classifyentity.ClassifyBannerSubject;
import com.lordato.jhome.api.entity.classifyentity.ClassifySubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.classify.ClassifyListAdapter;
import com.lordato.jhome.ui.adapter.classify.ClassifyTitleListAdapter;
import com.lordato.jhome.ui.view.GridView1;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/*
* 分类列表
* */
public class AllClassifyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AllClassifyActivity";
    ImageView basics_back;
    TextView title;
    ListView all_fenlei;
    GridView1 gv_fenlei;
    ImageView classify_ad;

    ClassifyTitleListAdapter mClassifyTitleListAdapter;
    ClassifyListAdapter mClassifyListAdapter;

    /**
     * Top-level categories behind the list; replaced by a clone when data arrives, and the
     * position given to updateFenleiUi indexes into this list.
     */
    ArrayList<ClassifySubject> allClassifySubject;
    /**
     * Sub-categories of the current selection; grid clicks index into this list, so it must be the
     * same list the grid adapter was given via setData.
     */
    ArrayList<ClassifySubject> itemClassifySubject;

    /**
     * Kept as fields so the next selection or onDestroy can dispose the request still in flight.
     */
    private DisposableObserver<ArrayList<ClassifyBannerSubject>> mBannerObserver;
    private DisposableObserver<ArrayList<ClassifySubject>> mCateObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_classify_layout);
        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);
        title.setText("全部分类");
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        initView();
        initData();

    }

    private void initView() {
        all_fenlei = findViewById(R.id.all_fenlei);

        allClassifySubject = new ArrayList<>();
        mClassifyTitleListAdapter = new ClassifyTitleListAdapter(allClassifySubject, this);
        all_fenlei.setAdapter(mClassifyTitleListAdapter);

        all_fenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing, so both network requests
                // are not repeated.
                if (mClassifyTitleListAdapter.getCurrentItem() != position) {
                    mClassifyTitleListAdapter.setCurrentItem(position);
                    mClassifyTitleListAdapter.notifyDataSetChanged();

                    updateFenleiUi(position);
                }
            }
        });
        mClassifyTitleListAdapter.notifyDataSetChanged();

        gv_fenlei = findViewById(R.id.gv_fenlei);
        classify_ad = findViewById(R.id.classify_ad);
        // Hidden until a banner response with a non-empty image URL arrives.
        classify_ad.setVisibility(View.GONE);

        itemClassifySubject = new ArrayList<>();
        mClassifyListAdapter = new ClassifyListAdapter(itemClassifySubject, this);
        gv_fenlei.setAdapter(mClassifyListAdapter);

        gv_fenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for itemClassifySubject because every update hands the adapter
                // the same list object it stores in this field.
                LogUtil.d(TAG, "点击了" + itemClassifySubject.get(position).getCate_name() + "\n" +
                        "id = " + itemClassifySubject.get(position).getCate_id());
                Intent startGoods = new Intent(AllClassifyActivity.this, GoodsListActivity.class);
                // The chosen sub-category's id travels to GoodsListActivity as the "cate_id"
                // extra.
                startGoods.putExtra("cate_id",itemClassifySubject.get(position).getCate_id());
                startActivity(startGoods);
            }
        });

    }

    private void initData() {
        // Same request updateFenleiUi makes with a selected category's id; here it is called with
        // "0" to fill the top-level list.
        HttpLoginMethods.getInstance().get_CateList(new DisposableObserver<ArrayList<ClassifySubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "分类获取完成");
                // Runs after the stream completes, so allClassifySubject already holds the fetched
                // list; if onNext got an empty list, the field is still the empty list from
                // initView, and the guard in updateFenleiUi shows the toast and finishes.
                updateFenleiUi(0);
            }

            @Override
            public void onError(Throwable e) {
                // Only the stack trace is printed; under RxJava onComplete does not follow an
                // error, so no sub-category request is made and the list stays empty.
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<ClassifySubject> categories) {
                if (categories.size() == 0) {
                    Toast.makeText(AllClassifyActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // clone copies the list but not its elements, so the field does not share the
                    // list object handed in by the network layer.
                    allClassifySubject = (ArrayList<ClassifySubject>) categories.clone();

                    mClassifyTitleListAdapter.setData(allClassifySubject);
                    mClassifyTitleListAdapter.notifyDataSetChanged();
                }
            }
        }, "0");
    }

    private void updateFenleiUi(int pos) {
        // Guard: a null list, an out-of-range index or a null entry shows the failure toast and
        // closes the screen, e.g. pos 0 with an empty list.
        if (allClassifySubject == null || pos >= allClassifySubject.size() || allClassifySubject.get(pos) == null) {
            Toast.makeText(AllClassifyActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //更新广告组件
        if (mBannerObserver != null) {
            mBannerObserver.dispose();
        }
        mBannerObserver = new DisposableObserver<ArrayList<ClassifyBannerSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "广告图片加载完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "================= 广告图片加载异常 ===============");
                e.printStackTrace();
                LogUtil.d(TAG, "================= end ===============");
            }

            @Override
            public void onNext(ArrayList<ClassifyBannerSubject> banners) {

                // Only the first banner is used; an empty list or an empty image string hides the
                // view and removes its click listener.
                if (banners.size() > 0 && !"".equals(banners.get(0).getImage())) {
                    classify_ad.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.error(R.mipmap.spjzsb_800);
                    Glide.with(AllClassifyActivity.this)
                            .load(banners.get(0).getImage())
                            .apply(options)
                            .into(classify_ad);
                    classify_ad.setOnClickListener(AllClassifyActivity.this);
                    // The banner object is kept as the view tag so onClick can read it back.
                    classify_ad.setTag(banners.get(0));
                } else {
                    classify_ad.setVisibility(View.GONE);
                    classify_ad.setOnClickListener(null);
                }

            }
        };
        // Banner request keyed by the selected category's id.
        HttpLoginMethods.getInstance().get_Catebanner(mBannerObserver, allClassifySubject.get(pos).getCate_id());

        //更新分类组件

        if (mCateObserver != null) {
            mCateObserver.dispose();
        }
        mCateObserver = new DisposableObserver<ArrayList<ClassifySubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "小分类获取完成");
            }

            @Override
            public void onError(Throwable e) {
                // On failure the grid is emptied instead of keeping the previous category's
                // sub-categories.
                itemClassifySubject = new ArrayList<>();
                mClassifyListAdapter.setData(itemClassifySubject);
                mClassifyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(ArrayList<ClassifySubject> subCategories) {
                // An empty sub-category list closes the whole screen, not only the grid.
                if (subCategories.size() == 0) {
                    Toast.makeText(AllClassifyActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    itemClassifySubject = (ArrayList<ClassifySubject>) subCategories.clone();

                    mClassifyListAdapter.setData(itemClassifySubject);
                    mClassifyListAdapter.notifyDataSetChanged();
                }
            }
        };
        HttpLoginMethods.getInstance().get_CateList(mCateObserver, allClassifySubject.get(pos).getCate_id());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.classify_ad:
                // The click listener is attached only together with setTag in the banner onNext,
                // so the tag is a ClassifyBannerSubject here.
                ClassifyBannerSubject banner = (ClassifyBannerSubject) v.getTag();

                LogUtil.d(TAG, banner.getName() + "的广告被点击了 " + banner.getTypes());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing both pending requests keeps their callbacks from touching this destroyed
        // activity's views.
        if (mBannerObserver != null) {
            mBannerObserver.dispose();
        }
        if (mCateObserver != null) {
            mCateObserver.dispose();
        }
        super.onDestroy();
    }
}
