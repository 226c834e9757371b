/*
 * Home shell with a bottom navigation bar. Each tab shows one lazily created fragment in
 * fragment_container, and the others are hidden rather than removed so their state survives
 * switching. On create it starts LockService, which onDestroy stops again. It also fetches a fresh
 * lock token with the stored refresh token, saves the new pair and sets up the lock; a failed
 * request sends the user to login. The public static instance and methods such as showShopHome,
 * showShopMe and logoutReset let shop pages be shown or the tab be reset from outside.
 */
package com.lordato.jhome.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.VerImgSubject;
import com.lordato.jhome.api.model.lock.LockTokenModel;
import com.lordato.jhome.service.LockService;
import com.lordato.jhome.ui.activity.userinfo.SetFragment;
import com.lordato.jhome.ui.fragment.CartFragment;
import com.lordato.jhome.ui.fragment.CloudLifeFragment;
import com.lordato.jhome.ui.fragment.HomeFragment;
import com.lordato.jhome.ui.fragment.MeFragment;
import com.lordato.jhome.ui.fragment.SmartHomeFragment;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Index of the shown tab: 0 smart home, 1 decoration, 2 cart, 3 me.
     */
    private int currPage;
    /**
     * Read in onActivityResult: when it is 1, a successful result with request code 1 switches to
     * the smart-home tab and resets it to 0.
     */
    private int nextPage;
    BottomNavigationView ngv;
    private HomeFragment home_HomeFragment;
    private SmartHomeFragment home_SmartHomeFragment;
    private CartFragment home_CartFragment;
    private MeFragment home_MeFragment;
    private CloudLifeFragment home_DecorationFragment;
    private CloudLifeFragment home_CloudLifeFragment;
    private SetFragment setFragment;
    public TextView show_box_close;
    public TextView main_message;
    private Button btn_rxjava;
    DisposableObserver<HttpBaseResult<VerImgSubject>> mDisposableObserver;
    String TAG = "MainActivity";
    /**
     * Set on every onCreate and cleared in onDestroy, so it points to the latest live MainActivity.
     */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments restored from a saved state are not in the fields and would overlap the new
        // ones, so the state is not passed on and the fragments are added afresh.
        super.onCreate(null);
        // Set before setContentView so the inflated layout uses AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        instance = this;
        initView();
        // 锁操作service
        Intent intentService = new Intent(this, LockService.class);
        startService(intentService);
        getRefreshToken();

    }

    private void initView() {
        ngv = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        JhomeUtil.disableShiftMode(ngv);
        ngv.setOnNavigationItemSelectedListener(this);
        // Selecting the item in code fires the listener set just above, so the smart-home fragment
        // is added at startup; the listener must be set first.
        ngv.setSelectedItemId(R.id.action_smart);
        adjustNavigationIcoSize(ngv);
    }


    /**
     * Makes every tab icon 20dp square, converted to pixels for the screen density. At density
     * 3.0, 20dp becomes 60px; at 2.625 it is 52.5, which the int cast truncates to 52.
     */
    private void adjustNavigationIcoSize(BottomNavigationView navigation) {
        // Assumes the first child of BottomNavigationView is its BottomNavigationMenuView and that
        // each item contains a view with id icon.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Hides each fragment that has been created; null fields were never added, so they are
     * skipped. Hiding keeps the fragments attached, so showing one again restores it without
     * recreating it.
     */
    public void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (home_CartFragment != null) {
            fragmentTransaction.hide(home_CartFragment);
        }
        if (setFragment != null) {
            fragmentTransaction.hide(setFragment);
        }
        if (home_SmartHomeFragment != null) {
            fragmentTransaction.hide(home_SmartHomeFragment);
        }
        if (home_DecorationFragment != null) {
            fragmentTransaction.hide(home_DecorationFragment);
        }
        if (home_HomeFragment != null) {
            fragmentTransaction.hide(home_HomeFragment);
        }
        if (home_MeFragment != null) {
            fragmentTransaction.hide(home_MeFragment);
        }
    }

    /**
     * Shows the shop's home page (from the empty cart) in the current tab, created on first use.
     */
    public void showShopHome() {
        if (home_HomeFragment == null) {
            home_HomeFragment = new HomeFragment();
        }
        showShopPage(home_HomeFragment);
    }

    /**
     * Shows the shop's "me" page (from the order row of the me tab) in the current tab.
     */
    public void showShopMe() {
        if (home_MeFragment == null) {
            home_MeFragment = new MeFragment();
        }
        showShopPage(home_MeFragment);
    }

    /**
     * Shop pages go into the same container as the tabs without changing the selected tab, so the
     * next tab tap hides them through hideAllFragment.
     */
    private void showShopPage(android.support.v4.app.Fragment page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // hideAllFragment hides this page too, so it is shown again after the add.
        hideAllFragment(transaction);
        if (!page.isAdded()) {
            transaction.add(R.id.fragment_container, page);
        }
        transaction.show(page);
        transaction.commit();
    }

    public void logoutReset() {
        ngv.setSelectedItemId(R.id.action_smart);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code or result code are ignored.
        if (android.app.Activity.RESULT_OK == resultCode && requestCode == 1) {
            if (nextPage == 1) {
                ngv.setSelectedItemId(R.id.action_smart);
                nextPage = 0;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the tapped item as selected; unknown ids return false, so the bar
        // keeps its previous selection.
        boolean isSelected = true;
        LogUtil.d(TAG, "--------------------------------- \n" + item.getItemId());
        switch (item.getItemId()) {
            case R.id.action_me: {
                currPage = 3;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideAllFragment(transaction);
                // The first visit adds the fragment, which shows it. Later visits only show the
                // existing instance after hideAllFragment has hidden everything.
                if (setFragment == null) {
                    setFragment = new SetFragment();
                    transaction.add(R.id.fragment_container, setFragment);
                } else {
                    transaction.show(setFragment);
                }
                transaction.commit();
                break;
            }
            case R.id.action_smart: {

                currPage = 0;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideAllFragment(transaction);
                if (home_SmartHomeFragment == null) {
                    home_SmartHomeFragment = new SmartHomeFragment();
                    transaction.add(R.id.fragment_container, home_SmartHomeFragment);
                } else {
                    transaction.show(home_SmartHomeFragment);
                    Log.d(TAG, "--------------------------------- \n show home_SmartHomeFragment()" );
                }
                transaction.commit();

                break;
            }
            case R.id.action_decoration: {
                currPage = 1;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideAllFragment(transaction);
                if (home_DecorationFragment == null) {
                    home_DecorationFragment = new CloudLifeFragment();
                    transaction.add(R.id.fragment_container, home_DecorationFragment);
                } else {
                    transaction.show(home_DecorationFragment);
                }
                transaction.commit();
                break;
            }
            case R.id.action_cart: {
                currPage = 2;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideAllFragment(transaction);
                if (home_CartFragment == null) {
                    home_CartFragment = new CartFragment();
                    transaction.add(R.id.fragment_container, home_CartFragment);
                } else {
                    transaction.show(home_CartFragment);
                }
                transaction.commit();
                break;
            }
            default:
                isSelected = false;
                break;
        }
        return isSelected;
    }

    private void getRefreshToken() {
        // Sends the stored lock refresh token and expects a new access and refresh token pair.
        HttpMethods.getInstance().getLockRefresh_Token(new DisposableObserver<LockTokenModel>() {
            @Override
            public void onNext(LockTokenModel lockTokenModel) {
                LogUtil.d(TAG, UserInfoUtil.getUserId());
                // A null access token counts as an expired login: only a toast is shown, the
                // stored tokens stay as they were, and unlike onError there is no jump to login.
                if (lockTokenModel.getAccess_token() != null) {
                    UserInfoUtil.saveLockAccessToken(lockTokenModel.getAccess_token());
                    UserInfoUtil.saveLockRefreshToken(lockTokenModel.getRefresh_token());
                    JhomeUtil.initLock(lockTokenModel.getAccess_token(), lockTokenModel.getRefresh_token());
                } else {
                    toast("登录失效,请重新登录！");
                }

            }

            @Override
            public void onError(Throwable e) {
                // The toast appends the exception message and passes a duration argument of 3000,
                // then the user is sent to login.
                toast("登录失效,请重新登录！" + "errorMsg:" + e.getMessage(), 3000);
                // 返回登录界面
                toLogin();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getLockRefreshToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only cleared if it still points to this object. If a newer MainActivity was
        // created before this one was destroyed, it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        // 锁操作service
        Intent intentService = new Intent(this, LockService.class);
        // Stops the service started in onCreate.
        stopService(intentService);
    }

}
