/*
 * Base of the okutil requests: a subclass builds the OkHttp request, and execute posts onStart
 * through OkGo.runOnMain, sends the call on OkGo's shared client and retries I/O failures up to
 * OkGo's retry count. The outcome reaches the AbsCallback as onSuccess or onError, each followed
 * by onFinish, both posted through runOnMain.
 */
package com.cysanor.base.okutil.request.base;

import com.cysanor.base.okutil.OkGo;
import com.cysanor.base.okutil.callback.AbsCallback;
import com.cysanor.base.okutil.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 请求基类：保存地址和标记，execute 用 OkHttp 异步执行，失败时按 OkGo 的重试次数重试，结果回到主线程
 */
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    /**
     * The cast lets setters chain in the subclass's own type, so new GetRequest<T>(url).tag(x) is
     * still a GetRequest.
     */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getBaseUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract okhttp3.Request buildRequest();

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        // If the subclass throws while building, for example on a bad url, the request ends in
        // onError with code -1 and no network call is made.
        try {
            request = buildRequest();
        } catch (final Exception e) {
            deliverError(callback, e, -1, null);
            return;
        }
        enqueue(request, callback, okGo.getRetryCount());
    }

    /**
     * Each failed attempt enqueues the same request again with one fewer retry, so a retry count
     * of 2 allows up to three attempts. A canceled call is not retried.
     */
    private void enqueue(final okhttp3.Request request, final AbsCallback<T> callback, final int retriesLeft) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(request, callback, retriesLeft - 1);
                } else {
                    deliverError(callback, e, -1, null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // A non-2xx status is not retried: it goes straight to onError with the HTTP
                    // code and reason.
                    if (!response.isSuccessful()) {
                        deliverError(callback, new IOException("HTTP " + response.code()), response.code(), response.message());
                        return;
                    }
                    // convertResponse runs on OkHttp's callback thread and must read the body
                    // before the finally closes it. An exception thrown while converting becomes
                    // onError with the response's code.
                    T body = callback.convertResponse(response);
                    final Response<T> result = Response.success(body, response.code(), response.message());
                    OkGo.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                            callback.onFinish();
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, e, response.code(), null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, Throwable e, int code, String message) {
        final Response<T> result = Response.error(e, code, message);
        OkGo.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
                callback.onFinish();
            }
        });
    }
}
