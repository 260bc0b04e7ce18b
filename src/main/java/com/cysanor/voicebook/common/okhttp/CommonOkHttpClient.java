package com.cysanor.voicebook.common.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttp client of the voice book module.
 */
public class CommonOkHttpClient {

    private static final int TIME_OUT = 30;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .followRedirects(true)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Returns the call for the request; the caller enqueues or executes it.
     */
    public static Call sendRequest(Request request) {
        return client.newCall(request);
    }
}
