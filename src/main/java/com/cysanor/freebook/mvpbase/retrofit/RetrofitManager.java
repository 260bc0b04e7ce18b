/*
 * Process-wide factory for Retrofit services. createService normalizes the base url, then reuses
 * or builds a Retrofit for it with the scalars converter and the RxJava2 adapter; all of them
 * share one OkHttp client with 10-second connect and read timeouts.
 */
package com.cysanor.freebook.mvpbase.retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds Retrofit services that answer as RxJava observables of plain strings, one Retrofit per
 * base url, sharing one OkHttp client.
 */
public class RetrofitManager {

    private static final RetrofitManager instance = new RetrofitManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static RetrofitManager getInstance() {
        return instance;
    }

    private RetrofitManager() {
    }

    /**
     * Synchronized because the cache is a plain HashMap shared by all callers.
     */
    public synchronized <T> T createService(String baseUrl, Class<T> service) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit.create(service);
    }
}
