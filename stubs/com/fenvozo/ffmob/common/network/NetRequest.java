/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): one HTTP request (url, method, body) and its outcome callbacks. */
package com.fenvozo.ffmob.common.network;

import org.apache.http.HttpResponse;

public abstract class NetRequest {
    private final String url;
    private final Method method;
    private final byte[] requestBody;

    public NetRequest(String url, Method method, byte[] requestBody) {
        this.url = url;
        this.method = method;
        this.requestBody = requestBody;
    }

    public String getUrl() {
        return url;
    }

    public abstract void onResponse(HttpResponse response);

    public abstract void onFailure(Exception e);
}
