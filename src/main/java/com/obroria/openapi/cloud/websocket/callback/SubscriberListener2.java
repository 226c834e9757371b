/*
 * Typed callback contract with a start hook, onSuccess carrying a result of type T, onFail
 * carrying an ErrorResponse, and ApiException errors.
 */
package com.obroria.openapi.cloud.websocket.callback;

import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;

public interface SubscriberListener2<T> {
    void onStart();

    void onSuccess(T result);

    void onFail(ErrorResponse response);

    void onError(ApiException e);
}
