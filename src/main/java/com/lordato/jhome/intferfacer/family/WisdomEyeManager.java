/*
 * Keeps a process-wide list of cloud camera devices, plus the share entries for one device, filled
 * through EZOpenSDK. Two paths fill the same static list. getwisdomDevListFromCloud returns an
 * Observable that pages through owned and shared devices on an io thread and refills the list in
 * place. getwisdomDevices checks the saved token expiry, fetches a new token if needed, and then
 * getEzDevice loads owned devices on a Timer thread and swaps in a new list, reporting progress
 * through the flag read by getStatus. getInstance must run first, since it creates the list that
 * setWisdomEyeDevList and getWisdomEyeDevByid use.
 */
package com.lordato.jhome.intferfacer.family;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.wisdomeye.GetEzAccessTokenSubject;
import com.lordato.jhome.api.entity.wisdomeye.ShareItemSubject;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeDevInfoBean;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.tencent.mm.opensdk.utils.Log;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WisdomEyeManager {
    private final String TAG = "WisdomEyeManager";
    private static WisdomEyeManager wisdomEyeManager;
    /**
     * Shared by both fetch paths. volatile makes the swap done by getEzDevice visible across
     * threads. After that swap, a caller still holding an older reference no longer sees updates.
     */
    private static volatile List<WisdomEyeDevInfoBean> wisdomEyeDevList;
    /**
     * Cache for the last serial queried by getShareListBySerial. setShareItemSubjects copies into
     * this same object, so the reference returned by getShareItemSubjects stays current.
     */
    List<ShareItemSubject> shareItemSubjects = new ArrayList<>();

    private WisdomEyeManager() {

    }

    /**
     * Creates the instance on the first call and creates the shared device list with it; later
     * calls return the same instance.
     */
    public static WisdomEyeManager getInstance() {
        if (wisdomEyeManager == null) {
            wisdomEyeManager = new WisdomEyeManager();

            wisdomEyeDevList = new ArrayList<>();
        }
        return wisdomEyeManager;
    }

    /**
     * Returns null, not an empty Observable, when no phone is stored, so callers must check for
     * null before subscribing.
     */
    public Observable<GetEzAccessTokenSubject> wisdomEyeLogin() {
        Observable<GetEzAccessTokenSubject> getEzAccessTokenSubjectObservable = null;
        if (!TextUtils.isEmpty(UserInfoUtil.getUserPhone())) {
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("phone", UserInfoUtil.getUserPhone());
            getEzAccessTokenSubjectObservable = WisdomEyeHttpMethods.getInstance().getEzAccessToken(mapData);
        }
        return getEzAccessTokenSubjectObservable;
    }

    /**
     * Set false when getEzDevice starts and true once its timer task ends, either with a new list
     * or after a BaseException. getEzDevice returns nothing, so callers poll this through
     * getStatus.
     */
    private volatile boolean complete = false;

    public boolean getStatus() {
        return complete;
    }

    /**
     * 从萤石云中获取设备列表
     */
    public Observable<List<WisdomEyeDevInfoBean>> getwisdomDevListFromCloud() {
        // The blocking SDK calls run on subscription, on an io thread per subscribeOn below. The
        // value emitted is the shared static list itself, so a later fetch changes what earlier
        // subscribers hold.
        return Observable.create(new ObservableOnSubscribe<List<WisdomEyeDevInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WisdomEyeDevInfoBean>> emitter) throws Exception {

                try {
                    Date startDate = new Date(System.currentTimeMillis());
                    if (wisdomEyeDevList == null) {
                        wisdomEyeDevList = new ArrayList<>();
                    } else {
                        wisdomEyeDevList.clear();
                    }

                    // 由于有分页机制，用户拥有的设备数量可能有很多，所以通过循环一次一次去取
                    boolean isOver = true;
                    int index = 0;
                    // Each pass requests page index of owned devices and of shared devices, 100
                    // per page. The loop ends only through the break, once both pages come back
                    // empty. For 150 owned and 20 shared devices: index 0 adds 100 and 20, index 1
                    // adds 50 and 0, and index 2 returns two empty pages, stopping with 170
                    // entries.
                    do {
                        List<EZDeviceInfo> myselfEZDeviceInfo = EZOpenSDK.getInstance().getDeviceList(index, 100);
                        List<EZDeviceInfo> shareEZDeviceInfo = EZOpenSDK.getInstance().getSharedDeviceList(index, 100);

                        LogUtil.d(TAG, " 第 " + (index + 1) + "次 \n" +
                                "myselfEZDeviceInfo " + myselfEZDeviceInfo + "\n" +
                                " shareEZDeviceInfo : " + shareEZDeviceInfo);
                        LogUtil.d(TAG, "我的萤石设备数量" + String.valueOf(myselfEZDeviceInfo.size()));


                        if ((myselfEZDeviceInfo == null || myselfEZDeviceInfo.size() == 0) &&
                                (shareEZDeviceInfo == null || shareEZDeviceInfo.size() == 0)) {
                            break;
                        }

                        if (myselfEZDeviceInfo != null && myselfEZDeviceInfo.size() > 0) {
                            for (EZDeviceInfo ezDeviceInfo : myselfEZDeviceInfo) {
                                WisdomEyeDevInfoBean wisdomEyeDevInfoBean = new WisdomEyeDevInfoBean();
                                wisdomEyeDevInfoBean.setEzDeviceInfo(ezDeviceInfo);
                                // Only the first camera of each device is kept. A device with an
                                // empty camera list throws here, which reaches the outer catch and
                                // turns the whole emission into onError.
                                wisdomEyeDevInfoBean.setEzCameraInfo(ezDeviceInfo.getCameraInfoList().get(0));
                                wisdomEyeDevList.add(wisdomEyeDevInfoBean);
                            }
                        }

                        if (shareEZDeviceInfo != null && shareEZDeviceInfo.size() > 0) {
                            for (EZDeviceInfo ezDeviceInfo : shareEZDeviceInfo) {
                                WisdomEyeDevInfoBean wisdomEyeDevInfoBean = new WisdomEyeDevInfoBean();
                                wisdomEyeDevInfoBean.setEzDeviceInfo(ezDeviceInfo);
                                wisdomEyeDevInfoBean.setEzCameraInfo(ezDeviceInfo.getCameraInfoList().get(0));
                                wisdomEyeDevList.add(wisdomEyeDevInfoBean);
                            }
                        }
                        index++;
                    } while (isOver);

                    // 仅获取第一个设备的抓图
                    if (wisdomEyeDevList != null && wisdomEyeDevList.size() > 0) {

                        // Only the first device gets a snapshot URL. If the capture fails, the
                        // error is logged and the URL is left empty instead of failing the list.
                        String captureUrl = "";
                        try {
                            captureUrl = EZOpenSDK.getInstance().captureCamera(
                                    wisdomEyeDevList.get(0).getEzDeviceInfo().getDeviceSerial(),
                                    wisdomEyeDevList.get(0).geteZCameraInfo().getCameraNo());

                        } catch (Exception e) {
                            LogUtil.d(TAG, "获取抓图时出现错误" + e.getMessage());
                        }

                        wisdomEyeDevList.get(0).setCaptureUrl(captureUrl);

                    }
                    Date endDate = new Date(System.currentTimeMillis());
                    long diff = endDate.getTime() - startDate.getTime();
                    LogUtil.d(TAG, "设备列表读取完成！\n wisdomEyeDevList.size() = " + wisdomEyeDevList.size());
                    LogUtil.d(TAG, "获取列表耗时 : " + (double) (diff / 1000) + "秒");
                    emitter.onNext(wisdomEyeDevList);
                    emitter.onComplete();
                } catch (Exception e) {
                    LogUtil.d(TAG, "-------------- 读取列表产生异常 start ------------------\n\t");
                    e.printStackTrace();
                    LogUtil.d(TAG, "\n-------------- 读取列表产生异常 end ------------------\t");
                    emitter.onError(e);
                }


            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());

    }

    /**
     * 取Token
     *
     * @param userPhone
     */
    public void getwisdomDevices(String userPhone) {
        // An account whose camera service was opened on the service list has no saved expiry yet:
        // that counts as expired, so a token is fetched.
        long lt = TextUtils.isEmpty(UserInfoUtil.getYingshi_account_expireTime()) ? 0 : new Long(UserInfoUtil.getYingshi_account_expireTime());
        // lt is milliseconds since the epoch. A value of 0 gives a date in 1970, which is always
        // before now, so the flow goes to the token request.
        Date expireTime = new Date(lt);
        Date currentTime = new Date();

        String expireTimeStr = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS").format(expireTime);
        String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS").format(currentTime);
        Log.d(TAG, "expireTime" + expireTimeStr);
        Log.d(TAG, "currentTime" + currentTimeStr);
        // A still-valid saved token is reused directly. Otherwise a new token is requested, and
        // getEzDevice runs from its onNext on the main thread.
        if (expireTime.getTime() > currentTime.getTime()) {
            Log.d(TAG, "token未过期");
            getEzDevice(UserInfoUtil.getYingshi_account_token());
        } else {
            HttpMethods.getInstance().getYingshiAccountToken(userPhone)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<HttpBaseResult>() {
                        @Override
                        public void onNext(HttpBaseResult httpBaseResult) {
                            // The response data arrives as a Gson map, so the token is read by its
                            // accessToken key. If the request fails, the error is only logged,
                            // getEzDevice is never called, and complete keeps its previous value.
                            String token = ((LinkedTreeMap) httpBaseResult.getData()).get("accessToken").toString();
                            Log.d(TAG, "获取子账户token成功");
                            getEzDevice(token);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "获取子账户token失败");
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "获取子账户token完成");
                        }
                    });
        }
    }

    /**
     * 取设备列表
     *
     * @param token
     */
    private void getEzDevice(final String token) {
        // Reset before scheduling, so a caller polling getStatus waits for this fetch rather than
        // an earlier one.
        complete = false;

        // The task starts at once with a 100 ms period. Every run that reaches the SDK cancels the
        // timer, so it repeats only while EZOpenSDK.getInstance() returns null.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (EZOpenSDK.getInstance() != null) {
                    EZOpenSDK.getInstance().setAccessToken(token);
                    List<EZDeviceInfo> ezDeviceInfo = null;
                    // This blocks the timer thread, retrying until the SDK returns a list. A
                    // BaseException ends this fetch and leaves the previous list in place.
                    do {
                        try {
                            ezDeviceInfo = EZOpenSDK.getInstance().getDeviceList(0, 100);
                        } catch (BaseException e) {
                            e.printStackTrace();
                            complete = true;
                            timer.cancel();
                            return;
                        }
                    } while (ezDeviceInfo == null);
                    LogUtil.d(TAG, "我的萤石设备数量" + String.valueOf(ezDeviceInfo.size()));

                    // Built in a local list and swapped in at once, so readers never see a
                    // half-filled list from this path. Unlike the cloud path, only the first page
                    // of up to 100 owned devices is read, and every device gets a capture URL.
                    List<WisdomEyeDevInfoBean> devList = new ArrayList<>();
                    for (EZDeviceInfo ezDeviceInfo1 : ezDeviceInfo) {
                        WisdomEyeDevInfoBean wisdomEyeDevInfoBean = new WisdomEyeDevInfoBean();
                        wisdomEyeDevInfoBean.setEzDeviceInfo(ezDeviceInfo1);
                        wisdomEyeDevInfoBean.setEzCameraInfo(ezDeviceInfo1.getCameraInfoList().get(0));
                        String captureUrl = "";
                        try {
                            captureUrl = EZOpenSDK.getInstance().captureCamera(ezDeviceInfo1.getDeviceSerial(), ezDeviceInfo1.getCameraInfoList().get(0).getCameraNo());
                        } catch (Exception e) {
                            LogUtil.d(TAG, "获取抓图时出现错误" + e.getMessage());
                        }
                        wisdomEyeDevInfoBean.setCaptureUrl(captureUrl);

                        devList.add(wisdomEyeDevInfoBean);
                    }
                    wisdomEyeDevList = devList;
                    Log.d(TAG, "WisdomEyeDevInfoBean.size()" + wisdomEyeDevList.size());
                    complete = true;
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 0, 100);
    }

    public List<WisdomEyeDevInfoBean> getWisdomEyeDevList() {
        return wisdomEyeDevList;
    }

    public void setWisdomEyeDevList(List<WisdomEyeDevInfoBean> wisdomEyeDevList) {
        // Copies into the existing shared object instead of replacing it, so earlier references
        // see the new content. getInstance must have run first, since the list is created there.
        WisdomEyeManager.wisdomEyeDevList.clear();
        WisdomEyeManager.wisdomEyeDevList.addAll(wisdomEyeDevList);
    }

    /**
     * Linear scan that matches on the camera's serial. Returns the first match, or null when
     * nothing matches or the list is empty.
     */
    public WisdomEyeDevInfoBean getWisdomEyeDevByid(String deviceSerial) {
        WisdomEyeDevInfoBean wisdomEyeDevInfoBean = null;
        for (WisdomEyeDevInfoBean eyeDevInfoBean : wisdomEyeDevList) {
            if (TextUtils.equals(eyeDevInfoBean.geteZCameraInfo().getDeviceSerial(), deviceSerial)) {
                wisdomEyeDevInfoBean = eyeDevInfoBean;
                break;
            }
        }
        return wisdomEyeDevInfoBean;
    }

    /**
     * 共享设备列表查询
     *
     * @param serial
     * @return
     */
    public Observable<List<ShareItemSubject>> getShareListBySerial(String serial) {
        // doOnNext stores each emitted list in the cache, so the cache changes only when a caller
        // subscribes and a result arrives.
        return HttpMethods.getInstance().getShareListBySerial(serial)
                .doOnNext(new Consumer<List<ShareItemSubject>>() {
                    @Override
                    public void accept(List<ShareItemSubject> shareItemSubjects) throws Exception {
                        setShareItemSubjects(shareItemSubjects);
                    }
                });
    }

    public List<ShareItemSubject> getShareItemSubjects() {
        return shareItemSubjects;
    }

    /**
     * A null argument just empties the cache; otherwise the entries are copied into the same list
     * object.
     */
    public void setShareItemSubjects(List<ShareItemSubject> shareItemSubjects) {
        this.shareItemSubjects.clear();
        if (shareItemSubjects != null) {
            this.shareItemSubjects.addAll(shareItemSubjects);
        }
    }
}
