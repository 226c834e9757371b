/*
 * Talks HTTP to a device's local setup endpoint: ping checks that it answers, scanWifi fetches the
 * Wi-Fi networks it sees, and configureDevice posts network credentials and builds an
 * ObroriaDeviceAt from the reply. Each request runs as a blocking OkHttp call on the io scheduler
 * and reports to an ActionCallback on the Android main thread. Its Disposable is added to a shared
 * set that cancelAll clears. The base URL comes from the obroria.ap.url system property, or else
 * from a built-in default.
 */
package com.obroria.openapi.search;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obroria.openapi.callback.ActionCallback;
import com.obroria.openapi.cloud.websocket.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceSearchClient implements DeviceSearchApi {

    /**
     * One client is shared by every request, so cancelAll can reach all calls through its
     * dispatcher.
     */
    private OkHttpClient httpClient;
    /**
     * Collects each request's subscription. cancelAll clears the set rather than disposing it, so
     * later requests can still be added.
     */
    private CompositeDisposable disposables;

    /**
     * Connecting may take at most 5 seconds and each read at most 10, so a silent device surfaces
     * as a timeout exception through onFailed.
     */
    public DeviceSearchClient() {
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        disposables = new CompositeDisposable();
    }

    public void cancelAll() {
        // Subscriptions are disposed first so their callbacks stop; the HTTP calls are cancelled
        // after that.
        disposables.clear();
        Dispatcher dispatcher = httpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Calls onSuccess only when the JSON body parses to a status of success. Any other status
     * calls onFailed with null, and a network or parse exception calls onFailed with that
     * throwable.
     */
    public void ping(final ActionCallback<String> callback) {

        final Observable<String> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Request request = new Request.Builder()
                        .url(System.getProperty("obroria.ap.url", "http://192.168.4.1:8080") + "/ping")
                        .get()
                        .build();
                return httpClient.newCall(request).execute().body().string();
            }
        });

        // subscribeOn moves the request off the main thread, and observeOn brings the callback
        // back to it, so callers may touch the UI inside the callback.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        PingResponse pingResponse = JSONObject.parseObject(body, PingResponse.class);
                        if (pingResponse.getStatus().equals("success")) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        callback.onFailed(throwable);
                    }
                });
        // Kept so that cancelAll can drop this request's callback.
        disposables.add(disposable);
    }

    /**
     * Returns the raw Response and decides downstream. A positive Content-Length header leads to
     * parsing the body as a JSON array of WifiScanResult; a length of 0 calls onFailed with null.
     */
    public void scanWifi(final ActionCallback<List<WifiScanResult>> callback) {

        final Observable<Response> observable = Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                final Request request = new Request.Builder()
                        .url(System.getProperty("obroria.ap.url", "http://192.168.4.1:8080") + "/wifiscan")
                        .get()
                        .build();
                return httpClient.newCall(request).execute();
            }
        });
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(@NonNull Response response) throws Exception {
                        int contentLength = Integer.parseInt(response.header("Content-Length"));
                        if (contentLength > 0) {
                            List<WifiScanResult> wifiScanResults = JSONObject.parseArray(response.body().string(), WifiScanResult.class);
                            callback.onSuccess(wifiScanResults);
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        callback.onFailed(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Posts ssid, password and uid as JSON to /settings. The reply's mac object becomes the
     * device's mac map, pk is copied over, and masterDid is set to an empty string. Errors from
     * the network, parsing or the vendor check all reach onFailed.
     */
    public void configureDevice(String ssid, String password, String uid, final ActionCallback<ObroriaDeviceAt> callback) {
        final HttpDevicePostParameter devicePost = new HttpDevicePostParameter();
        devicePost.setSsid(ssid);
        devicePost.setPassword(password);
        devicePost.setUid(uid);

        Observable<Response> observable = Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, JSONObject.toJSONString(devicePost));
                final Request request = new Request.Builder()
                        .url(System.getProperty("obroria.ap.url", "http://192.168.4.1:8080") + "/settings")
                        .post(body)
                        .build();
                return httpClient.newCall(request).execute();
            }
        });
        // Because subscribeOn applies upstream, map also runs on the io thread, so the response
        // body is read off the main thread.
        Disposable disposable = observable.map(new Function<Response, ObroriaDeviceAt>() {
            @Override
            public ObroriaDeviceAt apply(@NonNull Response response) throws Exception {
                // The body is parsed once to a JSONObject. Its mac object is then re-serialized
                // and read back as a plain Map for the device record.
                JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                ObroriaDeviceAt obroriaDevice = new ObroriaDeviceAt();
                // The vendor check uses equals against a boxed Integer, so only a vendor value
                // that parses as an Integer equal to 0x25 passes.
                Map<String, Object> obroRia = JSONObject.parseObject(jsonObject.getJSONObject("mac").toJSONString(), new TypeReference<Map<String, Object>>() {
                });
                // reject devices that report a different vendor id
                if (!obroRia.get("vendor").equals(0x25)) {
                    // Thrown inside map, so it ends the stream and is passed to onFailed instead
                    // of onSuccess.
                    throw new ApiException(ApiException.DEVICE_NOT_SUPPORT);
                }
                obroriaDevice.setMac(obroRia);
                obroriaDevice.setMasterDid("");
                obroriaDevice.setPk(jsonObject.getString("pk"));
                return obroriaDevice;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ObroriaDeviceAt>() {
                    @Override
                    public void accept(@NonNull ObroriaDeviceAt obroriaDeviceAt) throws Exception {
                        callback.onSuccess(obroriaDeviceAt);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        callback.onFailed(throwable);
                    }
                });
        disposables.add(disposable);
    }
}
