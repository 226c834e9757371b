/*
 * Declares the cloud REST calls for Retrofit, each returning an RxJava Observable whose body
 * FastJson converts. getDeviceEvent instead keeps the raw Response so its caller can read the
 * headers.
 */
package com.obroria.openapi.cloud.http.api;

import com.obroria.openapi.cloud.http.bean.GroupResult;
import com.obroria.openapi.cloud.http.bean.UserInfoResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IOpenApi {


    /**
     * Paths start with a slash, so Retrofit resolves them against the host root and drops any path
     * in the base URL.
     */
    @POST("/groups")
    Observable<GroupResult> createGroup(@Body ConcurrentHashMap params);

    @GET("/devices/{did}/events")
    Observable<Response<ResponseBody>> getDeviceEvent(@Path("did") String did, @Query("page") int page, @Query("per_page") int per_page);

    @GET("/group/{gid}")
    Observable<GroupResult> getGroup(@Path("gid") String gid);


    @GET("/groups")
    Observable<List<GroupResult>> getGroups();

    @GET("/user")
    Observable<UserInfoResult> getUserInfo();


}
