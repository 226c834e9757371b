/*
 * Lists the user's own and shared cameras from EZOpenSDK and lets the user play one, open its
 * share manager or start adding a device. onCreate leaves at once if the SDK init flag is off or
 * the user is logged out. Otherwise checkUser requests an access token, and initView builds the
 * list, the title bar and a friend overlay attached through the window manager. When a token
 * arrives it is set on the SDK, and initData starts loadDevData on a new thread. That thread pages
 * both device lists into devList, captures a snapshot of the first camera, then updates the list,
 * preview and selection on the UI thread, while readyForPlayDev holds the device that the play and
 * share buttons act on.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.wisdomeye.GetEzAccessTokenSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.SplashActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.ui.activity.wisdomeye.scan.main.CaptureActivity;
import com.lordato.jhome.ui.adapter.wisdomeye.SwipeRefreshLoadLayout;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeDevInfoBean;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeDevListAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WisdomEyeMainActivity extends BaseActivity implements View.OnClickListener, WisdomEyeDevListAdapter.DevOnItemClickListener {

    private static final String TAG = "WisdomEyeMainActivity";
    /**
     * Names shown in the friend overlay; each successful load replaces it with two fixed entries,
     * and removing a friend only drops the name from this list and from the overlay.
     */
    List<String> friendList;
    Map<String, Integer> friendRule;

    ImageView action_show_friend;
    LinearLayout scroll_list;
    TextView action_play;
    /**
     * Overlay inflated in initView and added straight to the window manager rather than to the
     * activity layout; it stays hidden until the friend list is shown.
     */
    View wisdomeye_friend_baseView;

    ImageView dev_img;
    /**
     * Glide options for the preview image: centre crop, a placeholder while loading and a separate
     * image on error.
     */
    RequestOptions options;

    /**
     * Device that the play and share actions target; it is null until set, becomes the first
     * device after a load, and becomes the tapped row in onItemClick.
     */
    WisdomEyeDevInfoBean readyForPlayDev;

    //标题框
    RelativeLayout titleBar;
    ImageView basics_back;
    ImageView message;
    TextView title;

    //设备列表
    private RecyclerView wisdomDevListRecyclerView;
    WisdomEyeDevListAdapter mWisdomEyeDevListAdapter;
    SwipeRefreshLoadLayout wisdomDevListRefreshLayout;
    /**
     * Filled on the loader thread and read on the UI thread, both by the post-load callback and by
     * onItemClick and setDev_img_View.
     */
    List<WisdomEyeDevInfoBean> devList;


    WaitDialog mWaitDialog;

    Button action_sumbit_reg;
    EditText phone_number, phone_ver_code;

    /**
     * Request parameters for the token call, holding only the user's phone number.
     */
    Map<String, Object> MapData;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without SDK init nothing else here can work, so the activity closes before it even sets
        // its layout.
        if (!SplashActivity.EzInitStaus){
            Toast.makeText(this,"智慧眼模块初始化失败，请重启应用",Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.activity_wisdom_eye_main);
            mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                mWaitDialog.setWaitText("正在进行安全检查..");
                mWaitDialog.show();
            }

            // isLoggedOut comes from BaseActivity; a logged-out user is sent to the login screen
            // and this activity closes.
            if (isLoggedOut()){
                Toast.makeText(this,"请先登录", Toast.LENGTH_SHORT).show();
                mWaitDialog.dismiss();
                startActivity(new Intent(this,UserLoginRegActivity.class));
                finish();
            }else {
                // The token callback in checkUser is what starts the device load through initData,
                // and that load's UI step uses the views that initView assigns.
                checkUser();
                initView();
            }
        }
    }


    public void initView() {
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spjzsb_800)
                .error(R.mipmap.zhylxzt)
                .priority(Priority.HIGH);
        dev_img = findViewById(R.id.dev_img);
        action_show_friend = findViewById(R.id.action_show_friend);
        action_play = findViewById(R.id.action_play);
        titleBar = findViewById(R.id.include_titlebar);
        basics_back = findViewById(R.id.basics_back);
        message = findViewById(R.id.message);
        title = findViewById(R.id.title);


        wisdomDevListRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        wisdomDevListRecyclerView = findViewById(R.id.recyclerview);
        devList = new ArrayList<>();
        mWisdomEyeDevListAdapter = new WisdomEyeDevListAdapter(this, devList, this);
        wisdomDevListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        wisdomDevListRecyclerView.setAdapter(mWisdomEyeDevListAdapter);
        // Pull-to-refresh empties the adapter and devList on the UI thread, then reloads
        // everything from scratch on a new thread.
        wisdomDevListRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWisdomEyeDevListAdapter.clearItem();
                devList.clear();
                new Thread(loadDevData).start();
            }
        });
        // This load callback only asks the adapter to load images; no further devices are fetched.
        wisdomDevListRefreshLayout.setOnLoadListener(new SwipeRefreshLoadLayout.OnLoadListener() {
            @Override
            public void LoadImg() {
                mWisdomEyeDevListAdapter.loadImg();
            }
        });

        wisdomeye_friend_baseView = LayoutInflater.from(this).inflate(R.layout.wisdomeye_sharefriend_layout, null);
        scroll_list = wisdomeye_friend_baseView.findViewById(R.id.scroll_list);
        wisdomeye_friend_baseView.findViewById(R.id.action_close_friend).setOnClickListener(this);
        wisdomeye_friend_baseView.findViewById(R.id.action_close_friend).bringToFront();
        // Kept hidden until the action_show_friend branch in onClick fills it and shows it.
        wisdomeye_friend_baseView.setVisibility(View.GONE);
        WindowManager wManager = getWindowManager();
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        // Uses default LayoutParams; because the view is added to the window manager directly,
        // onDestroy has to remove it again.
        wManager.addView(wisdomeye_friend_baseView, wmParams);
        LogUtil.d(TAG, "wisdomeye_friend_baseView 初始化完毕。");


        //标题栏
        //设置标题栏背景透明
        titleBar.setBackgroundResource(R.color.transparent);
        basics_back.setVisibility(View.VISIBLE);
        //更换返回键的图标为白色
        basics_back.setImageResource(R.mipmap.whiteback_34);
        //设置标题栏文字并设置颜色为白色
        title.setText("智慧眼");
        title.setTextColor(Color.parseColor("#FFFFFF"));
        title.setVisibility(View.VISIBLE);
        //设置添加按钮的图标为白色

        message.setImageResource(R.mipmap.whiteadd_34);
        message.setVisibility(View.VISIBLE);
        // The title bar's add icon is the entry to device scanning, handled in onClick under
        // R.id.message.
        message.setOnClickListener(this);
        basics_back.setOnClickListener(this);

        dev_img.setOnClickListener(this);
        action_show_friend.setOnClickListener(this);
        action_play.setOnClickListener(this);

    }

    public void initData() {
        // In this class it is called only from the token callback, after the SDK has received its
        // access token.
        new Thread(loadDevData).start();
    }

    /**
     * Runs on a worker thread because the SDK list and capture calls return their results
     * synchronously; every view update is posted back with runOnUiThread.
     */
    Runnable loadDevData = new Runnable() {
        @Override
        public void run() {
            try {
                Date startDate = new Date(System.currentTimeMillis());
                int partStart = 0;
                boolean hasMore = true;
                // Clears the list again even though onRefresh already did, so a load started
                // through initData also begins from an empty list.
                if (devList == null) {
                    devList = new ArrayList<>();
                } else {
                    devList.clear();
                }
                // Each round asks for up to 100 owned and 100 shared devices with the same
                // partStart, which rises by one per round. For example, 3 owned and 2 shared
                // devices in round 0 give 5 entries; if round 1 returns two empty pages, the loop
                // breaks with partStart at 1.
                while (hasMore) {
                    List<EZDeviceInfo> myselfEZDeviceInfo = EZOpenSDK.getInstance().getDeviceList(partStart, 100);
                    List<EZDeviceInfo> shareEZDeviceInfo = EZOpenSDK.getInstance().getSharedDeviceList(partStart, 100);
                    LogUtil.d(TAG, " 第 " + (partStart + 1) + "次 \n"
                            + "myselfEZDeviceInfo " + myselfEZDeviceInfo + "\n shareEZDeviceInfo : " + shareEZDeviceInfo);
                    // Stops only when both pages are null or empty, so if one list runs out
                    // earlier it simply adds nothing in later rounds.
                    if ((myselfEZDeviceInfo == null || myselfEZDeviceInfo.size() == 0)
                            && (shareEZDeviceInfo == null || shareEZDeviceInfo.size() == 0)) {
                        break;
                    }
                    WisdomEyeDevInfoBean wisdomEyeDevInfoBean;
                    if (myselfEZDeviceInfo != null && myselfEZDeviceInfo.size() > 0) {
                        for (EZDeviceInfo ezDeviceInfo : myselfEZDeviceInfo) {
                            wisdomEyeDevInfoBean = new WisdomEyeDevInfoBean();
                            wisdomEyeDevInfoBean.setEzDeviceInfo(ezDeviceInfo);
                            // Only the device's first camera is kept; an empty camera list throws
                            // here, and the whole load then ends in the catch block below.
                            wisdomEyeDevInfoBean.setEzCameraInfo(ezDeviceInfo.getCameraInfoList().get(0));
                            devList.add(wisdomEyeDevInfoBean);
                        }
                    }
                    if (shareEZDeviceInfo != null && shareEZDeviceInfo.size() > 0) {

                        for (EZDeviceInfo ezDeviceInfo : shareEZDeviceInfo) {
                            wisdomEyeDevInfoBean = new WisdomEyeDevInfoBean();
                            wisdomEyeDevInfoBean.setEzDeviceInfo(ezDeviceInfo);
                            wisdomEyeDevInfoBean.setEzCameraInfo(ezDeviceInfo.getCameraInfoList().get(0));
                            devList.add(wisdomEyeDevInfoBean);
                        }
                    }
                    partStart++;
                }
                // Only the first device gets a snapshot, since it is the one previewed after
                // loading.
                if (devList != null && devList.size() > 0) {
                    //获取第一个摄像头抓图
                    String captureUrl = "";
                    try {
                        captureUrl = EZOpenSDK.getInstance().captureCamera(devList.get(0).getEzDeviceInfo().getDeviceSerial(), devList.get(0).geteZCameraInfo().getCameraNo());
                    } catch (Exception ex) {
                        LogUtil.d(TAG, "获取抓图时出现错误" + ex.getMessage());
                    }

                    // captureUrl starts as an empty string, so after a failed capture the stored
                    // value is empty rather than null.
                    devList.get(0).setCaptureUrl(captureUrl);
                }
                Date endDate = new Date(System.currentTimeMillis());
                long diff = endDate.getTime() - startDate.getTime();
                LogUtil.d(TAG, "设备列表读取完成！\n devList.size() = " + devList.size());
                // diff / 1000 is integer division done before the Double conversion, so 2500 ms is
                // logged as 2.0 seconds.
                LogUtil.d(TAG, "获取列表耗时 : " + Double.valueOf(diff / 1000) + "秒");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All view and dialog work after the load happens here, on the UI thread.
                        if (wisdomDevListRefreshLayout.isRefreshing()) {
                            wisdomDevListRefreshLayout.setRefreshing(false);
                        }
                        if (mWaitDialog != null && mWaitDialog.isShowing()) {
                            mWaitDialog.setWaitText("加载完成");
                            mWaitDialog.dismiss();
                        }
                        // Selects the first device for preview and play by default; an empty
                        // result leaves readyForPlayDev as it was.
                        if (devList.size() > 0) {
                            setDev_img_View(0);
                            devList.get(0).setSelected(true);
                            readyForPlayDev = devList.get(0);
                        }
                        friendList = new ArrayList<>();
                        friendList.add("小明");
                        friendList.add("小明2");
                        // loadMore receives the finished devList, and notifyDataSetChanged then
                        // redraws every row.
                        mWisdomEyeDevListAdapter.loadMore(devList);
                        mWisdomEyeDevListAdapter.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                LogUtil.d(TAG, "-------------- 读取列表产生异常 start ------------------\n\t");
                e.printStackTrace();
                // On failure only the spinner and the wait dialog are reset; devList keeps any
                // entries added before the exception, and the adapter is not told about them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wisdomDevListRefreshLayout != null && wisdomDevListRefreshLayout.isRefreshing()) {
                            wisdomDevListRefreshLayout.setRefreshing(false);
                        }
                        if (mWaitDialog != null && mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                    }
                });
                LogUtil.d(TAG, "\n-------------- 读取列表产生异常 end ------------------\t");
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the overlay does not stay attached to the window
        // manager after the activity is gone.
        if (wisdomeye_friend_baseView != null) {
            getWindowManager().removeView(wisdomeye_friend_baseView);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.message:
                LogUtil.d(TAG, "跳转到添加设备");

                // The add icon opens the scanning screen used for adding a device.
                Intent intent2 = new Intent(this, CaptureActivity.class);
                startActivity(intent2);

                break;
            case R.id.basics_back:
                finish();
                break;
            case R.id.action_play:
            // The play button and a tap on the preview image do the same thing.
            case R.id.dev_img:
                LogUtil.d(TAG, "播放");
                if (readyForPlayDev != null) {
                    //选中了播放设备，准备播放
                    Intent intent = new Intent(this, WisdomEyePlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", readyForPlayDev.geteZCameraInfo());
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", readyForPlayDev.getEzDeviceInfo());
                    startActivity(intent);
                } else {
                    //没有设备可供播放
                    Toast.makeText(this, "找不到要播放的设备,请刷新列表后重新选择哦~", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.action_show_friend:
                // the accounts the selected camera is shared with: the share manager
                if (readyForPlayDev != null) {
                    Intent shareIntent = new Intent(this, WisdomEyeShareManagerActivity.class);
                    shareIntent.putExtra("serial", readyForPlayDev.getEzDeviceInfo().getDeviceSerial());
                    startActivity(shareIntent);
                } else if (friendList == null || friendList.size() == 0) {
                    Toast.makeText(this, "这个设备好像没有被分享哦~", Toast.LENGTH_LONG).show();
                } else {
                    friendRule = new HashMap<>();
                    // Rows are rebuilt from friendList each time, and each row's tag holds the
                    // friend's name so the item_friend case can read it back.
                    scroll_list.removeAllViews();
                    for (String friend : friendList) {
                        View item_friend = getLayoutInflater().inflate(R.layout.wisdom_eye_item_friend_layout, null);
                        TextView item_friend_nickname = item_friend.findViewById(R.id.item_friend_nickname);
                        item_friend_nickname.setText(friend);
                        item_friend.setOnClickListener(this);
                        scroll_list.addView(item_friend);
                        item_friend.setTag(friend);
                    }
                    wisdomeye_friend_baseView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.action_close_friend:
                wisdomeye_friend_baseView.setVisibility(View.GONE);
                break;

            case R.id.item_friend:
                //移除分享
                String friend = String.valueOf(v.getTag());
                LogUtil.d(TAG, (readyForPlayDev != null ? readyForPlayDev.getEzDeviceInfo().getDeviceSerial() : "") + " 移除对 " + friend + " 的分享");
                // Removal affects only the local list and the overlay; no sharing call is made
                // here.
                friendList.remove(friend);
                scroll_list.removeView(v);
                // When the last row goes, the overlay is set to INVISIBLE, whereas the close
                // button uses GONE.
                if (scroll_list.getChildAt(0) == null) {
                    wisdomeye_friend_baseView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;
        }
    }

    private void checkUser() {
        // The phone number from UserInfoUtil is the only request parameter.
        MapData = new HashMap<>();
        MapData.put("phone", UserInfoUtil.getUserPhone());

        WisdomEyeHttpMethods.getInstance().getEzAccessToken(new DisposableObserver<GetEzAccessTokenSubject>() {
            @Override
            public void onComplete() {

            }

            // A failed token request only dismisses the wait dialog and shows a toast; no device
            // load starts.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(WisdomEyeMainActivity.this, "获取设备列表失败，请下拉刷新重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(GetEzAccessTokenSubject response) {
                LogUtil.d(TAG, "code : " + response.getResult().getCode()
                        + "\n\n msg : " + response.getResult().getMsg());
                // Null data means the response carried no token for this phone, so the user is
                // sent to the registration screen and this activity closes.
                if (response.getResult().getData() == null) {
                    //没有token，跳转到注册界面
                    startActivity(new Intent(WisdomEyeMainActivity.this, WisdomEyeRegActivity.class));
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }

                    finish();

                } else {
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.setWaitText("加载设备列表..");
                    }
                    // The token is set before initData, since the list calls in the loader run
                    // with it. The service, token and expiry are saved for the smart-home page.
                    EZOpenSDK.getInstance().setAccessToken(response.getResult().getData().getAccessToken());
                    UserInfoUtil.saveEzStatus("1");
                    UserInfoUtil.saveYingshi_account_token(response.getResult().getData().getAccessToken());
                    UserInfoUtil.saveYingshi_account_expireTime(response.getResult().getData().getExpireTime());
                    initData();

                }

            }
        }, MapData);
    }

    /**
     * Shows the tapped device's snapshot, or the default image, and makes that device the target
     * for play and share; the selected flags in devList are not changed here.
     */
    @Override
    public void onItemClick(View view, int position) {
        LogUtil.d(TAG, "position : " + position);
        setDev_img_View(position);
        readyForPlayDev = devList.get(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    protected void setDev_img_View(int position) {
        // An out-of-range position is only logged; the get calls below still throw
        // IndexOutOfBoundsException for it.
        if (devList.size() <= position) {
            LogUtil.d(TAG, "数据越界了。。。\n devList = " + devList.size()
                    + " \n position = " + position);
        }
        Log.d(TAG, "getCaptureUrl : " + devList.get(position).getCaptureUrl());
        // Only the first device is given a capture URL by the loader; a null URL uses the preset
        // image, and any other value, including an empty one, goes to Glide with the shared
        // options.
        if (devList.get(position).getCaptureUrl() != null) {
            //有抓图就显示
            Glide.with(this)
                    .load(devList.get(position).getCaptureUrl())
                    .apply(options)
                    .into(dev_img);
        } else {
            //没有抓图就使用预置图片
            dev_img.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.spjzsb_800));
        }
    }
}
