/*
 * Settings screen shown as a fragment. It inflates the settings layout and wires each row either
 * to a confirm dialog or to another screen, and it shows the user's nickname and portrait in a
 * header. Logout and cache cleaning both go through showConfirmDialog, whose flag picks the
 * message and the action run on confirm. updateUI refreshes the header by asking the server for
 * the user's info by id and filling the views when the reply arrives. Confirming logout clears
 * user data, finishes every activity in FinalStaticUtil.allActivity and then opens the login
 * screen.
 */
package com.lordato.jhome.ui.activity.userinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.MeUserInfoSubject;
import com.lordato.jhome.ui.activity.AboutActivity;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.account.DeviceSharedActivity;
import com.lordato.jhome.ui.activity.userlogin.ControlBindActivity;
import com.lordato.jhome.ui.activity.userlogin.RegisterActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.LocaUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class SetFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout logout;
    private RelativeLayout rlCleanCache;
    private TextView cleanCache;
    private LocaUtil locaUtil;
    private String TAG = "SetFragment";
    private TextView user_nick_name;
    private RoundedImageView me_touxiang;
    private RelativeLayout rl_userinfo;
    private RelativeLayout rl_device;
    private RelativeLayout rl_order;
    private RelativeLayout rlPassword;
    private RelativeLayout rl_bind;
    /**
     * Root of the inflated layout. Every findViewById in initView searches under it, so it must be
     * set before initView runs.
     */
    private View setView;

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        setView = inflater.inflate(R.layout.fragment_set, container, false);

        // Runs only after setView is assigned, because the helper looks up all child views through
        // it.
        initView();
        return setView;
    }

    private void initView() {
        cleanCache = (TextView) setView.findViewById(R.id.tv_cleaningcache_num);
        logout = (RelativeLayout) setView.findViewById(R.id.rl_logout);
        rlCleanCache = (RelativeLayout) setView.findViewById(R.id.rl_cleaningcache);
        rlPassword = (RelativeLayout) setView.findViewById(R.id.rl_password);
        rl_bind = (RelativeLayout) setView.findViewById(R.id.rl_bind);
        rl_bind.setOnClickListener(this);

        locaUtil = new LocaUtil(getActivity());
        // Shows the cache size when the view is built. It is read again after a clear so the label
        // stays current.
        String cacheSize = locaUtil.getCacheSize();
        cleanCache.setText(cacheSize);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user has no session to end, so a toast asks them to log in instead
                // of opening the dialog.
                if (((BaseActivity) getActivity()).isLoggedOut()) {
                    Toast.makeText(getActivity(), "还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog(0);
                }
            }
        });
        rlCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(1);
            }
        });


        user_nick_name = (TextView) setView.findViewById(R.id.user_nick_name);
        me_touxiang = (RoundedImageView) setView.findViewById(R.id.me_touxiang);
        rl_userinfo = (RelativeLayout) setView.findViewById(R.id.rl_userinfo);
        rl_userinfo.setOnClickListener(this);
        rlPassword.setOnClickListener(this);

        rl_device = (RelativeLayout) setView.findViewById(R.id.rl_device);
        rl_device.setOnClickListener(this);
        rl_order = (RelativeLayout) setView.findViewById(R.id.rl_order);
        rl_order.setOnClickListener(this);
        setView.findViewById(R.id.rl_about).setOnClickListener(this);

    }

    /**
     * flag selects both the dialog text and what the confirm button does: 0 logs out and 1 clears
     * the cache. The first listener only dismisses the dialog. The second runs the action chosen
     * by flag and then dismisses.
     */
    private void showConfirmDialog(final int flag) {//flag 0退出 1清理缓存
        String message = null;
        if (flag == 0) {
            message = "是否确定退出程序？";
        } else if (flag == 1) {
            message = "是否清除缓存？";
        } else if (flag == 2) {
            message = "是否拨打服务热线？";
        }
        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.content(message).show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (flag == 0) {
                    // The order matters here: user data is cleared first, then all tracked
                    // activities are finished, and only then is the login screen started from this
                    // fragment's activity.
                    UserInfoUtil.logout();//清空用户所有信息
                    exitAllActivity();
                    toLogin();
                } else if (flag == 1) {
                    locaUtil.clearAppCache();
                    Toast.makeText(getActivity(), "清除成功", Toast.LENGTH_SHORT).show();
                    // The size is read again after clearing so the label shows the new, smaller
                    // value.
                    String cacheSize = locaUtil.getCacheSize();
                    cleanCache.setText(cacheSize);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile is fetched only when logged in, because the request is keyed by
        // UserInfoUtil.getUserId().
        if (!((BaseActivity) getActivity()).isLoggedOut()) // 如果登录了就更新数据
            updateUI();
    }

    /**
     * 退出应用程序
     */
    protected void exitAllActivity() {
        // Finishes each activity registered in the shared static list. The list is then cleared so
        // it no longer holds activities that are already finishing.
        for (AppCompatActivity activity : FinalStaticUtil.allActivity) {
            activity.finish();
        }
        FinalStaticUtil.allActivity.clear();
    }
    public void toLogin() {
        // Resets the stored house id and the static bind flag so the next login starts with both
        // at their defaults.
        UserInfoUtil.setLocalHouseId(null);
        //控制绑定状态变量默认为false（每次登录默认为false）
        ControlBindActivity.bindWechatInter = false;
        Intent intent = new Intent(getActivity(), UserLoginRegActivity.class);
        getActivity().startActivity(intent);
    }

    /***更新UI***/
    public void updateUI() {
        // The result arrives through the observer. Errors are only printed, so the header keeps
        // whatever it showed before.
        HttpMethods.getInstance().get_listInfo(new DisposableObserver<ArrayList<MeUserInfoSubject>>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MeUserInfoSubject> info) {
                // The reply can arrive after the fragment has been detached. getActivity() is then
                // null and Glide.with would have no context, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Only the first entry is used. The nickname is shown unless it is null or empty,
                // in which case the user name is shown; for example, nickname "" and user_name
                // "abc" gives "abc".
                user_nick_name.setText((info.get(0).getNickname() == null || "".equals(info.get(0).getNickname())) ? info.get(0).getUser_name() : info.get(0).getNickname());
                user_nick_name.setEnabled(false);

                RequestOptions optionGlide = new RequestOptions();
                // The default contact icon shows while the portrait loads and stays if the load
                // fails.
                optionGlide.placeholder(R.drawable.default_contact_icon)
                        .error(R.drawable.default_contact_icon);
                Glide.with(getActivity()).load(info.get(0).getPortrait()).apply(optionGlide).into(me_touxiang);
            }
        }, UserInfoUtil.getUserId());

    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one screen, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.rl_userinfo:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device:
                //我的设备
                Intent intentDevice = new Intent(getActivity(), DeviceSharedActivity.class);
                startActivity(intentDevice);
                break;
            case R.id.rl_about:
                Intent intentAbout = new Intent(mActivity, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.rl_bind:
                Intent controlBind = new Intent(mActivity, ControlBindActivity.class);
                startActivity(controlBind);
                break;
            case R.id.rl_password:
                //修改密码跳注册界面
                Intent intentForget = new Intent(mActivity, RegisterActivity.class);
                intentForget.putExtra("isforget", 2);//isforget：1是忘记密码，2是修改密码
                startActivity(intentForget);
                break;
            case R.id.rl_order:
                //我的订单: the shop's "me" page with the orders by status
                ((MainActivity) getActivity()).showShopMe();
                break;
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number from the tel: URI already filled in. It
        // does not place the call itself, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Refreshes the header each time the fragment returns to the foreground, for example after
        // coming back from UserInfoActivity where the profile may have changed.
        super.onResume();

        updateUI();
    }

}
