/*
 * Shows the decoration listing screen, where three lists (stores, designers, works) share one
 * layout and tapping one of three tab labels shows its list and hides the other two. onCreate
 * binds the views and gives each list an empty backing ArrayList and adapter before any data is
 * requested, so the network callbacks always have an adapter to hand results to. Each callback
 * that applies a result stores a shallow copy both in the field and in the adapter. The item click
 * listeners read that same field, so a tapped position maps to the row shown, and open the
 * matching details screen with that item's id.
 */
package com.lordato.jhome.ui.activity.classify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.classifyentity.DesworksSubject;
import com.lordato.jhome.api.entity.classifyentity.DianPuSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.classify.DianPuListAdapter;
import com.lordato.jhome.ui.adapter.classify.SheJiShiListAdapter;
import com.lordato.jhome.ui.adapter.classify.ZuoPinListAdapter;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 *
 * 装修
 */
public class GoodsZXListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsZXListActivity";
    ImageView basics_back;
    TextView title;
    ListView gv_shejishiList;
    ListView gv_zuopinList;
    TextView tv_dianpu,tv_shijishi,tv_zuopin;
    ListView lv_dianpuList;
    /**
     * Backing list for the works list; replaced by each works response and read by the works click
     * listener to find the tapped item.
     */
    ArrayList<DesworksSubject> mZuoPinData;
    ZuoPinListAdapter zuoPinListAdapter;
    /**
     * Designer rows; an empty designer response leaves whatever is already here in place.
     */
    ArrayList<GoodsSubject> mShiJiShiData;
    SheJiShiListAdapter sheJiShiListAdapter;

    /**
     * Store rows; starts as an empty list in initView so the adapter has data before the first
     * response.
     */
    private ArrayList<DianPuSubject> mDianPuListData;
    DianPuListAdapter dianPuListAdapter;

    String cate_id;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_zhuangxiu_list_layout);
        initView();
        // initView must run first, because initData's callbacks call setData on the adapters that
        // initView creates.
        initData();

    }

    /**
     * Fires three independent requests whose responses can arrive in any order; each callback
     * touches only its own list and adapter.
     */
    private void initData() {
        //初始化店铺数据

        HttpLoginMethods.getInstance().get_StoreList(new DisposableObserver<ArrayList<DianPuSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "获取店铺列表完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "======================= 获取店铺列表出现错误 =======================");
                e.printStackTrace();
                LogUtil.d(TAG, "======================= end =======================");
            }

            @Override
            public void onNext(ArrayList<DianPuSubject> stores) {
                // clone gives a shallow copy of the emitted list, and the field is reassigned to
                // that copy so the click listener indexes the same rows the adapter now shows.
                mDianPuListData = (ArrayList<DianPuSubject>) stores.clone();
                dianPuListAdapter.setData(mDianPuListData);
                dianPuListAdapter.notifyDataSetChanged();
            }
        }, "", "", "", "", "10", "1", "67");


        //设计师列表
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
                // An empty designer list is only logged, so the adapter keeps its current rows
                // (empty on first load).
                if (designers.size() ==0){
                    LogUtil.d(TAG, "无数据");
                } else {
                    mShiJiShiData = (ArrayList<GoodsSubject>) designers.clone();

                    sheJiShiListAdapter.setData(mShiJiShiData);
                    sheJiShiListAdapter.notifyDataSetChanged();

                }

            }
        }, "", "41", "10", "1", "", "1374");

        //作品列表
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
                // Unlike the designer callback, an empty works response is applied as is and
                // clears the list.
                mZuoPinData = (ArrayList<DesworksSubject>) works.clone();

                zuoPinListAdapter.setData(mZuoPinData);
                zuoPinListAdapter.notifyDataSetChanged();

            }
        }, "1", "10", "");

    }

    private void initView() {
        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);

        title.setText("装修");

        // 可见性
        title.setVisibility(View.VISIBLE);
        basics_back.setVisibility(View.VISIBLE);

        // 事件
        basics_back.setOnClickListener(this);


        lv_dianpuList = findViewById(R.id.lv_dianpuList);
        gv_shejishiList = findViewById(R.id.gv_shejishiList);
        gv_zuopinList = findViewById(R.id.gv_zuopinList);

        // Each list gets an empty backing list and adapter here, before any request can return.
        mDianPuListData= new ArrayList<>();
        dianPuListAdapter = new DianPuListAdapter(mDianPuListData, this);
        lv_dianpuList.setAdapter(dianPuListAdapter);
        lv_dianpuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(GoodsZXListActivity.this, DianPuDetailsActivity.class);
                intent.putExtra("show_flag", "装修店铺");
                // position indexes mDianPuListData, which is the same list last handed to the
                // adapter.
                intent.putExtra("store_id", mDianPuListData.get(position).getStore_id());
                startActivity(intent);
            }
        });


        mShiJiShiData = new ArrayList<>();
        sheJiShiListAdapter = new SheJiShiListAdapter(mShiJiShiData, this);
        gv_shejishiList.setAdapter(sheJiShiListAdapter);
        gv_shejishiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(GoodsZXListActivity.this,SheJiShiDetailsActivity.class);
                // goods_id is passed as getGoods_id returns it; SheJiShiDetailsActivity reads it
                // back with getStringExtra.
                intent.putExtra("goods_id", mShiJiShiData.get(position).getGoods_id());
                startActivity(intent);
            }
        });


        mZuoPinData = new ArrayList<>();
        zuoPinListAdapter = new ZuoPinListAdapter(mZuoPinData, this);
        gv_zuopinList.setAdapter(zuoPinListAdapter);
        gv_zuopinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(GoodsZXListActivity.this, ZuoPinDetailsActivity.class);
                // Wrapped in String.valueOf because ZuoPinDetailsActivity reads goods_id with
                // getStringExtra, which returns null for an extra stored under another type.
                intent.putExtra("goods_id", String.valueOf(mZuoPinData.get(position).getGoods_id()));
                startActivity(intent);
            }
        });

        tv_dianpu = findViewById(R.id.tv_dianpu);
        tv_shijishi = findViewById(R.id.tv_shijishi);
        tv_zuopin = findViewById(R.id.tv_zuopin);
        tv_dianpu.setOnClickListener(this);
        // The stores tab starts highlighted, matching the onClick branch for tv_dianpu.
        tv_dianpu.setTextColor(Color.parseColor("#F7E45B"));
        tv_shijishi.setOnClickListener(this);
        tv_zuopin.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Each tab branch gives its own label the highlight colour and the other two labels the
        // second colour, then makes exactly one of the three lists visible; adding a tab means
        // updating every branch.
        switch (view.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.tv_dianpu:
                tv_dianpu.setTextColor(Color.parseColor("#F7E45B"));
                tv_shijishi.setTextColor(Color.parseColor("#999999"));
                tv_zuopin.setTextColor(Color.parseColor("#999999"));

                lv_dianpuList.setVisibility(View.VISIBLE);
                gv_shejishiList.setVisibility(View.GONE);
                gv_zuopinList.setVisibility(View.GONE);
                break;

            case R.id.tv_shijishi:
                tv_dianpu.setTextColor(Color.parseColor("#999999"));
                tv_shijishi.setTextColor(Color.parseColor("#F7E45B"));
                tv_zuopin.setTextColor(Color.parseColor("#999999"));

                lv_dianpuList.setVisibility(View.GONE);
                gv_shejishiList.setVisibility(View.VISIBLE);
                gv_zuopinList.setVisibility(View.GONE);
                break;
            case R.id.tv_zuopin:
                tv_dianpu.setTextColor(Color.parseColor("#999999"));
                tv_shijishi.setTextColor(Color.parseColor("#999999"));
                tv_zuopin.setTextColor(Color.parseColor("#F7E45B"));

                lv_dianpuList.setVisibility(View.GONE);
                gv_shejishiList.setVisibility(View.GONE);
                gv_zuopinList.setVisibility(View.VISIBLE);
                break;
        }
    }

}
