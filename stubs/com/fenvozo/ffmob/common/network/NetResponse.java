/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the response to a request. */
package com.fenvozo.ffmob.common.network;

import org.apache.http.HttpResponse;

public class NetResponse {
    private final HttpResponse response;
    private final NetRequest request;

    public NetResponse(HttpResponse response, NetRequest request) {
        this.response = response;
        this.request = request;
    }
}
