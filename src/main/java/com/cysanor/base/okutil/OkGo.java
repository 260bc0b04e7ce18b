/*
 * Process-wide network settings holder and request factory. getInstance lazily builds one instance
 * with double-checked locking. The init and set methods can be chained to store the Application,
 * OkHttpClient, cache mode, cache time and retry count. The static get and post methods create
 * request objects, and runOnMain lets callbacks reach the main thread.
 */
package com.cysanor.base.okutil;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cysanor.base.okutil.cache.CacheMode;
import com.cysanor.base.okutil.request.GetRequest;
import com.cysanor.base.okutil.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：保存全局 OkHttpClient、缓存模式、缓存时间与重试次数，创建 GET/POST 请求
 */
public class OkGo {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile OkGo instance;

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    /**
     * Stays -1 until setCacheTime is called.
     */
    private long cacheTime = -1L;
    private int retryCount = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application application) {
        this.context = application;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.okHttpClient = client;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        // Negative counts are clamped, so -3 is stored as 0.
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public Application getContext() {
        return context;
    }

    /**
     * Synchronized so concurrent first calls share one default client when none was set; a later
     * setOkHttpClient replaces it.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is posted and runs later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
