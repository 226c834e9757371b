/*
 * Singleton entry point the app uses to reach the cloud. Most calls build a parameter map and send
 * it as a namespaced method through WebSocketManager. The reply goes to a ResponseObserver or a
 * custom DisposableObserver, which reports to the caller's listener. Every subscription is
 * registered under the caller's tag so cancleWSreq can cancel a whole group. Replies also keep a
 * shared DeviceCache current: adding or deleting a device triggers reqDeviceList, which caches the
 * lock devices and fetches each lock's user names through getUserId. init must run before any
 * method that touches the cache, setAccessToken supplies the token and gid and opens the socket,
 * and lock event notifications from the socket's message stream are routed to registered
 * listeners.
 */
package com.obroria.openapi.cloud;

import android.app.Application;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obroria.openapi.cloud.callback.DeviceListChangeListener;
import com.obroria.openapi.cloud.callback.LockNotifityListener;
import com.obroria.openapi.cloud.callback.RequestCallback;
import com.obroria.openapi.cloud.callback.WebSocketStateListener;
import com.obroria.openapi.cloud.http.api.OpenApi;
import com.obroria.openapi.cloud.http.bean.DeviceEventResult;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;
import com.obroria.openapi.cloud.model.device.lock.LockUser;
import com.obroria.openapi.cloud.model.device.parse.LockCtrlParse;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.ResponseObserver;
import com.obroria.openapi.cloud.websocket.WebSocketManager;
import com.obroria.openapi.cloud.websocket.bean.WSMessage;
import com.obroria.openapi.cloud.websocket.bean.response.AddDevceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.CtrlResponse;
import com.obroria.openapi.cloud.websocket.bean.response.DeleteDeviceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.DeleteUserIdResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.bean.response.GetDevicesResponse;
import com.obroria.openapi.cloud.websocket.bean.response.GetRecordsResponse;
import com.obroria.openapi.cloud.websocket.bean.response.SetDeviceNameResponse;
import com.obroria.openapi.cloud.websocket.bean.response.SetUserIdResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.obroria.openapi.search.ObroriaDeviceAt;
import com.obroria.openapi.utils.Logger;
import com.obroria.openapi.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class CloudAPI {
    private static final String TAG = "CloudAPI";
    /**
     * Set by setAccessToken; refreshToken updates this same object in place, so a reference
     * returned earlier by getAccessToken sees the new values.
     */
    private AccessToken accessToken;
    private static volatile CloudAPI instance;
    /**
     * Shared cache of lock devices and their users; it is assigned only in init, so every method
     * that reads or writes it needs init to have run first.
     */
    private static volatile DeviceCache deviceManager;
    /**
     * Maps each lock-notify listener to its subscription on the socket message stream, keeping at
     * most one live subscription per listener.
     */
    private ConcurrentHashMap<Object, Disposable> filterLockNofifyMap = new ConcurrentHashMap<>();
    /**
     * Sent with addDevice and reqDeviceList requests; set together with the token in
     * setAccessToken.
     */
    private String gid;

    private CloudAPI() {
    }

    /**
     * Registering under a tag lets cancleWSreq(tag) dispose every request made with that tag in
     * one call.
     */
    private void addSubscribeToTag(Disposable subscription, Object tag) {
        WebSocketManager.getInstance().addDisposable(subscription, tag);
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the synchronized
     * block visible to threads that never enter the lock.
     */
    public static CloudAPI getInstance() {
        if (instance == null) {
            synchronized (CloudAPI.class) {
                if (instance == null) {
                    instance = new CloudAPI();
                }
            }
        }
        return instance;
    }




    /**
     * A reply counts as an error when its header name equals WS_METHOD_ERROR; callers use this to
     * decide whether to update the cache.
     */
    private boolean isMsgError(WSMessage message )
    {
        return message.getHeader().getName().equals(CloudDefine.WS_METHOD_ERROR);
    }

    public void addDevice(ObroriaDeviceAt obroriaDeviceAt, SubscriberListener2<AddDevceResponse> subscriberListener2, Object tag) {
        ResponseObserver<AddDevceResponse> disposableObserver = new ResponseObserver<>(subscriberListener2, AddDevceResponse.class);
        // The device's own fields become the request body, with verify set to false and the
        // current gid added.
        JSONObject msg = (JSONObject) JSONObject.toJSON(obroriaDeviceAt);
        msg.put("verify", false);
        msg.put("gid", gid);
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE, CloudDefine.WS_METHOD_ADDDEVICE, msg)
                .doOnNext(new Consumer<WSMessage>() {
                    @Override
                    public void accept(WSMessage message) throws Exception {
                        // doOnNext runs before the observer sees the reply; a successful add
                        // refreshes the device list with no listener and no tag, so only the cache
                        // changes.
                        if (!isMsgError(message)) {
                            reqDeviceList(null,null);
                        }
                    }
                })
                .subscribe(disposableObserver);

        addSubscribeToTag(disposableObserver, tag);
    }

    public void cancleWSreq(Object tag) {
        WebSocketManager.getInstance().removeDisposables(tag);
    }

    public void ctrlDevice(@NonNull String did, String data, SubscriberListener2<CtrlResponse> subscriberListener2,Object tag) {
        ConcurrentHashMap<String, Object> deviceIdMap = new ConcurrentHashMap<>();
        // The data string is sent unchanged next to the device id as a Ctrl call in the device
        // namespace.
        deviceIdMap.put("did", did);
        deviceIdMap.put("data", data);
        ResponseObserver<CtrlResponse> disposableObserver = new ResponseObserver<>(subscriberListener2, CtrlResponse.class);
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE, CloudDefine.WS_METHOD_CTRLDEVICE, deviceIdMap)
                .subscribe(disposableObserver);
        addSubscribeToTag(disposableObserver, tag);
    }

    public void ctrlLock(@NonNull String did, boolean lock, SubscriberListener2<CtrlResponse> subscriberListener2,Object tag) {
        // The command string comes from LockCtrlParse and goes out through ctrlDevice, so reply
        // handling and tagging are the same as for any control call.
        String cmd = LockCtrlParse.getUnLockCmdBase64(lock);
        ctrlDevice(did, cmd, subscriberListener2,tag);
    }

    public void deleteDevice(@NonNull String did, SubscriberListener2<DeleteDeviceResponse> subscriberListener2, Object tag) {
        ResponseObserver<DeleteDeviceResponse> disposableObserver = new ResponseObserver<>(subscriberListener2, DeleteDeviceResponse.class);
        ConcurrentHashMap<String, Object> postMap = new ConcurrentHashMap<>();
        postMap.put("did", did);
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE, CloudDefine.WS_METHOD_DELETEDEVICE, postMap)
                .doOnNext(new Consumer<WSMessage>() {
                    @Override
                    public void accept(WSMessage message) throws Exception {
                        // As with addDevice, a successful delete refreshes the cached device list
                        // in the background.
                        if (!isMsgError(message)) {
                            reqDeviceList(null,null);
                        }
                    }
                })
                .subscribe(disposableObserver);

        addSubscribeToTag(disposableObserver, tag);
    }

    public void deleteUserId(@NonNull String did, LockUser lockUser, SubscriberListener2<DeleteUserIdResponse> subscriberListener2, Object tag) {
        // Packs the type into the high 16 bits and the id into the low 16: user id 5 with type 2
        // gives (2<<16)|5 = 131077, so the key becomes uid:131077:name.
        int uid = ((lockUser.getUserId()&0xffff)|((lockUser.getUserType()<<16)&0xffff0000));
        ResponseObserver<DeleteUserIdResponse> disposableObserver = new ResponseObserver<>(subscriberListener2, DeleteUserIdResponse.class);
        ConcurrentHashMap<String, Object> postMap = new ConcurrentHashMap<>();
        postMap.put("did", did);
        postMap.put("namespace", "user");
        postMap.put("key", "uid:" + uid + ":name");
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE_KV, CloudDefine.WS_METHOD_DELDATAITEM, postMap)
                .subscribe(disposableObserver);
        // The cache entry is removed at once, not after the reply arrives.
        deviceManager.removeUser(did, lockUser);
        addSubscribeToTag(disposableObserver, tag);
    }


    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void getDeviceRecord(@NonNull String did, int page, int perPage, SubscriberListener2<GetRecordsResponse> subscriberListener2, Object tag) {
        // Records come over HTTP through OpenApi rather than the socket, so this request uses its
        // own observer instead of ResponseObserver.
        DisposableObserver<GetRecordsResponse> disposableObserver = new DisposableObserver<GetRecordsResponse>() {
            @Override
            public void onNext(GetRecordsResponse getRecordsResponse) {
                if (subscriberListener2 != null) {
                    subscriberListener2.onSuccess(getRecordsResponse);
                }
                // The observer disposes itself after the first value, so a page reaches the
                // listener only once.
                dispose();
            }

            @Override
            public void onComplete() {

                // Completion is reported to the listener as a failure carrying the fixed code time
                // out 10002.
                if (subscriberListener2 != null) {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode("time out 10002");
                    subscriberListener2.onFail(errorResponse);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error is first converted by ApiException.handleException, so the listener
                // always receives an ApiException.
                ApiException exception = ApiException.handleException(e);

                if (subscriberListener2 != null) {
                    subscriberListener2.onError(exception);
                }
                dispose();
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (subscriberListener2 != null) {
                    subscriberListener2.onStart();
                }
            }
        };

        // The observer is registered under the tag like the socket requests, so cancleWSreq also
        // cancels a pending record fetch.
        OpenApi.getInstance().getDeviceEvent(did, page, perPage)
                .compose(RxSchedulers.http_main())
                .subscribe(disposableObserver);
        addSubscribeToTag(disposableObserver, tag);
    }

    public OkHttpClient getHttpClient() {
        return WebSocketManager.getInstance().getHttpClient();
    }

    public ObroriaDevice getKiwikDevice(String did) {
        return deviceManager.getDevice(did);
    }

    public List<ObroriaDevice> getKiwikDevices() {
        return deviceManager.getDevices();
    }

    public void getUserId(@NonNull String did, SubscriberListener2<List<LockUser>> subscriberListener2, Object tag) {

        ConcurrentHashMap<String, Object> postMap = new ConcurrentHashMap<>();
        postMap.put("did", did);
        postMap.put("namespace", "user");

        // Fetches the lock's whole user collection; parsing runs on the computation scheduler and
        // the result is handed over on the main thread.
        Observable<Object> ob = WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE_KV, CloudDefine.WS_METHOD_GETDATAITEMS, postMap)
                .observeOn(Schedulers.computation())
                .map(new Function<WSMessage, Object>() {
                    @Override
                    public Object apply(WSMessage wsMessage) throws Exception {
                        if (!isMsgError(wsMessage)) {
                            JSONObject payload = JSON.parseObject(wsMessage.getPayload());
                            // The collection is a flat map from key strings to value strings, for
                            // example uid:131077:name mapped to a user name.
                            HashMap<String, String> collection = JSONObject.parseObject(payload.getString("collection"),
                                    new TypeReference<HashMap<String, String>>() {
                                    });
                            List<LockUser> list = new ArrayList<>();
                            for (String key : collection.keySet()) {
                                // For key uid:131077:name the parts are uid, 131077 and name;
                                // 131077 unpacks to user id 5 (low 16 bits) and type 2 (high 16
                                // bits). Keys whose third part is not name are skipped.
                                String[] data = key.split(":");
                                if(data[2].equals("name")){
                                    int uid = Integer.valueOf(data[1]);
                                    LockUser lockUser = new LockUser();
                                    lockUser.setUserId(uid&0xffff);
                                    lockUser.setUserType((uid>>16)&0xffff);
                                    lockUser.setUserName(collection.get(key));
                                    list.add(lockUser);
                                }
                            }
                            // The parsed list replaces this device's cached users before the
                            // listener is told.
                            deviceManager.setUsers(did,list);
                            return list ;
                        }else{
                            // An error reply is turned into an ErrorResponse and emitted as an
                            // ordinary value, so the observer tells success and failure apart by
                            // type.
                            return JSONObject.parseObject(wsMessage.getPayload(),ErrorResponse.class);
                        }
                    }
                });
        DisposableObserver<Object> disposableObserver=  new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                // A null listener is allowed; reqDeviceList calls this method without one just to
                // fill the cache.
                if (subscriberListener2 != null) {
                    if(o instanceof ErrorResponse){
                        subscriberListener2.onFail((ErrorResponse)o);
                    }else{
                        subscriberListener2.onSuccess((List<LockUser>) o);
                    }
                }
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                ApiException exception = ApiException.handleException(e);

                if (subscriberListener2 != null) {
                    subscriberListener2.onError(exception);
                }
                dispose();
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onStart() {
                super.onStart();
                if (subscriberListener2 != null) {
                    subscriberListener2.onStart();
                }
            }
        };

        ob.observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        addSubscribeToTag(disposableObserver, tag);
    }

    /**
     * Answers from the cache filled by getUserId and setUserID; no request is sent.
     */
    public String getUserIdName(String did, int userType, int uid) {
        return deviceManager.getUserName(did,userType,uid);
    }

    public void getUserIds(@NonNull String[] doid) {
    }

    /**
     * sdk 初始化
     */
    public void init(Application application) {
        Logger.i("acmeiot", "initLib CloudAPI");
        WebSocketManager.init(application);
        // Each call creates a fresh DeviceCache, so devices, users and a list-change listener held
        // by the old cache no longer apply.
        deviceManager = new DeviceCache();
    }

    public boolean isWebSocketConnect() {
        return WebSocketManager.getInstance().isConnected();
    }

    /*
    * 刷新登录的Token
    * */
    public void refreshToken(RequestCallback<AccessToken> requestCallback,Object tag){
        DisposableObserver<Response>disposableObserver = new DisposableObserver<Response>(){

            @Override
            public void onNext(Response response) {
                // Any status from 200 to 300 inclusive counts as success.
                if(response.code()<=300&&response.code()>=200){
                    try {
                        String body = response.body().string();
                        try {
                            AccessToken token = JSONObject.parseObject(body,AccessToken.class);
                            // The parsed values are copied into the existing accessToken object
                            // rather than replacing it.
                            accessToken.setAccess_token(token.getAccess_token());
                            accessToken.setRefresh_token(token.getRefresh_token());
                            // expires_at is computed locally in seconds: refreshed at 1,000,000 s
                            // with expires_in 7200 it becomes 1,007,200, which isVaild then treats
                            // as valid until 1,006,600.
                            accessToken.setExpires_at(System.currentTimeMillis()/1000+token.getExpires_in());
                            accessToken.setExpires_in(token.getExpires_in());
                            if(requestCallback!=null) requestCallback.onSuccess(accessToken);
                        }catch (JSONException e){
                            Logger.e(TAG, "refreshToken", e);
                            if(requestCallback!=null) requestCallback.onError(ApiException.handleException(e));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(requestCallback!=null) requestCallback.onError(ApiException.handleException(e));
                    }
                }else{
                    Logger.e(TAG,"refreshToken: "+response.toString());
                    // On a failure status the body is closed unread, and the caller gets a
                    // REFRESH_TOKEN_FAILED error.
                    response.body().close();
                    ApiException e = new ApiException(ApiException.REFRESH_TOKEN_FAILED);
                    if(requestCallback!=null) requestCallback.onError(e);
                }
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                ApiException exception = ApiException.handleException(e);
                if(requestCallback!=null) requestCallback.onError(exception);
                dispose();
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onStart() {
                super.onStart();
                if(requestCallback!=null) requestCallback.onStart();
            }
        };
        // Without a stored token nothing is requested and the callback is never invoked, not even
        // onStart.
        if(accessToken!=null){
            TokenApi.refreshToken(accessToken.getRefresh_token()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposableObserver);
            addSubscribeToTag(disposableObserver,tag);
        }

    }

    public void registerLockNotify(final LockNotifityListener notifyListener){
        // Each socket message becomes an array: a two-element device and notification pair for an
        // EventNotify about a cached device, or a one-element placeholder otherwise.
        Disposable disposable = WebSocketManager.getInstance().getMessageSubject().flatMap(new Function<WSMessage, ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(WSMessage wsMessage) throws Exception {
                if(wsMessage.getHeader().getName().equals(CloudDefine.WS_METHOD_EVENTNOTIFY)){
                    DeviceEventResult result = JSONObject.parseObject(wsMessage.getPayload(),DeviceEventResult.class) ;
                    ObroriaDevice obroriaDevice= deviceManager.getDevice(result.getDid());
                    if(obroriaDevice!=null){
                        // The notification is decoded by LockCtrlParse from the event's base64
                        // form.
                        LockNotification lockNotification = LockCtrlParse.parseNotification(result.toBase64());
                        return Observable.just(new Object[]{obroriaDevice,lockNotification});
                    }
                }
                // Messages that do not match still emit a value; the length check in the
                // subscriber drops it.
                return Observable.just(new Object[1]);
            }
        }).observeOn(AndroidSchedulers.mainThread(),true).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] objects) throws Exception {
                // Only two-element arrays carry a notification; the placeholder has length 1 and
                // is ignored.
                if(objects!=null&&objects.length==2){
                    if(notifyListener!=null){
                        notifyListener.onReceiveNotification((ObroriaDevice)objects[0],(LockNotification)objects[1]);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Under the Rx contract an error ends this subscription; it is only logged, so the
                // listener receives nothing more until it is registered again.
                Logger.e(TAG,"registerNotify",throwable);
            }
        });
        // Registering the same listener again disposes its earlier subscription, so it is not
        // notified twice for one event.
        if(filterLockNofifyMap.get(notifyListener)!=null){
            filterLockNofifyMap.get(notifyListener).dispose();
        }
        filterLockNofifyMap.put(notifyListener,disposable);

    }

    public void registerWSStateListener(WebSocketStateListener stateListener){

        WebSocketManager.getInstance().addStateListener(stateListener);

    }

    public void reqDeviceList(SubscriberListener2<GetDevicesResponse> subscriberListener2, Object tag) {
        ResponseObserver<GetDevicesResponse> disposableObserver =new ResponseObserver<>(subscriberListener2,GetDevicesResponse.class);
        ConcurrentHashMap<String,Object> map = new ConcurrentHashMap<>();
        map.put("gid",gid);
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE,CloudDefine.WS_METHOD_GETDEVICES,map)
                .doOnNext(new Consumer<WSMessage>() {
                    @Override
                    public void accept(WSMessage wsMessage) throws Exception {
                        if(!isMsgError(wsMessage)){
                            GetDevicesResponse response = JSONObject.parseObject(wsMessage.getPayload(),GetDevicesResponse.class);
                            List<ObroriaDevice> lockDevices = new ArrayList<>();
                            // Only LOCK devices are kept, so the cache and getKiwikDevices hold
                            // locks alone; a user-name fetch is started for each lock.
                            for(ObroriaDevice device:response.getDevices()){
                                if(device.getType().equals(CloudDefine.DEVICE_TYPE_LOCK)){
                                    lockDevices.add(device);
                                    //同时获取用户名
                                    CloudAPI.getInstance().getUserId(device.getDid(),null,null);
                                }
                            }
                            // The list is cached once every user-name request has been started;
                            // those replies arrive later and fill the users separately.
                            deviceManager.setDevices(lockDevices);
                        }
                    }
                }).subscribe(disposableObserver);
        addSubscribeToTag(disposableObserver,tag);
    }

    public void setAccessToken(AccessToken accessToken,String gid) {
        this.accessToken = accessToken;
        // gid is stored before connect: the device list requested when the socket opens reads it.
        this.gid = gid;
        WebSocketManager.getInstance().connect();
    }

    public void setDeviceName(@NonNull String did, String name, SubscriberListener2<SetDeviceNameResponse> subscriberListener2, Object tag) {
        ConcurrentHashMap<String, Object> deviceNameMap = new ConcurrentHashMap<String, Object>();
        deviceNameMap.put("did", did);
        deviceNameMap.put("name", name);
        ResponseObserver<SetDeviceNameResponse> disposableObserver = new ResponseObserver<>(subscriberListener2, SetDeviceNameResponse.class);
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE_KV, CloudDefine.WS_METHOD_SETDEVICENAME, deviceNameMap)
                .subscribe(disposableObserver);
        addSubscribeToTag(disposableObserver, tag);
    }

    public void setKiwikDevicesListChangeListener(DeviceListChangeListener devicesListChangeListener) {
        // The listener is stored on the current cache, so a later init call leaves it behind on
        // the old one.
        deviceManager.setListener(devicesListChangeListener);
    }

    public void setUserID(@NonNull String did, LockUser lockUser, SubscriberListener2<SetUserIdResponse> subscriberListener2, Object tag) {
        // A missing name is rejected before anything is sent or cached.
        if(lockUser.getUserName()==null) throw new NullPointerException("Lock User Name Null");
        int uid = ((lockUser.getUserId()&0xffff)|((lockUser.getUserType()<<16)&0xffff0000));
        ResponseObserver<SetUserIdResponse> disposableObserver = new ResponseObserver<>(subscriberListener2, SetUserIdResponse.class);
        ConcurrentHashMap<String, Object> postMap = new ConcurrentHashMap<>();
        postMap.put("did", did);
        postMap.put("namespace", "user");
        postMap.put("key", "uid:" + uid + ":name");
        postMap.put("value", lockUser.getUserName());
        WebSocketManager.getInstance()
                .request(CloudDefine.WS_NAMESPACE_DEVICE_KV, CloudDefine.WS_METHOD_SETDATAITEM, postMap)
                .subscribe(disposableObserver);
        // The cache is updated immediately, before the server confirms the change.
        deviceManager.putUser(did, lockUser);
        addSubscribeToTag(disposableObserver, tag);
    }

    public void unregisterLockNotify(LockNotifityListener notifityListener) {
        // Unknown listeners are ignored; a registered one has its subscription disposed and its
        // entry removed, so it can be registered again later.
        if(filterLockNofifyMap.get(notifityListener)!=null){
            filterLockNofifyMap.get(notifityListener).dispose();
            filterLockNofifyMap.remove(notifityListener);
        }
    }

    public void unregisterWSStateListener(WebSocketStateListener stateListener) {

        WebSocketManager.getInstance().removeStateListener(stateListener);

    }
}
