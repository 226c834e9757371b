/*
 * Retrofit interface for one BroadLink OAuth call, resolved against the base URL of the Retrofit
 * instance.
 */
package com.lordato.jhome.api.services.wisdomeye;

import com.lordato.jhome.api.entity.smarthome.BroadLinkTokenSubject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 博联api
 */
public interface BroadLinkService {
    /**
     * The three strings go in the URL query, and Retrofit leaves out any that are null. The body
     * is sent as given. The request runs only when the Observable is subscribed.
     */
    @POST("oauth/v2/login/info")
    Observable<BroadLinkTokenSubject> get_AccessTokenBrodlink(@Query("response_type") String response_type,
                                                              @Query("client_id") String client_id,
                                                              @Query("redirect_uri") String redirect_uri,
                                                              @Body RequestBody body);
}
