/*
 * Builds a GET OkHttp request from the stored url and tag; sending, retrying and delivering the
 * result are left to the Request base.
 */
package com.cysanor.base.okutil.request;

import com.cysanor.base.okutil.request.base.Request;

/**
 * GET 请求
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        return new okhttp3.Request.Builder().url(url).tag(tag).get().build();
    }
}
