/*
 * Generic callback for a request's start, its typed result, or its ApiException failure.
 */
package com.obroria.openapi.cloud.callback;

import com.obroria.openapi.cloud.websocket.ApiException;

public interface RequestCallback<T> {

    void onStart();

    void onSuccess(T t);

    void onError(ApiException exception);
}
