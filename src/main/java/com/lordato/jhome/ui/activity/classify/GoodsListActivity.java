/*
 * Lists the goods of one category in a grid and opens a product's detail screen when one is
 * tapped. onCreate needs a non-empty cate_id from the Intent, otherwise it shows a toast and
 * closes. initView builds the grid over mGoodsData before initData sends the list request, so the
 * adapter exists when onNext swaps in the result. The observer is kept in a field so onDestroy can
 * dispose it.
 */
package com.lordato.jhome.ui.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.classifyentity.GoodsSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.classify.GoodsListAdapter;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GoodsListActivity";
    ImageView basics_back;
    TextView title;
    GridView gv_goodsList;
    GoodsListAdapter mGoodsListAdapter;
    ArrayList<GoodsSubject> mGoodsData;
    String cate_id;
    DisposableObserver<ArrayList<GoodsSubject>> mGoodsObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_goods_list_layout);
        cate_id=getIntent().getStringExtra("cate_id");
        // Null and empty category ids are treated alike: the screen closes before any view or
        // request is set up.
        if (cate_id==null||"".equals(cate_id)){
            Toast.makeText(this,"获取商品信息失败",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            initView();
            initData();
        }
    }

    private void initData() {
        LogUtil.d(TAG,"开始获取"+cate_id+"商品列表");
        mGoodsObserver = new DisposableObserver<ArrayList<GoodsSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"商品信息获取完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG,"==================== 商品信息获取时出现错误 ===================");
                e.printStackTrace();
                LogUtil.d(TAG,"==================== end ===================");
                // An error carrying this exact message means the category has no goods, so the
                // screen closes with a toast; any other error is only logged and the grid stays
                // empty.
                if (e.getMessage().equals("没有数据")) {
                    finish();
                    Toast.makeText(GoodsListActivity.this, "分类暂时没有商品~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(ArrayList<GoodsSubject> goodsSubjects) {
                // An empty list leaves the grid as it was.
                if (goodsSubjects.size()==0){
                  LogUtil.d(TAG,"无数据");
                }else {
                    // A shallow copy becomes both the field and the adapter's data, so taps read
                    // the same list the grid shows.
                    mGoodsData= (ArrayList<GoodsSubject>) goodsSubjects.clone();
                    mGoodsListAdapter.setData(mGoodsData);
                    mGoodsListAdapter.notifyDataSetChanged();
                }
            }
        };
        // Same list call as the detail screen's similar-goods grid, but with "10" in place of "6"
        // as the third argument.
        HttpLoginMethods.getInstance().get_api_goodslist(mGoodsObserver,"","41","10","1","",cate_id);


    }

    private void initView() {
        basics_back=findViewById(R.id.basics_back);
        title=findViewById(R.id.title);
        title.setText("商品列表");
        title.setVisibility(View.VISIBLE);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        gv_goodsList=findViewById(R.id.gv_goodsList);
        mGoodsData=new ArrayList<>();
        mGoodsListAdapter=new GoodsListAdapter(mGoodsData,this);
        gv_goodsList.setAdapter(mGoodsListAdapter);
        // This screen is not finished on tap, so back returns to the list. The cate_id is passed
        // on so the detail screen can load similar goods without waiting for the goods info.
        gv_goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsListActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", mGoodsData.get(position).getGoods_id());
                intent.putExtra("cate_id", cate_id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.basics_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the list callback from touching the adapter after the screen is gone.
        if (mGoodsObserver != null) {
            mGoodsObserver.dispose();
        }
    }
}
