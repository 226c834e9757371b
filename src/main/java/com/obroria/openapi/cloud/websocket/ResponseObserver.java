/*
 * Delivers the first reply on a WebSocket request stream to a SubscriberListener2, then disposes
 * itself, so at most one reply is handled. The message payload is parsed as JSON into
 * ErrorResponse when the header name is "ErrorResponse", and into the requested type otherwise.
 * Stream errors are converted with ApiException.handleException. A stream that completes before
 * any item is reported as a failure.
 */
package com.obroria.openapi.cloud.websocket;

import com.alibaba.fastjson.JSONObject;
import com.obroria.openapi.cloud.websocket.bean.WSMessage;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;

import io.reactivex.observers.DisposableObserver;

public class ResponseObserver<T> extends DisposableObserver<WSMessage> {

    private SubscriberListener2<T> listener;
    private Class<T> responseType;

    public ResponseObserver(SubscriberListener2<T> listener, Class<T> responseType) {
        this.listener = listener;
        this.responseType = responseType;
    }


    @Override
    public void onNext(WSMessage message) {

        if (listener!=null){
            // The name must match exactly; any other name, including a different case, is treated
            // as success.
            if (message.getHeader().getName().equals("ErrorResponse")){
                listener.onFail(JSONObject.parseObject(message.getPayload(),ErrorResponse.class));
            }else{
                listener.onSuccess(JSONObject.parseObject(message.getPayload(),responseType));
            }

        }
        // Disposing cuts off the upstream, which keeps emitting, so later messages with the same
        // id are ignored.
        dispose();
    }

    @Override
    public void onError(Throwable e) {
        ApiException exception=ApiException.handleException(e);
        if (listener!=null){
            listener.onError(exception);
        }
        dispose();
    }

    /**
     * Runs only if the upstream completes before it emits an item; the failure text uses 10002,
     * the same number as ApiException.TIMEOUT_EXCEPTION.
     */
    @Override
    public void onComplete() {
        if (listener!=null){
            ErrorResponse timeout=new ErrorResponse();
            timeout.setErrorCode("time out 10002");
            listener.onFail(timeout);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener!=null){
            listener.onStart();
        }
    }
}
