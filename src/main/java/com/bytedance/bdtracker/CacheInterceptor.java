/*
 * OkHttp interceptor that picks network or cache by connectivity and rewrites the response's
 * Cache-Control header to match.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

import com.ixneren.readerapi.utils.DeviceInfo2;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Online requests bypass the cache; offline ones use only cached data, and OkHttp answers
        // with a 504 response when nothing is cached.
        if (DeviceInfo2.isOnline()) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
        } else {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        // Connectivity is checked again here, so the header follows the state after the call:
        // max-age 3600 seconds online, max-stale 86400 seconds offline.
        if (DeviceInfo2.isOnline()) {
            //缓存超时时间1个小时
            int maxAge = 60 * 60;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            //过期缓存最长可用1天
            int maxStale = 60 * 60 * 24;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();

        }
    }
}
