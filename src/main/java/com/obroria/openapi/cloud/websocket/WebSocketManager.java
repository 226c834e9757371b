/*
 * Keeps one application-wide OkHttp WebSocket to the cloud, reconnects it after failures, and
 * routes its traffic. connect() builds a retrying, shared Observable around SocketConnector; each
 * text frame becomes a WSMessage that the connection observer pushes into messageSubject.
 * request() and sendAndWait send a JSON frame and return messageSubject filtered to the reply with
 * the same message id. connectionState is written from OkHttp callbacks and disconnect(), read by
 * isConnected, and reported to state listeners on the main thread. init must run before
 * getInstance returns anything but null.
 */
package com.obroria.openapi.cloud.websocket;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.obroria.openapi.cloud.CloudAPI;
import com.obroria.openapi.cloud.CloudDefine;
import com.obroria.openapi.cloud.callback.WebSocketStateListener;
import com.obroria.openapi.cloud.websocket.bean.Header;
import com.obroria.openapi.cloud.websocket.bean.WSMessage;
import com.obroria.openapi.utils.Logger;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager {

    private static final String TAG= "a";
    /**
     * Replaced on each connection attempt and set to null by disconnect(); sendAndWait sends on
     * whichever socket is here when a request is subscribed.
     */
    private volatile WebSocket webSocket;
    private static volatile WebSocketManager instance;
    private boolean networkAvailable;
    private OkHttpClient httpClient;
    /**
     * A hot stream with no replay, so a subscriber sees only messages that arrive after it
     * subscribes.
     */
    private PublishSubject<WSMessage> messageSubject;
    private HashMap<Object, CompositeDisposable> disposablesMap= new HashMap<>();
    /**
     * Vector is synchronized, and notifyStateChange copies it before iterating, so listeners can
     * be added or removed while delivery is under way.
     */
    private Vector<WebSocketStateListener> stateListeners=new Vector<>();
    private Observable<WSEvent> eventObservable;
    //0 未连接, 1 正在连接, 2 已连接
    private volatile int connectionState =CloudDefine.WS_STATE_CLOSE;
    /**
     * Disposing this disposes the current SocketConnector emitter, which the socket callbacks
     * check so that they ignore a socket that has been replaced.
     */
    private Disposable connectionDisposable;

    private WebSocketManager(Application application) {
        // Connection attempts time out after 3 s, and the 10 s ping lets OkHttp detect a dead
        // peer, which it then reports through onFailure.
        httpClient=new okhttp3.OkHttpClient.Builder()

                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .connectTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .pingInterval(10,TimeUnit.SECONDS)
                .build();
        messageSubject=PublishSubject.create();
        NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity broadcasts only update networkAvailable; they never call connect() or
        // disconnect().
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 注册广播,监听网络的变化
        application.registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * The first call creates the instance and later calls do nothing, even with a different
     * Application; the null check is not synchronized.
     */
    public static void init(Application application){
        if (instance==null){
            instance=new WebSocketManager(application);
            Logger.d("iotcloud","init WebSocket");
        }
    }

    /**
     * Returns null until init has run.
     */
    public static WebSocketManager getInstance(){
        return instance;
    }

    /**
     * Each listener reads connectionState when its callback runs on the main thread, not when this
     * method is called, so an OPEN followed quickly by CLOSE can reach listeners as CLOSE twice.
     */
    private void notifyStateChange(){
        Observable.fromIterable(new ArrayList<>(stateListeners))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WebSocketStateListener>() {
                    @Override
                    public void accept(WebSocketStateListener webSocketStateListener) throws Exception {
                        webSocketStateListener.onStateChange(connectionState);
                    }
                });
    }

    /**
     * post message to socket server.
     */
    public Observable<WSMessage> request(final String namespace, final String name, final Object paylod){
        // The header's message id is passed to sendAndWait, which uses it to pick this request's
        // reply out of all incoming messages; fastjson serializes the payload into the "payload"
        // field.
        Header header= new Header();
        header.setName(name);
        header.setNamespace(namespace);
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("header",header);
        jsonObject.put("payload",paylod);
        return this.sendAndWait(header.getMessageId(),jsonObject.toJSONString());
    }

    /**
     * Builds the same frame as the Object overload; the map type only changes which overload a
     * caller binds to.
     */
    public Observable<WSMessage> request(final String namespace, final String name, final
    ConcurrentHashMap<String,Object> paylod){
        Header header=new Header();
        header.setName(name);
        header.setNamespace(namespace);
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("header",header);
        jsonObject.put("payload",paylod);
        return this.sendAndWait(header.getMessageId(),jsonObject.toJSONString());
    }
    /**
     * Only OPEN counts, so a socket that is still CONNECTING reports false.
     */
    public boolean isConnected(){
        return connectionState==CloudDefine.WS_STATE_OPEN;
    }
    /**
     * connect state change listener should be removed when not need.
     */
    public void removeStateListener(WebSocketStateListener listener){
        stateListeners.remove(listener);
    }

    public void disconnect(){
        // Disposing first marks the current emitter as disposed, so the failure from the socket
        // cancelled below returns early instead of reaching retry().
        if (connectionDisposable!=null&&!connectionDisposable.isDisposed()){
            connectionDisposable.dispose();
        }
        // clear() disposes every tagged request group, and emptying the map lets old tags start
        // new groups.
        for (Object key:disposablesMap.keySet()){
            disposablesMap.get(key).clear();
        }
        disposablesMap.clear();
        if (webSocket!=null){
            // cancel() drops the connection at once with no close handshake, and OkHttp reports
            // this through onFailure.
            webSocket.cancel();
        }
        webSocket=null;
        // The cancelled socket's own failure is ignored (its emitter is disposed), so the state is
        // reset here.
        connectionState=CloudDefine.WS_STATE_CLOSE;
        notifyStateChange();
    }

    public void addStateListener(WebSocketStateListener listener){
        stateListeners.add(listener);
    }

    /**
     * With a null tag, the disposable is never tracked, so neither removeDisposables nor
     * disconnect() can cancel it; disposables with the same tag join one group.
     */
    public void addDisposable(Disposable disposable, Object tag){
        if (tag==null){
            return;
        }
        if (disposablesMap.get(tag)!=null){
            disposablesMap.get(tag).add(disposable);
        }else{
            CompositeDisposable compositeDisposable=new CompositeDisposable();
            compositeDisposable.add(disposable);
            disposablesMap.put(tag,compositeDisposable);
        }
    }

    /**
     * Disposes every disposable registered under the tag, then forgets the tag; an unknown tag
     * does nothing.
     */
    public void removeDisposables(Object tag){
        if (disposablesMap.get(tag)!=null){
            disposablesMap.get(tag).clear();
            disposablesMap.remove(tag);
        }
    }


    /**
     * Tears down any existing connection first, so calling connect() twice still leaves one socket
     * and one subscription.
     */
    public void connect(){
        this.disconnect();
        // retry() resubscribes after every error with no limit, running SocketConnector again each
        // time. share() lets later subscribers join this one connection. Disposing it is not moved
        // to another thread (no unsubscribeOn): disconnect() must dispose the old emitter before
        // it cancels the old socket, or that socket's failure retries and opens a stray socket.
        eventObservable =Observable.create(new SocketConnector())
                .retry()
                .share()
                .subscribeOn(Schedulers.io())
                ;
        eventObservable.subscribe(new Observer<WSEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                // No other code in this class subscribes to eventObservable, so this subscription
                // alone keeps the shared connection alive.
                connectionDisposable=d;
            }

            @Override
            public void onNext(WSEvent wsEvent) {
                // Each successful open, including every reconnect, asks CloudAPI for the device
                // list.
                if (wsEvent.isConnected()){
                    CloudAPI.getInstance().reqDeviceList(null,null);
                }
                // Open events and empty events carry no message, so only received frames reach
                // messageSubject.
                if (wsEvent.getMessage()!=null) {
                    Logger.d(TAG, "rec: " + wsEvent.getMessage());
                    messageSubject.onNext(wsEvent.getMessage());
                }
            }


            @Override
            public void onError(Throwable e) {
                Logger.e(TAG,"",e);

            }

            @Override
            public void onComplete() {
                Logger.d(TAG,"websocket observable complete");
            }
        });
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Exposes every received message, whether or not a request is waiting for it.
     */
    public PublishSubject<WSMessage> getMessageSubject() {
        return messageSubject;
    }


    /**
     * 发送接口调用服务器。
     */
    private Observable<WSMessage> sendAndWait(final String msgId, final String json) {
        Logger.d(TAG,"sendRes: "+json);
        // The connection is checked when sendAndWait is called, not when its result is subscribed,
        // so a stream built while connected still tries to send later.
        if (this.isConnected()) {
            // Nothing is sent until subscription: the JSON is sent only once this subscriber
            // listens on messageSubject (mergeWith subscribes it first), so a quick reply is not
            // missed; every extra subscriber sends it again. The stream never completes on its own. ResponseObserver disposes after the first match, and 10 s
            // without an item fails with a TimeoutException.
            return this.messageSubject
                    .map(new Function<WSMessage, WSMessage>() {
                        @Override
                        public WSMessage apply(WSMessage message) throws Exception {
                            // This map runs before the id filter, so it checks the token on every
                            // incoming message; any message that arrives after the token lapses
                            // fails the request with TOKEN_EXPIRED.
                            if (CloudAPI.getInstance().getAccessToken() == null
                                    || !CloudAPI.getInstance().getAccessToken().isVaild()) {
                                throw new ApiException(ApiException.TOKEN_EXPIRED);
                            }
                            return message;
                        }
                    })
                    .filter(new Predicate<WSMessage>() {
                        @Override
                        public boolean test(WSMessage wsMessage) throws Exception {
                            // Messages that belong to other requests are dropped here, not
                            // answered.
                            return wsMessage.getHeader().getMessageId().equals(msgId);
                        }
                    })
                    .mergeWith(Completable.fromAction(new Action() {

                        @Override
                        public void run() throws Exception {
                            // Reads the webSocket field at subscription time, so the frame goes to
                            // whichever socket is current at that moment.
                            webSocket.send(json);
                        }
                    }))
                    .timeout(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread());
        }else{
            // The stream fails on subscription with TOKEN_EXPIRED if the token is missing or
            // invalid, and with WEBSOCKET_UNCONNECT otherwise; nothing is sent.
            return this.messageSubject
                    .doOnSubscribe(new Consumer<Disposable>() {

                        // Always throws; the branch only chooses the error code.
                        private void checkConnected(Disposable disposable) throws Exception {
                            if (CloudAPI.getInstance().getAccessToken() == null
                                    || !CloudAPI.getInstance().getAccessToken().isVaild()) {
                                throw new ApiException(ApiException.TOKEN_EXPIRED);
                            } else {
                                throw new ApiException(ApiException.WEBSOCKET_UNCONNECT);

                            }
                        }

                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            checkConnected(disposable);

                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Runs once per subscription, and retry() repeats the subscription after every error; each run
     * opens a new socket whose listener sends events into that run's emitter.
     */
    private final class SocketConnector implements ObservableOnSubscribe<WSEvent>{
        private void connectSocket(final ObservableEmitter<WSEvent> emitter) {

            // A missing or invalid token fails the attempt, and retry() then starts the next one.
            if (CloudAPI.getInstance().getAccessToken()==null){
                emitter.onError(new ApiException(ApiException.TOKEN_EXPIRED));
                return;
            }else if(!CloudAPI.getInstance().getAccessToken().isVaild()){
                emitter.onError(new ApiException(ApiException.TOKEN_EXPIRED));
                return;
            }
            Logger.d(TAG,"initWebSocket");
            // The obroria.ws.url system property can override the endpoint, and the access token
            // is sent in the query string.
            String wsUrl= System.getProperty("obroria.ws.url", "wss://ws.iot-cloud.example/")+"?access_token="+CloudAPI.getInstance().getAccessToken().getAccess_token();
            Request request=new Request.Builder().url(wsUrl).build();
            // Assigned before the handshake finishes, so the field can hold a socket that is not
            // open yet; connectionState shows which case applies.
            webSocket=WebSocketManager.this.httpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    Logger.d(TAG, "websocket open");
                    connectionState=CloudDefine.WS_STATE_OPEN;
                    notifyStateChange();
                    if (!emitter.isDisposed()) {
                        Logger.d(TAG, "websocket open open");
                        // This connected event is what makes connect()'s observer request the
                        // device list.
                        emitter.onNext(new WSEvent(true));
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    // Binary frames produce no event; only text frames are parsed.
                    super.onMessage(webSocket, bytes);
                    emitter.isDisposed();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if (!emitter.isDisposed()) {
                        // The payload is kept as a JSON string, and ResponseObserver later parses
                        // it into the requested type.
                        JSONObject jsonObject=JSONObject.parseObject(text);
                        WSMessage message=new WSMessage();
                        message.setHeader(jsonObject.getObject("header",Header.class));
                        message.setPayload(jsonObject.getString("payload"));
                        emitter.onNext(new WSEvent(message));

                    }

                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    Logger.d(TAG, "websocket closing");
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    Logger.d(TAG, "websocket closed");
                    // A socket that connect() has replaced no longer speaks for the connection.
                    if (emitter.isDisposed()) return;
                    // A normal close sets CLOSE but does not fail the emitter, so retry() does not
                    // start a reconnect; only onFailure does.
                    connectionState=CloudDefine.WS_STATE_CLOSE;
                    WebSocketManager.this.notifyStateChange();

                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    Logger.e(TAG,"onFailure",t);
                    // The replaced socket's failure (connect() cancels it) would mark the new
                    // connection closed.
                    if (emitter.isDisposed()) return;
                    connectionState=CloudDefine.WS_STATE_CLOSE;
                    WebSocketManager.this.notifyStateChange();
                    if (!emitter.isDisposed()) {
                        Logger.d(TAG, "onFailure");
                        // The error makes retry() resubscribe, which runs subscribe() again; since
                        // a socket now exists and is not open, that run waits 5 s before
                        // reconnecting.
                        emitter.onError(t);
                    }
                    Logger.d(TAG, emitter.isDisposed() + "");
                }


            });

        }

        @Override
        public void subscribe(ObservableEmitter<WSEvent> e) throws Exception {

            // True on a retry after a failure. After disconnect() the field is null, so the first
            // attempt connects at once.
            if (webSocket!=null&&!isConnected()){
                Logger.d(TAG,"websocket reconnect1");
                // On a thread named "main" the 5000 ms wait is skipped so that thread is not
                // blocked; subscribeOn(Schedulers.io()) normally keeps this off it.
                if (!"main".equals(Thread.currentThread().getName())){
                    long reconnectDelay= TimeUnit.SECONDS.toMillis(5);
                    SystemClock.sleep(reconnectDelay==0?1000:reconnectDelay);
                    // If disconnect() runs during the sleep, the emitter is disposed, and
                    // returning here ends the attempt without opening a socket.
                    if (e.isDisposed()) {
                        return;
                    }
                    e.onNext(WSEvent.empty());
                    // CONNECTING is set without notifying listeners, so they next hear of OPEN or
                    // CLOSE.
                    connectionState=CloudDefine.WS_STATE_CONNECTING;
                    Logger.d(TAG,"websocket reconnect");
                }
            }
            connectSocket(e);

        }
    }



    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Only Wi-Fi and mobile networks set true; another connected type, such as
                // Ethernet, leaves the previous value unchanged.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Logger.i("NetChange", "当前WiFi连接可用 ");
                    networkAvailable=true;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Logger.i("NetChange", "当前移动网络连接可用 ");
                    networkAvailable=true;
                }
            } else {
                Logger.i("NetChange", "当前没有网络连接，请确保你已经打开网络 ");
                networkAvailable = false;
            }


        }
    }
}
