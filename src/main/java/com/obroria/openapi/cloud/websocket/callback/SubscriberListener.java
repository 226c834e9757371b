/*
 * Callback contract with a start hook, message and failure callbacks keyed by topic, and an
 * ApiException error hook.
 */
package com.obroria.openapi.cloud.websocket.callback;

import com.obroria.openapi.cloud.websocket.ApiException;

public interface SubscriberListener {
    void onStart();

    void onNext(String topic, String message);

    void onFail(String topic, String err);

    void onError(ApiException e);
}
