/*
 * Builds the shop's home screen from network data. initView inflates the layout and caches its
 * views, and onActivityCreated wires the click listeners. initData fires seven independent
 * requests, and each observer fills one section of baseView when its list arrives. Every observer
 * goes through track into one CompositeDisposable, which onDestroyView clears so pending callbacks
 * stop with the view. A failed request turns the network_try_again row into a retry button that
 * calls initData again. Taps on banners, goods rows and menu tiles land in this fragment's own
 * listener methods, which read entities stored as view tags or in the parallel ad lists and start
 * detail or list activities.
 */
package com.lordato.jhome.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpLoginMethods;
import com.lordato.jhome.api.entity.decoration.ApiAdvertiseMentsSubject;
import com.lordato.jhome.api.entity.decoration.HomeApiIndexBannerSubject;
import com.lordato.jhome.api.entity.decoration.HomeGetImageurlSubject;
import com.lordato.jhome.api.entity.decoration.HomeGoodsSubject;
import com.lordato.jhome.api.entity.decoration.HomePointGoodSupSubject;
import com.lordato.jhome.api.entity.decoration.HomePointGoodsDownSubject;
import com.lordato.jhome.api.entity.decoration.HomePointGoodsSubject;
import com.lordato.jhome.ui.activity.classify.AllClassifyActivity;
import com.lordato.jhome.ui.activity.classify.DianPuDetailsActivity;
import com.lordato.jhome.ui.activity.classify.GoodsDetailsActivity;
import com.lordato.jhome.ui.activity.classify.GoodsListActivity;
import com.lordato.jhome.ui.activity.classify.GoodsZXListActivity;
import com.lordato.jhome.ui.view.NetworkImageHolderView;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for plain view clicks, list-item clicks, page changes and
 * banner item clicks. Each handler below therefore tells its sources apart by view id or position
 * rather than by separate listener objects.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener ,OnItemClickListener {

    private static final String TAG = "HomeFragment";
    /**
     * convenientBanner shows the ad images and sends clicks to onItemClick(int).
     * tuijian_convenientBanner shows brand images and uses its own anonymous click listener set in
     * initData.
     */
    ConvenientBanner convenientBanner,tuijian_convenientBanner;//顶部广告栏控件
    ListView head_lv,tuijian_listView;//加载的布局，先加载进来，然后setAdapter


    ImageView message,basics_back;
    TextView title,action_select_city;
    LinearLayout network_try_again;

    /**
     * Both URL lists are rebuilt by their onNext callbacks. networkImages stays index-aligned with
     * head_ad_list, and tuijianNetworkImages with head_tuijian_list, so a banner position picks
     * the matching entity.
     */
    List<String> networkImages,tuijianNetworkImages;//广告栏图片的链接地址
    /**
     * Entities behind each top-banner page. onItemClick(int) reads types and collection from the
     * entry at the clicked position.
     */
    List<ApiAdvertiseMentsSubject> head_ad_list;
    /**
     * Brand entities behind each recommended-brand page. The brand banner's click listener logs
     * the jh_id of the entry at the clicked position.
     */
    List<HomeGetImageurlSubject> head_tuijian_list;

    private ArrayList<String> transformerList = new ArrayList<>();//listview的Transformer的数据源
    private ArrayAdapter transformerArrayAdapter,tuijianArrayAdapter;//加载listview的适配器

    /**
     * Root of the inflated layout, set in initView. Every network callback looks up its section
     * views through it, so the callbacks depend on initView having run.
     */
    View baseView;

    /**
     * Holds every request observer started by initData. clear disposes them all but leaves the
     * container usable, so a later initData call can track new observers in it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops pending onNext and onError calls from
        // writing into views of a layout that is no longer shown.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Adds the observer to disposables and returns the same object, so it can wrap each observer
     * inline as the argument of a request call.
     */
    private <T extends Disposable> T track(T observer) {
        disposables.add(observer);
        return observer;
    }

    /** A request failed: the retry row says so and takes taps again. */
    private void loadFailed() {
        ((TextView)network_try_again.findViewById(R.id.network_message)).setText("获取数据失败,点击重试");
        // Every section's onError calls this, so a single failed request re-enables the row even
        // when the other requests succeeded. onClick disables the row again while a retry runs.
        network_try_again.setEnabled(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Uses views found in initView, so that method must already have run. Binds head_lv to its
        // adapter and registers this fragment as click listener on the menu tiles, the header
        // icons, the store "more" link and the retry row.
        super.onActivityCreated(savedInstanceState);
        //广告栏数据准备给适配器
        head_lv.setAdapter(transformerArrayAdapter);
        //点击listview监听设置
        head_lv.setOnItemClickListener(this);
        //底部菜单点击事件_设置监听
        baseView.findViewById(R.id.ly_tab_menu_zhunagxiu).setOnClickListener(this);
        baseView.findViewById(R.id.ly_tab_menu_jiancai).setOnClickListener(this);
        baseView.findViewById(R.id.ly_tab_menu_jiadian).setOnClickListener(this);
        baseView.findViewById(R.id.ly_tab_menu_ruanzhuang).setOnClickListener(this);

        //店铺查看更多
        baseView.findViewById(R.id.dianpu_more).setOnClickListener(this);

        //选择城市点击事件
        action_select_city.setOnClickListener(this);
        //头部返回
        basics_back.setOnClickListener(this);
        //消息
        message.setOnClickListener(this);
        //加载界面的点击重新加载
        network_try_again.setOnClickListener(this);

        //底部菜单点击事件_转到详情
        baseView.findViewById(R.id.ly_tab_menu_zhunagxiu).setOnClickListener(this);
        baseView.findViewById(R.id.ly_tab_menu_jiancai).setOnClickListener(this);
        baseView.findViewById(R.id.ly_tab_menu_jiadian).setOnClickListener(this);
        baseView.findViewById(R.id.ly_tab_menu_ruanzhuang).setOnClickListener(this);

        //进入更多分类
        baseView.findViewById(R.id.ly_tab_menu_more).setOnClickListener(this);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        baseView = inflater.inflate(R.layout.fragment_home, container, false);
        network_try_again = baseView.findViewById(R.id.network_try_again);
        convenientBanner = baseView.findViewById(R.id.head_convenientBanner);//顶部广告栏控件
        tuijian_convenientBanner = baseView.findViewById(R.id.tuijian_convenientBanner);//推荐品牌图片广告栏控件
        head_lv = baseView.findViewById(R.id.head_listView);//加载的布局，先加载进来，然后setAdapter
        tuijian_listView = baseView.findViewById(R.id.tuijian_listView);

        // Both adapters read the same transformerList instance.
        transformerArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.adapter_transformer,transformerList);
        tuijianArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.adapter_transformer,transformerList);

        action_select_city = (TextView) baseView.findViewById(R.id.action_select_city);
        basics_back = baseView.findViewById(R.id.basics_back);
        // The back slot of the shared header shows a location icon here; its clicks only log in
        // onClick.
        basics_back.setImageResource(R.mipmap.location_34);
        basics_back.setVisibility(View.VISIBLE);

        message = baseView.findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);

        title = baseView.findViewById(R.id.title);
        title.setText("极家商城");
        title.setTextSize(20);
        title.setVisibility(View.VISIBLE);

        return baseView;
    }

    /**
     * Starts one independent request per home section. Each callback fills only its own part of
     * baseView, and they may complete in any order. A failure is logged and offers the retry row;
     * that section stays as laid out.
     */
    @Override
    public void initData() {
        //顶部广告栏
        HttpLoginMethods.getInstance().api_advertisements(track(new DisposableObserver<ArrayList<ApiAdvertiseMentsSubject>>() {
            @Override
            public void onComplete() {
                Log.d(TAG,"首页图片加载完毕");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<ApiAdvertiseMentsSubject> o) {
                // Fresh lists are made on every response, so a retry replaces the old pages
                // instead of appending to them. Each ad is added to both lists in the same step,
                // keeping index i of networkImages and head_ad_list on the same ad.
                networkImages = new ArrayList<>();
                head_ad_list = new ArrayList<>();
                for (ApiAdvertiseMentsSubject advertisement:o) {
                    head_ad_list.add(advertisement);
                    networkImages.add(advertisement.getImage());
                }
                // setPages creates one NetworkImageHolderView per URL in networkImages. Page
                // clicks come back to onItemClick(int) on this fragment with the page index.
                convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setOnItemClickListener(HomeFragment.this);
                // Auto-advances the banner every 5000 ms.
                convenientBanner.startTurning(5000);//5秒
            }
        }),"1","1");

        //装修热销
        HttpLoginMethods.getInstance().get_pointGoods(track(new DisposableObserver<ArrayList<HomePointGoodsSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"主推商品列表加载完成");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                LogUtil.d(TAG,"--------------主推商品列表加载错误--------------------");
                e.printStackTrace();
                LogUtil.d(TAG,"-----------------------end------------------------");
            }

            @Override
            public void onNext(ArrayList<HomePointGoodsSubject> o) {
                // The container is emptied first, so a retry after an earlier success does not
                // stack a second copy of the goods rows.
                LinearLayout zhuangxiu_good_list = baseView.findViewById(R.id.zhuangxiu_good_list);
                zhuangxiu_good_list.removeAllViews();
                for (HomePointGoodsSubject goods:o) {
                    //显示商品列表
                    View v = getActivity().getLayoutInflater().inflate(R.layout.home_good_item,null);
                    // The same drawable is shown while the image loads and if loading fails.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.spjzsb_800) // 占位图
                            .error(R.mipmap.spjzsb_800); // 加载失败图
                    Glide.with(getActivity()).load(goods.getGoods_image()).apply(options).into((ImageView) v.findViewById(R.id.good_img));
                    ((TextView) v.findViewById(R.id.good_title)).setText(goods.getGoods_name());
                    ((TextView) v.findViewById(R.id.good_price)).setText("￥ "+goods.getPrice());
                    // Both the pr_now button and the row carry the goods entity as tag. For
                    // pr_now, onClick reads the tag back and passes its goods_id to
                    // GoodsDetailsActivity.
                    v.findViewById(R.id.pr_now).setOnClickListener(HomeFragment.this);
                    v.findViewById(R.id.pr_now).setTag(goods);
                    v.setTag(goods);
                    // The row also has this fragment as click listener. onClick acts on it only if
                    // the row's own id matches one of its cases.
                    v.setOnClickListener(HomeFragment.this);
                    zhuangxiu_good_list.addView(v);
                }
            }
        }),"1","1");

        //积分专区图片
        HttpLoginMethods.getInstance().get_PointGoodsup(track(new DisposableObserver<ArrayList<HomePointGoodSupSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"主推产品积分专区图片加载完成");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                LogUtil.d(TAG,"--------------主推产品积分专区加载错误--------------------");
                e.printStackTrace();
                LogUtil.d(TAG,"-----------------------end------------------------");
            }

            @Override
            public void onNext(ArrayList<HomePointGoodSupSubject> o) {
                // Only the first element of the response is shown, so the response is expected to
                // hold at least one item.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.spjzsb_800) // 占位图
                        .error(R.mipmap.spjzsb_800); // 加载失败图
                Glide.with(getActivity()).load(o.get(0).getImage()).apply(options).into((ImageView) baseView.findViewById(R.id.jifenzhuanqu));
                // The click case for this image in onClick only logs.
                baseView.findViewById(R.id.jifenzhuanqu).setOnClickListener(HomeFragment.this);
            }
        }),"1","1");

        //积分专区商品
        HttpLoginMethods.getInstance().get_PointGoodsDown(track(new DisposableObserver<ArrayList<HomePointGoodsDownSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"积分专区商品列表完成");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                LogUtil.d(TAG,"--------------主推产品积分专区商品列表加载错误--------------------");
                e.printStackTrace();
                LogUtil.d(TAG,"-----------------------end------------------------");
            }

            @Override
            public void onNext(ArrayList<HomePointGoodsDownSubject> o) {
                // Follows the same clear-then-fill pattern as the decoration goods. Here the price
                // slot shows getCollection followed by a fixed suffix instead of a price.
                LinearLayout jifen_goods_list = baseView.findViewById(R.id.jifen_goods_item);
                jifen_goods_list.removeAllViews();
                for (HomePointGoodsDownSubject goods:o) {
                    //显示商品列表
                    View v = getActivity().getLayoutInflater().inflate(R.layout.home_jifen_goods_item,null);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.spjzsb_800) // 占位图
                            .error(R.mipmap.spjzsb_800); // 加载失败图
                    Glide.with(getActivity()).load(goods.getImage()).apply(options).into((ImageView) v.findViewById(R.id.good_img));
                    ((TextView) v.findViewById(R.id.good_title)).setText(goods.getName());
                    ((TextView) v.findViewById(R.id.good_price)).setText(goods.getCollection()+"人兑换");
                    // The tag is a HomePointGoodsDownSubject, which is the type onClick casts to
                    // in its good_jifen_item_pay case.
                    v.setTag(goods);
                    v.setOnClickListener(HomeFragment.this);
                    jifen_goods_list.addView(v);
                }
            }
        }),"1","1");

        //推荐品牌
        HttpLoginMethods.getInstance().get_api_getimageurl(track(new DisposableObserver<ArrayList<HomeGetImageurlSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"推荐品牌列表");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                LogUtil.d(TAG,"--------------推荐品牌列表错误--------------------");
                e.printStackTrace();
                LogUtil.d(TAG,"-----------------------end------------------------");
            }

            @Override
            public void onNext(ArrayList<HomeGetImageurlSubject> o) {
                // Rebuilt per response like the top-banner lists, with head_tuijian_list and
                // tuijianNetworkImages kept index-aligned.
                tuijianNetworkImages = new ArrayList<>();
                head_tuijian_list = new ArrayList<>();
                for (HomeGetImageurlSubject brand:o) {
                    head_tuijian_list.add(brand);
                    tuijianNetworkImages.add(brand.getImage());
                }
                tuijian_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, tuijianNetworkImages)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setOnItemClickListener(new OnItemClickListener() {
                            // The brand banner has its own listener, so its clicks never reach
                            // onItemClick(int). It looks up the brand at the page position in
                            // head_tuijian_list and only logs its jh_id.
                            @Override
                            public void onItemClick(int position) {
                                LogUtil.d(TAG,"跳转到店铺商品详情 : "+head_tuijian_list.get(position).getJh_id());
                            }
                        });
                tuijian_convenientBanner.startTurning(5000);//5秒
            }
        }),"1","1");

        //家居首页店铺
        HttpLoginMethods.getInstance().get_api_index_banner(track(new DisposableObserver<ArrayList<HomeApiIndexBannerSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"推荐品牌列表");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                LogUtil.d(TAG,"--------------推荐品牌列表错误--------------------");
                e.printStackTrace();
                LogUtil.d(TAG,"-----------------------end------------------------");
            }

            @Override
            public void onNext(ArrayList<HomeApiIndexBannerSubject> o) {
                // As with the points-zone image, only the first store in the list is shown.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.spjzsb_800) // 占位图
                        .error(R.mipmap.spjzsb_800); // 加载失败图
                Glide.with(getActivity()).load(o.get(0).getImage()).apply(options).into((ImageView) baseView.findViewById(R.id.dianpu_img));
                ((TextView)baseView.findViewById(R.id.dianpu_title)).setText(o.get(0).getName());
                ((TextView)baseView.findViewById(R.id.dianpu_deial)).setText(o.get(0).getName()+"一家以艺术家、插画师原创设计为主的装饰画店铺，一个高大上的装修，怎能没有一个完美匹配的装饰画呢");
                // Both store views carry the same entity as tag, so onClick handles dianpu_jieshao
                // and dianpu_img in one shared case that reads getJh_id from it.
                baseView.findViewById(R.id.dianpu_jieshao).setTag(o.get(0));
                baseView.findViewById(R.id.dianpu_img).setTag(o.get(0));
                baseView.findViewById(R.id.dianpu_img).setOnClickListener(HomeFragment.this);
                baseView.findViewById(R.id.dianpu_jieshao).setOnClickListener(HomeFragment.this);
            }
        }),"1","1");

        //首页下部
        HttpLoginMethods.getInstance().get_homeGoods(track(new DisposableObserver<ArrayList<HomeGoodsSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG,"积分专区商品列表完成");
            }

            @Override
            public void onError(Throwable e) {
                loadFailed();
                LogUtil.d(TAG,"--------------主推产品积分专区商品列表加载错误--------------------");
                e.printStackTrace();
                LogUtil.d(TAG,"-----------------------end------------------------");
            }

            @Override
            public void onNext(ArrayList<HomeGoodsSubject> o) {
                LinearLayout home_goods = baseView.findViewById(R.id.home_goods);
                home_goods.removeAllViews();
                // Counts the complete pairs, since each inflated row holds two goods. For a list
                // of 5, beark_flag is 2: i=1 draws items 0 and 1, i=3 draws items 2 and 3, then
                // i=5 fails i<5, so item 4 is not shown. A list of 0 or 1 item draws no row.
                int beark_flag = o.size()/2;
                // 每行显示两个商品：o.get(i-1) 和 o.get(i)
                for (int i=1;i<o.size();i+=2) {
                    if (beark_flag == 0) break;
                    //显示商品列表
                    View v = getActivity().getLayoutInflater().inflate(R.layout.home_good_foot_item,null);
                    // One options object serves both cells of the row.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.spjzsb_800) // 占位图
                            .error(R.mipmap.spjzsb_800); // 加载失败图
                    Glide.with(getActivity()).load(o.get(i-1).getGoods_image()).apply(options).into((ImageView) v.findViewById(R.id.good_foot_img));
                    ((TextView) v.findViewById(R.id.good_foot_deal)).setText(o.get(i-1).getGoods_name());
                    ((TextView) v.findViewById(R.id.good_price)).setText("￥ "+o.get(i-1).getPrice());
                    // goods_one and goods_two each carry their own HomeGoodsSubject tag. onClick
                    // handles both ids in one case and reads goods_id from the tag.
                    v.findViewById(R.id.goods_one).setTag(o.get(i-1));
                    v.findViewById(R.id.goods_one).setOnClickListener(HomeFragment.this);

                    Glide.with(getActivity()).load(o.get(i).getGoods_image()).apply(options).into((ImageView) v.findViewById(R.id.good_foot_img_d));
                    ((TextView) v.findViewById(R.id.good_foot_deal_d)).setText(o.get(i).getGoods_name());
                    ((TextView) v.findViewById(R.id.good_price_d)).setText("￥ "+o.get(i).getPrice());
                    v.findViewById(R.id.goods_two).setTag(o.get(i));
                    v.findViewById(R.id.goods_two).setOnClickListener(HomeFragment.this);

                    home_goods.addView(v);
                    beark_flag--;
                }
            }
        }),"1","1");
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and several ids only log. Cases that call getTag
        // cast to the entity type that initData stored on that view, so a tag of any other type
        // would throw ClassCastException.
        switch (v.getId()) {
            case R.id.ly_tab_menu_zhunagxiu:
                // intent is declared in this first case; later cases assign it before use. This
                // compiles because all cases of a switch share one scope.
                Intent intent = new Intent(getActivity(), GoodsZXListActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_tab_menu_jiancai:
                intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("cate_id","1");//建材
                startActivity(intent);
                break;
            case R.id.ly_tab_menu_jiadian:
                intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("cate_id","1212");//家电
                startActivity(intent);
                break;
            case R.id.ly_tab_menu_ruanzhuang:
                intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("cate_id","1213");//家居
                startActivity(intent);
                break;
            case R.id.ly_tab_menu_more:
                Intent more = new Intent(getActivity(), AllClassifyActivity.class);
                getActivity().startActivity(more);
                break;
            case R.id.basics_back:
                LogUtil.d(TAG,"选择城市");
                break;
            case R.id.action_select_city:
                LogUtil.d(TAG,"选择城市");
                break;
            case R.id.message:
                LogUtil.d(TAG,"消息");
                break;
            // The view is disabled so further taps are ignored while initData sends every request
            // again; a failed request enables it again.
            case R.id.network_try_again:
                ((TextView)network_try_again.findViewById(R.id.network_message)).setText("正在努力获取数据中,请稍等..");
                network_try_again.setEnabled(false);
                initData();
                LogUtil.d(TAG,"重新获取数据中");
                break;
            case R.id.jifenzhuanqu:
                LogUtil.d(TAG,"积分专区点击");
                break;
            case R.id.good_jifen_item_pay:
                LogUtil.d(TAG,"跳转到积分商品详情 goods_id = "+((HomePointGoodsDownSubject)v.getTag()).getJh_id());
                break;
            case R.id.goods_one:
            case R.id.goods_two:
                HomeGoodsSubject goods = (HomeGoodsSubject)v.getTag();
                intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("goods_id",goods.getGoods_id());
                startActivity(intent);
                LogUtil.d(TAG,"底部被点击 跳转到详情 : "+ goods.getGoods_id()+"\n\t\t"+goods.getGoods_name()+"\n\t\t"+goods.getPrice());
                break;
            case R.id.dianpu_jieshao:
            case R.id.dianpu_img:
                LogUtil.d(TAG,"店铺被点击 "+((HomeApiIndexBannerSubject)v.getTag()).getJh_id());
                break;
            case R.id.dianpu_more:
                LogUtil.d(TAG,"店铺查看更多");
                break;
            case R.id.pr_now:
            case R.id.good_item_pay:
                intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // The id is converted with String.valueOf, so the extra is a string whatever type
                // getGoods_id returns.
                intent.putExtra("goods_id",String.valueOf(((HomePointGoodsSubject)v.getTag()).getGoods_id()));
                startActivity(intent);
                LogUtil.d(TAG,"跳转到详情 goods_id = "+((HomePointGoodsSubject)v.getTag()).getGoods_id());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // networkImages is filled by the advertisement callback, and positions index into that
        // list.
        LogUtil.d(TAG,"onPageSelected : "+networkImages.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads networkImages at head_lv's item position. This relies on the ads having loaded
        // with at least position+1 entries.
        LogUtil.d(TAG,"点击了"+networkImages.get(position));//测试
    }

    // 点击广告图片  页面跳转判断
    @Override
    public void onItemClick(int position) {
        LogUtil.d(TAG,"onItemClick : "+networkImages.get(position));//测试
        // head_ad_list and networkImages share indices, so position selects the ad behind the
        // clicked page. Its types string must be a decimal integer for parseInt, which otherwise
        // throws NumberFormatException; the parsed value chooses the target in jump_to.
        ApiAdvertiseMentsSubject advertisement = head_ad_list.get(position);
        jump_to(Integer.parseInt(advertisement.getTypes()), advertisement.getCollection());
    }

    /**
     * Maps an ad type to a screen: 1 opens store details with collection as store_id, 2 opens the
     * decoration goods list with no extra, 3 opens goods details with collection as goods_id, and
     * 4 opens a goods list with collection as cate_id. Any other id leaves intent null, so nothing
     * starts; type 7, for example, only logs.
     */
    public void jump_to(int id,String collection) {
        Intent intent = null;
        LogUtil.d(TAG,"jump for "+id);
        switch (id) {
            case 1:
                intent = new Intent(getActivity(), DianPuDetailsActivity.class);
                intent.putExtra("show_flag", "装修店铺");
                intent.putExtra("store_id", collection);
                break;
            case 2:
                intent = new Intent(getActivity(), GoodsZXListActivity.class);
                break;
            case 3:
                intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("goods_id",collection);
                break;
            case 4:
                intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("cate_id", collection);
                break;
            default:
                break;
        }
        if (intent!=null) {
            startActivity(intent);
        }
    }
}
