/*
 * Builds a deferred call that refreshes an access token over HTTP, running on the io scheduler
 * once subscribed.
 */
package com.obroria.openapi.cloud;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TokenApi {

    /**
     * Posts {"auth_type":"refresh_token","credential":token} with the client id header to a URL
     * taken from a system property or its default; the raw Response is emitted without any status
     * check, and the subscriber must close it.
     */
    static Observable<Response> refreshToken(String token) {
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                MediaType mediaType = MediaType.parse("application/json");
                JSONObject body = new JSONObject();
                body.put("auth_type", "refresh_token");
                body.put("credential", token);
                RequestBody requestBody = RequestBody.create(mediaType, body.toJSONString());
                Request request = new Request.Builder()
                        .url(System.getProperty("obroria.token.url", "https://h5.vendor.example/restapi/auth/tokens"))
                        .addHeader("X-Kiwik-Client-Id", ClientConfig.clientId)
                        .post(requestBody)
                        .build();

                // The blocking execute is acceptable here because subscribeOn moves the call onto
                // an io thread; network failures reach the subscriber's onError.
                return CloudAPI.getInstance().getHttpClient().newCall(request).execute();
            }
        }).subscribeOn(Schedulers.io());
    }

}
