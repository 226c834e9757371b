/*
 * Holds one process-wide Retrofit for the cloud API, created lazily by the first initialize(token)
 * call and handed out by getRetrofit. Later initialize calls only swap the stored token, which the
 * auth interceptor reads on every request. The timeouts, base URL and logging level therefore stay
 * as they were at the first call.
 */
package com.obroria.openapi.cloud.client;

import com.obroria.openapi.cloud.ClientConfig;
import com.obroria.openapi.cloud.client.converter.FastJsonConverterFactory;
import com.obroria.openapi.utils.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    private ApiClient() {
    }


    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile ApiClient instance;


    private Retrofit retrofit;
    /**
     * Read only while the client is first built, so it must be set before the first initialize to
     * have any effect.
     */
    static boolean debugLogging;

    /**
     * Read at each request rather than fixed into the client, which is why a new token needs no
     * rebuild.
     */
    private String token;

    private Interceptor createAuthInterceptor() {
        Interceptor authInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request authorised = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("X-Kiwik-Client-Id", ClientConfig.clientId)
                        .addHeader("Authorization", "Bearer " + token)
                        .build();

                Logger.debugLog(ApiClient.class.getSimpleName(), "Authorization header added");
                return chain.proceed(authorised);
            }
        };
        return authInterceptor;
    }

    private void initClient(String token) {
        this.token = token;
        // Built once; when retrofit is already set, a call only replaces the token.
        if (retrofit == null) {
            // The auth interceptor is an application interceptor, so it runs once per call. The
            // logging one is a network interceptor and therefore shows the headers the auth
            // interceptor added.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .addInterceptor(createAuthInterceptor())
                    .addNetworkInterceptor(createLoggingInterceptor())
                    .retryOnConnectionFailure(true)
                    .build();

            // The base URL comes from the obroria.api.url system property when it is set at first
            // build.
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(System.getProperty("obroria.api.url", "https://api.smartlock.example"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
        }
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private Interceptor createLoggingInterceptor() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs headers and bodies of every request and response; NONE logs nothing.
        httpLoggingInterceptor.setLevel(debugLogging ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        return httpLoggingInterceptor;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void initialize(String token) {
        initClient(token);
    }
}
