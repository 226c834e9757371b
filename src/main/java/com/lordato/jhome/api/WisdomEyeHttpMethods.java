/*
 * Wraps a Retrofit camera-service interface in one process-wide instance and exposes its calls as
 * RxJava streams. Calls that take an Observer subscribe at once through toSubscribe, so the
 * request runs on the io scheduler and results arrive on the Android main thread. Calls that
 * return an Observable set only the io scheduler and leave subscribing, and the delivery thread,
 * to the caller. Map-based calls wrap the caller's map with methodBody; the rest pass token and
 * paging values straight to the service.
 */
package com.lordato.jhome.api;

import com.google.gson.Gson;
import com.lordato.jhome.api.entity.wisdomeye.EzAddFriendSubject;
import com.lordato.jhome.api.entity.wisdomeye.EzFriendListSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetDevVerInfoSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetEzAccessTokenSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetEzRegVerCodeSubject;
import com.lordato.jhome.api.services.wisdomeye.WisdomEyeService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The camera service (WisdomEyeService). Its answers carry their own result codes, so they are
 * handed on as they come. The three "method" calls share one route; the body names the method
 * and carries the caller's map as its params.
 * Base URL: setting jhome.ezopen.url.
 */
public class WisdomEyeHttpMethods {
    /**
     * Read once when the class initialises, so setting the property after the first getInstance
     * call does not change the URL in use; when the property is unset, the local default applies.
     */
    private static final String BASE_URL = System.getProperty("jhome.ezopen.url", "http://127.0.0.1:18080/");

    private final WisdomEyeService wisdomEyeService;

    private WisdomEyeHttpMethods() {
        // Built once, so every call below shares this one service proxy.
        wisdomEyeService = HttpMethods.retrofit(BASE_URL).create(WisdomEyeService.class);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation builds only one even if threads race to that call.
     */
    private static class SingletonHolder {
        private static final WisdomEyeHttpMethods INSTANCE = new WisdomEyeHttpMethods();
    }

    public static WisdomEyeHttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * For example, method "sms/send" with params {a=1} becomes
     * {"method":"sms/send","params":{"a":1}}; key order may differ because HashMap keeps none.
     */
    private static RequestBody methodBody(String method, Map<String, Object> params) {
        Map<String, Object> body = new HashMap<>();
        body.put("method", method);
        body.put("params", params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body));
    }

    /**
     * subscribeOn moves the request onto the io pool; observeOn makes every observer callback,
     * onError included, run on the main thread.
     */
    private static <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Unlike the overload below, nothing is sent until the caller subscribes, and emissions arrive
     * on an io thread unless the caller adds observeOn.
     */
    public Observable<GetEzAccessTokenSubject> getEzAccessToken(Map<String, Object> mapData) {
        return wisdomEyeService.getEzAccessToken(methodBody("token/get", mapData)).subscribeOn(Schedulers.io());
    }

    public void getEzAccessToken(Observer<GetEzAccessTokenSubject> observer, Map<String, Object> mapData) {
        toSubscribe(wisdomEyeService.getEzAccessToken(methodBody("token/get", mapData)), observer);
    }

    public void getEzVerCode(Observer<GetEzRegVerCodeSubject> observer, Map<String, Object> mapData) {
        toSubscribe(wisdomEyeService.getEzVerCode(methodBody("sms/send", mapData)), observer);
    }

    public void openYSService(Observer<GetEzRegVerCodeSubject> observer, Map<String, Object> mapData) {
        toSubscribe(wisdomEyeService.openYSService(methodBody("service/open", mapData)), observer);
    }

    public void getDevVerInfo(Observer<GetDevVerInfoSubject> observer, String accessToken, String deviceSerial) {
        toSubscribe(wisdomEyeService.getDevVerInfo(accessToken, deviceSerial), observer);
    }

    /**
     * The stream is typed Object, so callers convert the parsed answer themselves; paging here
     * takes ints, while getEzFriendList takes strings.
     */
    public Observable<Object> getDeviceList(String accessToken, int pageStart, int pageSize) {
        return wisdomEyeService.getDeviceList(accessToken, pageStart, pageSize).subscribeOn(Schedulers.io());
    }

    public Observable<EzFriendListSubject> getEzFriendList(String accessToken, String pageStart, String pageSize) {
        return wisdomEyeService.getEzFriendList(accessToken, pageStart, pageSize).subscribeOn(Schedulers.io());
    }

    public Observable<EzAddFriendSubject> addEzFriend(String accessToken, String phone, String requestMsg) {
        return wisdomEyeService.addEzFriend(accessToken, phone, requestMsg).subscribeOn(Schedulers.io());
    }
}
