/*
 * Wraps a NetRequest whose HTTP outcome goes to an optional ResponseListener: a response becomes a
 * NetResponse tied to this request, and an exception goes to onError.
 */
package com.fenvozo.ffmob.common.network;

import com.fenvozo.ffmob.common.FFTLogger;

import org.apache.http.HttpResponse;

public class PlainRequest extends NetRequest {

    private static final String TAG = "PlainRequest";

    private final ResponseListener listener;

    public PlainRequest(String url, Method method, byte[] requestBody, ResponseListener listener) {
        super(url, method, requestBody);
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // With no listener, a successful response is dropped silently.
        if (listener != null) {
            NetResponse res = new NetResponse(response, this);
            listener.onSuccess(this, res);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Failures without a listener are logged with the request URL instead of being lost.
        if (listener == null) {
            FFTLogger.error(TAG, "Exception for plain Request to url:" + getUrl(), e);
        } else {
            listener.onError(e);
        }
    }

    public static interface ResponseListener {
        public void onSuccess(PlainRequest req, NetResponse res);

        public void onError(Exception e);
    }

}
