/*
 * Singleton facade over the Retrofit proxy for IOpenApi: most methods pass straight through,
 * createGroup builds the JSON body, and getDeviceEvent reshapes a page of events into Base64
 * records. The proxy is created from ApiClient's Retrofit when the instance is first requested, so
 * ApiClient.initialize must already have run. Otherwise getRetrofit yields null and creation
 * fails.
 */
package com.obroria.openapi.cloud.http.api;

import com.alibaba.fastjson.JSON;
import com.obroria.openapi.cloud.client.ApiClient;
import com.obroria.openapi.cloud.http.bean.DeviceEventResult;
import com.obroria.openapi.cloud.http.bean.GroupResult;
import com.obroria.openapi.cloud.http.bean.UserInfoResult;
import com.obroria.openapi.cloud.websocket.bean.response.GetRecordsResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class OpenApi {

    private IOpenApi openApi;

    private OpenApi() {
        Retrofit retrofit = ApiClient.getInstance().getRetrofit();
        openApi = retrofit.create(IOpenApi.class);
    }

    public static OpenApi getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, without explicit locking.
     */
    private static class InnerHolder {
        private static final com.obroria.openapi.cloud.http.api.OpenApi INSTANCE = new OpenApi();
    }



    public Observable<GroupResult> createGroup(String groupName) {
        // FastJson serialises this map as an object with one "name" key. ConcurrentHashMap rejects
        // null values, so a null groupName throws here.
        ConcurrentHashMap params = new ConcurrentHashMap();
        params.put("name", groupName);
        return openApi.createGroup(params);
    }

    /**
     * Loads one page of events of a device; pagination comes from the response headers
     * and every event is encoded as a Base64 record.
     */
    public Observable<GetRecordsResponse> getDeviceEvent(final String did, final int page, final int per_page) {
        // The map step runs on whatever thread delivers the HTTP result; only observers after
        // observeOn move to the computation scheduler.
        return openApi.getDeviceEvent(did, page, per_page)
                .map(new Function<Response<ResponseBody>, GetRecordsResponse>() {
                    @Override
                    public GetRecordsResponse apply(Response<ResponseBody> response) throws Exception {
                        GetRecordsResponse getRecordsResponse= new GetRecordsResponse();
                         // Each pagination header must be present and numeric, or parseInt throws
                         // and the Observable ends with an error.
                         getRecordsResponse.set_pagination(new GetRecordsResponse.PaginationBean(Integer.parseInt(response.headers().get("x-pagination-current-page")),
                                Integer.parseInt(response.headers().get("x-pagination-per-page")),Integer.parseInt(response.headers().get("x-pagination-total-count"))));
                        // The body can be read only once, and it is parsed as a JSON array of
                        // events.
                        List<DeviceEventResult> deviceEventResults = JSON.parseArray(response.body().string(), DeviceEventResult.class);
                        getRecordsResponse.setDid(did);
                        int count = deviceEventResults.size();
                        List<String> records =new ArrayList<>();
                        getRecordsResponse.setRecords(records);
                        // Records keep the order of the body's array, one record per event.
                        for (int i = 0;i < count;i++){
                            records.add(deviceEventResults.get(i).toBase64());
                        }
                        return getRecordsResponse;
                    }
                }).observeOn(Schedulers.computation());

    }

    public Observable<GroupResult> getGroup(String gid) {
        return openApi.getGroup(gid);
    }

    public Observable<List<GroupResult>> getGroups() {
        return openApi.getGroups();
    }

    public Observable<UserInfoResult> getUserInfo() {
        return openApi.getUserInfo();
    }

}
