/*
 * Shows the user's profile header and order-status shortcuts, loading both from the network and
 * opening login, settings, address or order-list screens on tap. initView inflates the layout,
 * hides the navigation bar, menu and points views, sets the title and registers the clickable
 * views with this fragment. updateUI runs when the activity is created for a logged-in user and
 * again whenever the tab is shown; it requests the user info and then issues the order-count
 * requests that fill the badges. Settings is started with request code 2, and an OK result from it
 * calls MainActivity.logoutReset().
 */
package com.lordato.jhome.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.MeUserInfoSubject;
import com.lordato.jhome.api.entity.order.AllOrdersByStatusSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.me.AddressManagerActivity;
import com.lordato.jhome.ui.activity.order.OrderListActivity;
import com.lordato.jhome.ui.activity.userinfo.SettingActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.ui.view.YuanImageView;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    YuanImageView me_touxiang;
    TextView user_nick_name;
    TextView user_jifen;
    TextView title;
    private TextView actionSetting;
    TextView address_select_mag;
    ImageView message;

    LinearLayout daohang;
    LinearLayout fragment_me_menu;
    LinearLayout ly_tab_menu_zhunagxiu;
    LinearLayout ly_tab_menu_jiancai;
    LinearLayout ly_tab_menu_jiadian;
    LinearLayout ly_tab_menu_ruanzhuang;
    LinearLayout ly_tab_menu_more;
    View baseView;

    /**
     * Badge views over the order tabs; they are made visible only when a count request returns at
     * least one order.
     */
    private TextView tab_menu_deal_zhuangxiu_hot;
    private TextView tab_menu_deal_jiancai_hot;
    private TextView tab_menu_deal_jiadian_hot;
    private TextView tab_menu_deal_ruanzhuang_hot;

    private static final String TAG="MeFragment";
    /**
     * Holds observers passed through track(), so they can be disposed together when the view is
     * destroyed and a late response cannot write into views of a discarded layout.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateUI runs here only when isLoggedOut() returns false. In every other case the header
        // keeps its layout defaults until onHiddenChanged reports the tab as shown.
        if(!((BaseActivity)getActivity()).isLoggedOut()){
            updateUI();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field as the inflated root; attachToRoot false leaves adding it to the
        // container to the caller.
        baseView = inflater.inflate(R.layout.fragment_me, container, false);
        me_touxiang = baseView.findViewById(R.id.me_touxiang);
        user_nick_name = baseView.findViewById(R.id.user_nick_name);
        user_jifen = baseView.findViewById(R.id.user_jifen);
        actionSetting = baseView.findViewById(R.id.action_setting);
        address_select_mag = baseView.findViewById(R.id.address_select_mag);
        ly_tab_menu_zhunagxiu = baseView.findViewById(R.id.ly_tab_menu_zhunagxiu);
        ly_tab_menu_jiancai = baseView.findViewById(R.id.ly_tab_menu_jiancai);
        ly_tab_menu_jiadian = baseView.findViewById(R.id.ly_tab_menu_jiadian);
        ly_tab_menu_ruanzhuang = baseView.findViewById(R.id.ly_tab_menu_ruanzhuang);
        ly_tab_menu_more = baseView.findViewById(R.id.ly_tab_menu_more);
        daohang = baseView.findViewById(R.id.daohang);
        fragment_me_menu = baseView.findViewById(R.id.fragment_me_menu);
        tab_menu_deal_zhuangxiu_hot =baseView.findViewById(R.id.tab_menu_deal_zhuangxiu_hot);
        tab_menu_deal_jiancai_hot=baseView.findViewById(R.id.tab_menu_deal_jiancai_hot);
        tab_menu_deal_jiadian_hot=baseView.findViewById(R.id.tab_menu_deal_jiadian_hot);
        tab_menu_deal_ruanzhuang_hot=baseView.findViewById(R.id.tab_menu_deal_ruanzhuang_hot);
        message=baseView.findViewById(R.id.message);
        // These three views start hidden; nothing in this class sets them visible again.
        daohang.setVisibility(View.GONE);
        fragment_me_menu.setVisibility(View.GONE);
        user_jifen.setVisibility(View.GONE);
        title = (TextView) baseView.findViewById(R.id.title);
        title.setText("我的");
        // setTextSize(float) takes scaled pixels, so 20 follows the user's font-size setting.
        title.setTextSize(20);
        title.setVisibility(View.VISIBLE);

        user_nick_name.setOnClickListener(this);
        me_touxiang.setOnClickListener(this);
        actionSetting.setOnClickListener(this);
        address_select_mag.setOnClickListener(this);
        ly_tab_menu_zhunagxiu.setOnClickListener(this);
        ly_tab_menu_jiancai.setOnClickListener(this);
        ly_tab_menu_jiadian.setOnClickListener(this);
        ly_tab_menu_ruanzhuang.setOnClickListener(this);
        ly_tab_menu_more.setOnClickListener(this);
        return baseView;
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {
            case R.id.action_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with code 2, where an OK result triggers logoutReset.
                startActivityForResult(intent, 2);
                break;
            // Each order tab passes its own status extra; 11, 20 and 30 are also the codes the
            // badge requests below send as strings.
            case R.id.ly_tab_menu_zhunagxiu://施工
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("status", 11);
                startActivity(intent);
                break;

            case R.id.ly_tab_menu_jiancai://建材
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("status", 20);
                startActivity(intent);

                break;

            case R.id.ly_tab_menu_jiadian://家电
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("status", 30);
                startActivity(intent);
                break;

            case R.id.ly_tab_menu_ruanzhuang://软装
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("status", 40);
                startActivity(intent);
                break;
            case R.id.ly_tab_menu_more://更多
                intent = new Intent(getActivity(), OrderListActivity.class);
                // -1 is the status sent for the "more" tab, distinct from every single-status code
                // above.
                intent.putExtra("status", -1);
                startActivity(intent);
                break;

            case R.id.address_select_mag:
                intent = new Intent(getActivity(), AddressManagerActivity.class);

                startActivity(intent);
                break;

            case R.id.user_nick_name:
                // Login opens only when isLoggedOut() returns true. When it returns false, a tap on
                // the nickname does nothing.
                if(((BaseActivity)getActivity()).isLoggedOut()){
                    startLogin();
                }

                break;

            case R.id.me_touxiang:
                // When logged in, an avatar tap only writes a log line; when logged out, it opens
                // login just like the nickname.
                if(!((BaseActivity)getActivity()).isLoggedOut()){
                    LogUtil.d(TAG, "替换头像");
                }else {
                    startLogin();
                }

                break;

            default:
                break;
        }
    }

    public void startLogin(){
        Intent intent = new Intent(getActivity(), UserLoginRegActivity.class);
        // Started through the activity rather than the fragment, so the result for request code 0
        // is delivered to the host activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK is ignored.
        if (android.app.Activity.RESULT_OK == resultCode) {
            // Request code 2 is the only case handled; other codes with RESULT_OK fall through
            // without effect.
            switch (requestCode) {
                case 2:
                    ((MainActivity)getActivity()).logoutReset();
                    break;
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A fragment switched with hide/show gets no new onResume, so this callback is where a tab
        // shown again refetches the header and badges.
        if(!hidden){
            updateUI();
        }
    }

    public void updateUI(){
        // The observer is wrapped by track() before subscription so that onDestroyView can dispose
        // it; the user id from UserInfoUtil is the request argument.
        HttpMethods.getInstance().get_listInfo(track(new DisposableObserver<ArrayList<MeUserInfoSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "用户信息加载完成");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MeUserInfoSubject> o) {
                LogUtil.d(TAG, UserInfoUtil.getUserToken() + "\n" + UserInfoUtil.getUserId());
                // Only the first list element is read; an empty list leaves the header as it is.
                // The nickname falls back to user_name when it is null or empty.
                if (o.size() == 0) {
                    return;
                }
                user_nick_name.setText(o.get(0).getNickname() == null || "".equals(o.get(0).getNickname()) ? o.get(0).getUser_name() : o.get(0).getNickname());
                // Disabling the nickname after a load stops its taps from reaching onClick, so the
                // login path there no longer fires.
                user_nick_name.setEnabled(false);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.default_contact_icon)  //加载成功之前占位图
                        .error(R.drawable.default_contact_icon);    //加载错误之后的错误图
                // Glide.with(getActivity()) ties the load to the activity lifecycle; the default
                // contact icon is shown while loading and again if the load fails.
                Glide.with(getActivity()).load(o.get(0).getPortrait()).apply(options).into(me_touxiang);
            }
        }), UserInfoUtil.getUserId());
        // These requests are issued right after the profile request, without waiting for its
        // result, so the five calls run independently.
        getDaifuKuan();
        getDaiFaHuo();
        getDaiShouhuo();
        getDaipingjia();
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the tracked observers but keeps the container usable, so a view created
        // again can track new ones; dispose() would make later adds be disposed at once.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Returns its argument unchanged so the call can wrap an observer inline where it is passed to
     * a request.
     */
    private <T extends Disposable> T track(T d) {
        mDisposables.add(d);
        return d;
    }

    public void getDaifuKuan() {
        HttpMethods.getInstance().getAllOrdersByStatus(new DisposableObserver<ArrayList<AllOrdersByStatusSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d("获取待付款完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("获取待付款错误");
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<AllOrdersByStatusSubject> o) {
                // An empty list leaves the badge as it was; e.g. 5 orders show "5" and 150 orders
                // show "99+".
                if (o.size() > 0) {
                    tab_menu_deal_zhuangxiu_hot.setVisibility(View.VISIBLE);
                    // The ternary yields either the String "99+" or the boxed size, and %s formats
                    // both as text.
                    tab_menu_deal_zhuangxiu_hot.setText(String.format("%s", (o.size() > 99) ? "99+" : o.size()));
                }
            }
        }, UserInfoUtil.getUserId(), "11");
    }

    public void getDaiFaHuo() {
        HttpMethods.getInstance().getAllOrdersByStatus(new DisposableObserver<ArrayList<AllOrdersByStatusSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d("获取待发货完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("获取待发货错误");
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<AllOrdersByStatusSubject> o) {
                // Same rule as the first badge: nothing changes on 0, the count is shown up to 99,
                // and anything above shows "99+".
                if (o.size() > 0) {
                    tab_menu_deal_jiancai_hot.setVisibility(View.VISIBLE);
                    tab_menu_deal_jiancai_hot.setText(String.format("%s", (o.size() > 99) ? "99+" : o.size()));
                }
            }
        }, UserInfoUtil.getUserId(), "20");
    }

    public void getDaiShouhuo() {
        HttpMethods.getInstance().getAllOrdersByStatus(new DisposableObserver<ArrayList<AllOrdersByStatusSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d("获取待收货完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("获取待收货错误");
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<AllOrdersByStatusSubject> o) {
                // Same badge rule applied to the third tab: counts over 99 show "99+", and an
                // empty list changes nothing.
                if (o.size() > 0) {
                    tab_menu_deal_jiadian_hot.setVisibility(View.VISIBLE);
                    tab_menu_deal_jiadian_hot.setText(String.format("%s", (o.size() > 99) ? "99+" : o.size()));
                }
            }
        }, UserInfoUtil.getUserId(), "30");
    }

    public void getDaipingjia() {

    }
}
