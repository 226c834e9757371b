/*
 * Single entry point for the SDK: getInstance lazily creates one shared object that owns a
 * CloudAPI and a DeviceSearchClient. init must run before any other instance method, because it
 * creates both and records the Application that the login page and search calls use; until then
 * those fields are null. setAccessToken chains cloud requests for the user and the groups, storing
 * the user id as the search key and the chosen group id with the token. The AP-mode methods
 * delegate to DeviceSearchClient, and configDevice also sends that key.
 */
package com.obroria.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obroria.openapi.cloud.AccessToken;
import com.obroria.openapi.cloud.CloudAPI;
import com.obroria.openapi.cloud.ClientConfig;
import com.obroria.openapi.cloud.KiwikWebViewActivity;
import com.obroria.openapi.cloud.client.ApiClient;
import com.obroria.openapi.cloud.http.api.OpenApi;
import com.obroria.openapi.cloud.http.bean.GroupResult;
import com.obroria.openapi.cloud.http.bean.UserInfoResult;
import com.obroria.openapi.callback.ActionCallback;
import com.obroria.openapi.protocol.SearchController;
import com.obroria.openapi.search.DeviceSearchClient;
import com.obroria.openapi.search.ObroriaDeviceAt;
import com.obroria.openapi.search.WifiScanResult;
import com.obroria.openapi.search.callback.SearchDeviceListener;
import com.obroria.openapi.utils.Logger;
import com.obroria.openapi.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class ObroriaSDK {
    private static final String TAG = ObroriaSDK.class.getSimpleName();

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object
     * once the reference is non-null.
     */
    private static volatile ObroriaSDK instance = null;

    private CloudAPI cloudAPI;
    private DeviceSearchClient httpSearchAddDevice;
    private ObroriaSDK() { }

    /**
     * 获取SDK实例
     * @return
     */
    public static ObroriaSDK getInstance() {
        // Double-checked locking: the outer test avoids the lock after creation, the inner one
        // stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (ObroriaSDK.class) {
                if (null == instance) {
                    instance = new ObroriaSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Static and set only in init; openLoginPage, searchDevice and logout dereference it, so they
     * fail if called before init.
     */
    private static Application mApplication;

    /**
     * 获取SDK版本
     * @return
     */
    public static String getVersion() {
        return "0.1.7";
    }

    /**
     *  初始化SDK
     *
     * <note>
     *     在进入主界面之前调用此方法是个好习惯
     * </note>
     *
     * @param application
     * @param clientId 客户端id
     */
    public void init(Application application, String clientId) {
        Logger.i("kiwik", "initLib KiwikSDK, version:" + getVersion());

        // Calling init again re-initialises the shared CloudAPI with the new application and
        // replaces the search client.
        cloudAPI = CloudAPI.getInstance();
        cloudAPI.init(application);

        mApplication = application;

        ClientConfig.clientId = clientId;

        SearchController.getInstance().init(mApplication);

        httpSearchAddDevice = new DeviceSearchClient();
    }

    /**
     * 是否允许打印SDK日志
     * @param showed true允许，false禁止
     */
    public void showSDKLog(boolean showed) {
        Logger.DEBUG = showed;
    }

    /**
     * 打开KIWIK的登录界面
     *
     * <note>
     *     如果你使用第三方自己制定的登录，请不使用此方法
     * </note>
     */
    @Deprecated
    public void openLoginPage() {
        cloudAPI.setAccessToken(null, null);
        Intent intent = new Intent(mApplication, KiwikWebViewActivity.class);
        intent.putExtra("com.kiwik.EXTRA_WEBVIEW_ACTION", 0);
        // NEW_TASK is needed because the activity is started from the Application context, which
        // has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /**
     * 获取授权一旦授权，调用此接口，会自动初始化token和家庭id
     * 注意：必须调用此接口，库才能正常工作
     * @param accessToken
     */
    public void setAccessToken(final AccessToken accessToken, final ActionCallback<AccessToken> tokenCallback) {
        // A null token is ignored: no request is made and tokenCallback is never called.
        if (null != accessToken) {
            ApiClient.getInstance().initialize(accessToken.getAccess_token());

            OpenApi.getInstance().getUserInfo().
                    flatMap(new Function<UserInfoResult, ObservableSource<List<GroupResult>>>() {
                        @Override
                        public ObservableSource<List<GroupResult>> apply(UserInfoResult userInfoResult) throws Exception {
                            // Side effect inside the chain: the user id becomes the
                            // SearchController key that configDevice later sends, so the key
                            // exists only after this request succeeds.
                            SearchController.getInstance().setKey(userInfoResult.getUid());
                            Logger.d(TAG, "getUserInfo");
                            return OpenApi.getInstance().getGroups();
                        }
                    }).flatMap(new Function<List<GroupResult>, ObservableSource<GroupResult>>() {
                @Override
                public ObservableSource<GroupResult> apply(List<GroupResult> groups) throws Exception {
                    Logger.d(TAG, "getGroups");
                    return Observable.fromIterable(groups);
                }
            }).takeUntil(new Predicate<GroupResult>() {
                @Override
                public boolean test(GroupResult groupResult) throws Exception {
                    // takeUntil passes groups through up to and including the first one with this
                    // name, then stops, so later groups are never examined.
                    return groupResult.getName().equals("KIWIK-SDK-FAMILY");
                }
            }).filter(new Predicate<GroupResult>() {
                @Override
                public boolean test(GroupResult groupResult) throws Exception {
                    // Of the groups let through, only the named one survives; if none matched,
                    // switchIfEmpty substitutes the createGroup result. Example: groups A,
                    // KIWIK-SDK-FAMILY, B let only the second reach the observer.
                    return groupResult.getName().equals("KIWIK-SDK-FAMILY");
                }
            }).switchIfEmpty(OpenApi.getInstance().createGroup("KIWIK-SDK-FAMILY"))
                    .compose(RxSchedulers.http_main())
                    .subscribe(new DisposableObserver<GroupResult>() {
                        @Override
                        public void onNext(GroupResult groupResult) {
                            // The token and the selected group id are stored together before the
                            // callback hears of success; dispose ends the subscription after this
                            // first group.
                            cloudAPI.setAccessToken(accessToken, groupResult.getGid());
                            if (null != tokenCallback) {
                                tokenCallback.onSuccess(accessToken);
                            }
                            dispose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, "", e);
                            // Failures from the user, group or create-group steps land here; the
                            // callback gets the error and CloudAPI does not receive the token.
                            if (null != tokenCallback) {
                                tokenCallback.onFailed(e);
                            }
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * 获取CloudAPI对象，用于云端接口的调用
     * @return
     */
    public CloudAPI getCloudAPI() {
        return cloudAPI;
    }

    /**
     * 是否已登录账户
     * @return
     */
    public boolean isLogin() {
        return null != cloudAPI.getAccessToken() && cloudAPI.getAccessToken().isVaild();
    }

    /**
     * 退出登录，这里是退出KIWIK账户
     *
     * <note>
     * 如果是第三方自己的登录，请自行清理对应的token
     * </note>
     */
    @Deprecated
    private void logout() {
        mApplication.getSharedPreferences("KIWIK", Context.MODE_PRIVATE).edit().putString("token", "").apply();
        setAccessToken(null, null);
    }

    @Deprecated
    public void searchDevice(String password, String ssid, boolean encrypted, SearchDeviceListener listener) {
        // password and ssid go, in that order, into startSearch's fromNet and toNet parameters.
        SearchController.getInstance().startSearch(mApplication, password, ssid, encrypted, listener);
    }

    @Deprecated
    public void stopSearchDevice() {
        SearchController.getInstance().stopSearch();
    }

    /**
     * 检验APP是否连接到设备的AP热点上
     * @param observer
     */
    public void checkAPConnect(ActionCallback<String> observer) {
        httpSearchAddDevice.ping(observer);
    }

    /**
     * 停止AP模式下的配网操作，包括检测APP是否已连接到AP上，以及配网操作
     */
    public void stopSearchDeviceAction() {
        httpSearchAddDevice.cancelAll();
    }

    /**
     * 获取Wifi列表
     * @param observer
     */
    public void getWifiList(ActionCallback<List<WifiScanResult>> observer) {
        httpSearchAddDevice.scanWifi(observer);
    }

    /**
     * AP模式下配置设备网络，设备将连接到输入的wifi上
     * @param ssid
     * @param password
     * @param observer
     */
    public void configDevice(String ssid, String password, ActionCallback<ObroriaDeviceAt> observer) {
        // getEncodedKey needs the key built during setAccessToken; before that the shared key
        // array is null.
        httpSearchAddDevice.configureDevice(ssid, password, SearchController.getInstance().getEncodedKey(), observer);
    }
}
