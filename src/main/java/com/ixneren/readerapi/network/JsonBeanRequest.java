/*
 * Sends a POST to the URL of a RawRequestSpec, taking the headers, body bytes and content type
 * from that spec. The first constructor parses the reply into a BaseBean subclass and reports
 * either the result or a RequestDataException through one ResponseCallback call, mapping Volley
 * error types to user-facing messages. The second constructor hands the raw string to a
 * RequestFuture so that a caller can wait on it. The spec is kept in a field because Volley reads
 * the headers and body after construction.
 */
package com.ixneren.readerapi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.readerapi.entity.BaseBean;
import com.ixneren.readerapi.network.request.RequestDataException;

import java.util.Map;

public class JsonBeanRequest<T> extends StringRequest {
    private static final String LOG_TAG = "j";

    private com.ixneren.readerapi.network.request.RawRequestSpec requestConfig;

    public JsonBeanRequest(final Class<T> clazz, final com.ixneren.readerapi.network.request.ResponseCallback callback, com.ixneren.readerapi.network.request.RawRequestSpec requestConfig) {
        super(Method.POST, requestConfig.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(LOG_TAG, response);
                // Every reply goes through parseJson, with no string passthrough, so clazz must be
                // a BaseBean subclass on this path.
                deliverParsedResponse(response, callback, clazz);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(LOG_TAG, error.getMessage());
                // NoConnectionError extends NetworkError, so it is tested first to keep its more
                // specific message.
                if (error instanceof TimeoutError) {
                    callback.onResponse(null, new RequestDataException("网络请求超时", error));
                } else if (error instanceof NoConnectionError) {
                    callback.onResponse(null, new RequestDataException("没有发现可用的网络，请您检查您的网络", error));
                } else if (error instanceof NetworkError) {
                    callback.onResponse(null, new RequestDataException("连接网络失败，请您检查您的网络", error));
                } else if (error instanceof ServerError) {
                    callback.onResponse(null, new RequestDataException("服务器发生了错误，请联系管理员", error));
                } else {
                    callback.onResponse(null, new RequestDataException(error.getMessage(), error));
                }
            }
        });

        this.requestConfig = requestConfig;
    }

    /**
     * Both success and error go to the future, so get() on it returns the raw body or throws an
     * ExecutionException wrapping the VolleyError. No parsing happens on this path.
     */
    public JsonBeanRequest(Class<T> clazz, RequestFuture<String> listener, com.ixneren.readerapi.network.request.RawRequestSpec requestConfig) {
        super(Method.POST, requestConfig.getUrl(), listener, listener);

        this.requestConfig = requestConfig;
    }

    private static <T> void deliverParsedResponse(String responseBody,
                                                       com.ixneren.readerapi.network.request.ResponseCallback callback,
                                                       Class<T> clazz) {
        // A null class yields a -1 parse error instead of a result.
        if (clazz != null) {
            try {
                // The class is instantiated through its no-argument constructor only to call
                // parseJson. Reflection failures become the same -1 parse error.
                BaseBean object = (BaseBean) clazz.newInstance();
                callback.onResponse(object.parseJson(responseBody), null);
            } catch (InstantiationException e) {
                e.printStackTrace();
                callback.onResponse(null, new RequestDataException(-1, "解析问题"));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                callback.onResponse(null, new RequestDataException(-1, "解析问题"));
            }
        } else {
            callback.onResponse(null, new RequestDataException(-1, "解析问题"));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return requestConfig.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestConfig.getBodyBytes();
    }

    @Override
    public String getBodyContentType() {
        // Volley sends the value returned here as the Content-Type header.
        return requestConfig.getBody();
    }
}
