/*
 * Shows one product: a timed banner of its pictures, its description pictures stacked below, name
 * and price, a grid of goods from the same category, and buttons to add to cart or buy at once.
 * onCreate needs a non-empty goods_id from the Intent. initView then wires the views, and initData
 * starts the goods-info, similar-goods and spec requests. Their callbacks fill the shared fields
 * cate_id, specId, quantity and add_cart_imgUrl, which onClick reads later. The cart and buy
 * actions therefore use whatever the spec request has set by the time they are tapped. The
 * add-to-cart bottom dialog sends its own buttons back to the same onClick.
 */
package com.lordato.jhome.ui.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.classifyentity.AddToCartSubject;
import com.lordato.jhome.api.entity.classifyentity.ClassifyBannerSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsInfoSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSpecInfoSubject;
import com.lordato.jhome.api.entity.classifyentity.GoodsSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.order.SubmitOrderActivity;
import com.lordato.jhome.ui.adapter.classify.GoodsListForDetailsAdapter;
import com.lordato.jhome.ui.view.CuzPopWindow;
import com.lordato.jhome.ui.view.GridView1;
import com.lordato.jhome.ui.view.NetworkImageHolderView;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GoodsDetailsActivity";
    /**
     * Filled from the Intent and from network callbacks. cate_id may arrive empty and be taken
     * from the goods info later. specId stays null until the spec request returns, and the
     * add-to-cart branch checks for that. quantity is only ever set to "1" here.
     */
    String cate_id,goods_id,quantity,specId,add_cart_imgUrl;
    ImageView basics_back;
    TextView title;
    ConvenientBanner goods_head_convenientBanner;
    ListView goods_lv;
    LinearLayout details_imgs;
    TextView goods_title,goods_price,sumbit_add_cart,sumbit_now;

    List<String> networkImages;
    private ArrayAdapter transformerArrayAdapter;
    private ArrayList<String> transformerList = new ArrayList<>();
    CuzPopWindow mCuzPopWindow;
    /**
     * Created once in initView and reused on every tap of the add-to-cart button; onClick sets its
     * view listener, layout and height again before each show.
     */
    BottomDialog addCartDialog;

    GridView1 gv_goodsList;
    ArrayList<GoodsSubject> mGoodsData;
    GoodsListForDetailsAdapter mGoodsListForDetailsAdapter;
    private DisposableObserver<GoodsInfoSubject> goodsInfoObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details_layout);
        goods_id=getIntent().getStringExtra("goods_id");
        cate_id=getIntent().getStringExtra("cate_id");
        // Null and empty ids both end the screen before any view is looked up, so no request is
        // started without a goods id.
        if (goods_id==null||"".equals(goods_id)){
            Toast.makeText(this,"无此商品数据~",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            initView();
            initData();
        }
    }


    private void initView() {
        basics_back=findViewById(R.id.basics_back);
        title=findViewById(R.id.title);
        title.setText("商品详情");
        baseWD.setWaitText("加载中..");
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);

        goods_head_convenientBanner=findViewById(R.id.goods_head_convenientBanner);

        transformerArrayAdapter = new ArrayAdapter<String>(this, R.layout.adapter_transformer, transformerList);
        goods_lv=findViewById(R.id.goods_listView);
        goods_lv.setAdapter(transformerArrayAdapter);

        details_imgs=findViewById(R.id.details_imgs);
        goods_title=findViewById(R.id.goods_title);
        goods_price=findViewById(R.id.goods_price);

        sumbit_add_cart=findViewById(R.id.sumbit_add_cart);
        sumbit_add_cart.setOnClickListener(this);
        mCuzPopWindow=new CuzPopWindow();
        addCartDialog= BottomDialog.create(getSupportFragmentManager());

        gv_goodsList=findViewById(R.id.goodsde_goodsList);
        mGoodsData=new ArrayList<>();
        mGoodsListForDetailsAdapter=new GoodsListForDetailsAdapter(mGoodsData,this);
        gv_goodsList.setAdapter(mGoodsListForDetailsAdapter);

        // Tapping a similar product opens a fresh detail screen for it and passes the current
        // cate_id along. This screen then finishes, so pressing back from the new one skips the
        // product shown here.
        gv_goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", mGoodsData.get(position).getGoods_id());
                intent.putExtra("cate_id", cate_id);
                startActivity(intent);
                finish();
            }
        });

        sumbit_now=findViewById(R.id.sumbit_now);
        sumbit_now.setOnClickListener(this);
    }

    private void initData() {
        LogUtil.d(TAG,"正在获取商品id = "+goods_id);
        quantity="1";
        // Only this observer is kept in a field, so it is the one onDestroy can dispose; the
        // similar-goods, spec and cart observers are not held anywhere.
        HttpLoginMethods.getInstance().get_GoodsInfo(goodsInfoObserver=new DisposableObserver<GoodsInfoSubject>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"获取商品数据完成 ");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG,"========================= 获取商品数据错误 ===================== ");
                e.printStackTrace();
                LogUtil.d(TAG,"========================= end ===================== ");
            }

            @Override
            public void onNext(GoodsInfoSubject goodsInfoSubject) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.mipmap.spjzsb_800).placeholder(R.mipmap.spjzsb_800);
                // Rebuilt from get_images in their order on each onNext; the same list feeds the
                // banner pages and the big-image viewer's positions.
                networkImages=new ArrayList<>();
                for (GoodsInfoSubject.ImagesBean imagesBean:
                     goodsInfoSubject.get_images()) {
                    networkImages.add(imagesBean.getImage_url());
                }
                //商品描述中的图片
                for (String img_url:
                     goodsInfoSubject.getDescriptionimg()) {
                    // Each description picture takes the full width with its height wrapped and is
                    // stretched with FIT_XY, using the same placeholder and error image as set
                    // above.
                    ImageView imageView=new ImageView(GoodsDetailsActivity.this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(GoodsDetailsActivity.this).load(img_url).apply(requestOptions).into(imageView);
                    details_imgs.addView(imageView);
                }

                goods_head_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        // A tapped picture opens in the big-image viewer, as the decoration screens open theirs.
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(GoodsDetailsActivity.this, ShowBigImageContainer.class);
                                intent.putExtra("position", position);
                                // networkImages is declared as a List, but putStringArrayListExtra
                                // takes an ArrayList, so a copy is built for the Intent.
                                intent.putStringArrayListExtra("list", new ArrayList<>(networkImages));
                                startActivity(intent);
                            }
                        });
                // Pages advance every 5000 ms, that is every five seconds.
                goods_head_convenientBanner.startTurning(5000L);

                goods_title.setText(goodsInfoSubject.getGoods_name());
                // For example, a price of "99.00" is shown as "￥ 99.00".
                goods_price.setText(String.format("￥ %s", goodsInfoSubject.getPrice()));
                // When the Intent carried no category, the id comes from the goods info and the
                // similar-goods request is started from here; loadLeiSiData only logs and stops
                // while cate_id is empty.
                if (cate_id==null||"".equals(cate_id)){
                    cate_id=goodsInfoSubject.getCate_id();
                    loadLeiSiData();
                }
                // Picture shown in the add-to-cart dialog; it stays null until this onNext has
                // run.
                add_cart_imgUrl=goodsInfoSubject.getDefault_image();
            }
        },goods_id);

        // These start right after the goods-info request without waiting for its result, so they
        // run in parallel with it.
        loadLeiSiData();
        loadSpecData();
    }

    /**
     * Requests goods of category cate_id with fixed paging arguments and, for a non-empty result,
     * swaps the grid's data. It may run twice for one screen: once from initData and once from the
     * goods-info callback.
     */
    public void loadLeiSiData(){
        if (cate_id!=null&&!"".equals(cate_id)) {
            LogUtil.d(TAG,"开始获取"+cate_id+"商品列表");
            HttpLoginMethods.getInstance().get_api_goodslist(new DisposableObserver<ArrayList<GoodsSubject>>() {
                @Override
                public void onComplete() {
                    LogUtil.d(TAG,"商品信息获取完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG,"==================== 商品信息获取时出现错误 ===================");
                    e.printStackTrace();
                    LogUtil.d(TAG,"==================== end ===================");
                    if (e.getMessage().equals("没有数据")) {
                    }
                }

                @Override
                public void onNext(ArrayList<GoodsSubject> goodsSubjects) {
                    // An empty result leaves the grid showing whatever it already held.
                    if (goodsSubjects.size()==0){
                      LogUtil.d(TAG,"无数据");
                    }else {
                        // clone gives a shallow copy, and the same list is handed to the adapter.
                        // The grid's item click reads mGoodsData by position, so the field and the
                        // adapter must keep pointing at one list.
                        mGoodsData= (ArrayList<GoodsSubject>) goodsSubjects.clone();
                        mGoodsListForDetailsAdapter.setData(mGoodsData);
                        mGoodsListForDetailsAdapter.notifyDataSetChanged();
                    }
                }
            },"","41","6","1","",cate_id);
        }else {
            LogUtil.d(TAG,"cate_id = null 获取类似商品列表终止！");
        }
    }

    //获取商品规格
    private void loadSpecData(){
        // Without a token or user id the user is sent to log in and no spec request is made, so
        // specId stays null.
        if (UserInfoUtil.getUserToken()==null||UserInfoUtil.getUserId()==null){
            BaseActivity.toLogin();
        }else {
            HttpMethods.getInstance().get_GoodsSpecInfo(new DisposableObserver<GoodsSpecInfoSubject>() {
                @Override
                public void onComplete() {
                    LogUtil.d(TAG,"获取商品规格详情结束 ");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG,"========================= 获取商品规格详情错误 ===================== ");
                    e.printStackTrace();
                    LogUtil.d(TAG,"========================= end ===================== ");
                }

                @Override
                public void onNext(GoodsSpecInfoSubject goodsSpecInfoSubject) {
                    // The default spec becomes the spec id used for both adding to cart and buying
                    // now.
                    specId=goodsSpecInfoSubject.getSpec_name().getDefault_spec();
                    quantity="1";
                }
            },goods_id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // tv_abort_add_cart and tv_add_cart belong to the dialog layout; their listeners are
            // attached in bindView when the dialog is shown.
            case R.id.tv_abort_add_cart:
                addCartDialog.dismiss();
                break;
            case R.id.tv_add_cart:
                if (UserInfoUtil.getUserToken()==null||UserInfoUtil.getUserId()==null){
                    Toast.makeText(this,"请先登录",Toast.LENGTH_LONG).show();
                    BaseActivity.toLogin();
                }else if (specId==null){
                    Toast.makeText(this,"正在获取商品规格，请稍后重试",Toast.LENGTH_SHORT).show();
                    loadSpecData();
                }else {
                    // On success a toast is shown and the dialog closes; on error it is only
                    // logged and the dialog stays open.
                    HttpMethods.getInstance().goodsAddToCartBySpecId(new DisposableObserver<AddToCartSubject>() {
                        @Override
                        public void onComplete() {
                            LogUtil.d(TAG,"========================= 添加购物车完成 ===================== ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(TAG,"========================= 添加购物车错误 ===================== ");
                            e.printStackTrace();
                            LogUtil.d(TAG,"========================= end ===================== ");
                        }

                        @Override
                        public void onNext(AddToCartSubject addToCartSubject) {
                            Toast.makeText(GoodsDetailsActivity.this,"添加到购物车成功",Toast.LENGTH_SHORT).show();
                            addCartDialog.dismiss();
                        }
                    },specId,quantity);
                }
                break;
            case R.id.basics_back:
                finish();
                break;
            case R.id.sumbit_add_cart:
                // Screen height feeds the dialog height heightPixels/4*3, which divides first in
                // integers: 1920 gives 480 then 1440, and 1001 gives 250 then 750.
                DisplayMetrics dm = getResources().getDisplayMetrics();

                // The listener is set again on every tap. bindView loads add_cart_imgUrl, which is
                // still null if the goods info has not arrived, and routes both dialog buttons to
                // this onClick. The dialog cannot be closed by tapping outside it.
                addCartDialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        Glide.with(GoodsDetailsActivity.this).load(add_cart_imgUrl).into((ImageView) v.findViewById(R.id.img_cart_goods));
                        v.findViewById(R.id.tv_abort_add_cart).setOnClickListener(GoodsDetailsActivity.this);
                        v.findViewById(R.id.tv_add_cart).setOnClickListener(GoodsDetailsActivity.this);
                    }
                })
                        .setLayoutRes(R.layout.add_cart_dialog)
                        .setHeight(dm.heightPixels/4*3)
                        .setCancelOutside(false)
                        .show();
                break;
            case R.id.classify_ad:
                // The view's tag must hold a ClassifyBannerSubject, or this cast throws.
                ClassifyBannerSubject banner=(ClassifyBannerSubject) v.getTag();
                LogUtil.d(TAG,banner.getName()+"的广告被点击了 "+banner.getTypes());
                break;
            case R.id.sumbit_now:
                LogUtil.d(TAG,"立即购买");
                // Unlike the cart branch, specId is not checked here, so SubmitOrderActivity
                // receives whatever value the spec request has set, along with quantity and the
                // "gds" source marker.
                Intent intent=new Intent(this, SubmitOrderActivity.class);
                intent.putExtra("fromWhere","gds");
                intent.putExtra("spec_id",specId);
                intent.putExtra("quantity",quantity);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so the goods-info callback no longer reaches this
        // screen's views.
        if (goodsInfoObserver!=null){
            goodsInfoObserver.dispose();
        }
        super.onDestroy();
    }

}
