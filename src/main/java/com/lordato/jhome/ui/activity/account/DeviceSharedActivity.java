/*
 * Shows the cloud cameras that are not registered in any local family, in a searchable list.
 * onCreate builds the views and then starts initData, which polls WisdomEyeManager on a Timer
 * thread until it reports ready. The cloud list is copied, and every device whose serial matches a
 * local camera is dropped. The result is handed through handler to the main thread, which
 * de-duplicates it and binds it to cameraList. The search box then filters that same list by
 * camera name.
 */
package com.lordato.jhome.ui.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeDevInfoBean;
import com.lordato.jhome.ui.view.WaitDialog;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceSharedActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "DeviceSharedActivity";
    private SearchView searchView;
    private TextView title;
    private ImageView basics_back;
    private ListView cameraList;
    private SurfaceView realplay_sv;

    private WaitDialog mWaitDialog;
    private List<WisdomEyeDevInfoBean> wisdomEyeDevList;
    /**
     * The timer task replaces this with the same list object as wisdomEyeDevList, so the search
     * filter sees the de-duplicated list that the handler rebuilds in place.
     */
    private List<WisdomEyeDevInfoBean> sharedWisdomEyeDevList = new ArrayList<>();
    /**
     * One list object, cleared and refilled on every query change and passed to the adapter, so
     * the adapter keeps pointing at this same list.
     */
    private List<WisdomEyeDevInfoBean> filteredDevList = new ArrayList<>();
    /**
     * Cameras gathered from all local families; any cloud device whose serial matches one of these
     * is left out of the shown list.
     */
    private List<LocalDeviceModel> localDeviceModelList = new ArrayList<>();
    private CameraAdapter cameraAdapter;
    /**
     * Message code the timer task posts once the shown list is ready.
     */
    private final int showCamera = 1000;

    private String phone;
    private String userId;
    private String token;
    String captureUrl;
    private List<EZDeviceInfo> eZDeviceInfo = null;
    private Timer timer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_shared);
        // Keeps the keyboard hidden on entry even though the screen opens with a search view.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initView must run first, because initData shows mWaitDialog, which initView creates.
        initView();
        initData();

    }

    private void initView() {
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在获取数据...");
        mWaitDialog.setCanceledOnTouchOutside(false);

        title = findViewById(R.id.title);
        title.setText("设备列表");
        basics_back = findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);


        searchView = findViewById(R.id.searchText);
        // The SearchView's inner text field has no public accessor, so it is looked up by the
        // framework id name to set its text size in pixels from the sp_13 dimension.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.sp_13));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Case-sensitive substring match on the camera name; an empty query matches every
                // device, so clearing the box shows the full list again, and "Gar" keeps "Garage"
                // but not "garage".
                filteredDevList.clear();
                for (WisdomEyeDevInfoBean w : sharedWisdomEyeDevList) {
                    if (w.geteZCameraInfo().getCameraName().contains(s)) {
                        filteredDevList.add(w);
                    }
                }
                cameraAdapter.setData(filteredDevList);
                cameraAdapter.notifyDataSetChanged();

                return false;
            }
        });


        cameraList = findViewById(R.id.camera_list);
        realplay_sv = findViewById(R.id.realplay_sv);

    }


    private void initData() {
        mWaitDialog.show();
        timer = new Timer();
        // Runs at once and then every 500 ms on the Timer's own thread until the manager reports
        // ready; the wait dialog stays up until the handler dismisses it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (WisdomEyeManager.getInstance().getStatus()) {
                    // Copied, so the removals below do not change the manager's own list.
                    wisdomEyeDevList = new ArrayList<>(WisdomEyeManager.getInstance().getWisdomEyeDevList());
                    Log.d("WisdomEyeManager", "云端摄像头" + wisdomEyeDevList.size());
                    Map<String, List<LocalDeviceModel>> allLocalDeviceModels = LocalFamilyManager.getInstance().getAllLocalDeviceModels();
                    for (List<LocalDeviceModel> value : allLocalDeviceModels.values()) {
                        for (LocalDeviceModel l : value) {
                            // Only local devices whose eq_real_name is "sxt" count as cameras for
                            // the match below.
                            if ("sxt".equals(l.getEq_real_name())) {
                                localDeviceModelList.add(l);
                            }
                        }
                    }
                    //筛选分享的摄像头
                    if (localDeviceModelList.size() == 0) {
                        // With no local cameras, every cloud device is shown.
                        sharedWisdomEyeDevList = wisdomEyeDevList;
                        Log.d(TAG, "本地摄像头0个");
                        Log.d(TAG, "云端摄像头" + wisdomEyeDevList.size() + "个");
                    } else {
                        Log.d(TAG, "云端摄像头" + wisdomEyeDevList.size() + "个");
                        Iterator<WisdomEyeDevInfoBean> it = wisdomEyeDevList.iterator();
                        while (it.hasNext()) {
                            WisdomEyeDevInfoBean wd = it.next();
                            for (LocalDeviceModel l : localDeviceModelList) {
                                // A cloud device is dropped when its serial equals the eq_serial
                                // of a local camera, so cloud serials A, B, C with local B leave A
                                // and C.
                                if (wd.getEzDeviceInfo().getDeviceSerial().equals(l.getEq_serial())) {
                                    it.remove();
                                }
                            }

                        }
                        sharedWisdomEyeDevList = wisdomEyeDevList;
                        Log.d(TAG, "显示的摄像头数量" + wisdomEyeDevList.size());
                    }

                    // Views can't be touched from the Timer thread, so the result goes to handler,
                    // which runs on the main thread.
                    handler.sendEmptyMessage(showCamera);
                    // Stops further ticks; the run in progress still finishes.
                    timer.cancel();
                }
            }
        }, 0, 500);
    }


    private void getDevice() {
        // Requests the device list with the current EZOpenSDK access token; each result, error
        // message and completion is only logged, and nothing is stored.
        String accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        WisdomEyeHttpMethods.getInstance().getDeviceList(accessToken, 0, 10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object obj) {
                        Log.d(TAG, obj.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "getDeviceList success");
                    }
                });
    }

    /**
     * Fetches the account for userId on the HttpMethods client and only logs the result, error or
     * completion.
     */
    private void getYingshiAccount(String userId) {
        HttpMethods.getInstance()
                .getYingshiAccount(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpBaseResult<Object>>() {
                    @Override
                    public void onNext(HttpBaseResult<Object> obj) {
                        Log.d(TAG, obj.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "get YingshiAccount success");
                    }
                });
    }

    /**
     * Returns the token request for phone, with work on the io scheduler and results delivered on
     * the main thread; the caller subscribes.
     */
    private Observable<HttpBaseResult> getToken(String phone) {

        return HttpMethods.getInstance()
                .getYingshiAccountToken(phone)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void noOp() {
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case showCamera:
                    mWaitDialog.dismiss();
                    // De-duplication uses the bean's equals and hashCode and loses the list order;
                    // the list is refilled in place, so sharedWisdomEyeDevList, the same object,
                    // sees the result too.
                    Set<WisdomEyeDevInfoBean> uniqueDevs = new HashSet<>(wisdomEyeDevList);
                    wisdomEyeDevList.clear();
                    wisdomEyeDevList.addAll(uniqueDevs);
                    // A fresh adapter is built on the de-duplicated list each time showCamera
                    // arrives.
                    cameraAdapter = new CameraAdapter(wisdomEyeDevList, DeviceSharedActivity.this);
                    //显示查看监控
                    cameraList.setAdapter(cameraAdapter);
                    break;
            }
        }
    };

    private void getSharedDevice() {
        // Requests the share list; onNext logs a fixed message without reading the result, and
        // onError logs another fixed message.
        HttpMethods.getInstance().getShareEqList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpBaseResult>() {
                    @Override
                    public void onNext(HttpBaseResult httpBaseResult) {
                        Log.d(TAG, "取消分享成功");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "取消分享失败");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.basics_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels polling if the screen closes before the manager is ready; otherwise the Timer
        // thread would keep ticking and could post to the handler after destroy.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
