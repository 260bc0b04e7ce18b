/*
 * Wraps a Volley string request whose method and URL come from a ParamRequestSpec, and turns its
 * outcome into exactly one ResponseCallback call. On success the body is logged and handed to
 * deliverParsedResponse, which either passes the string through or parses it into a BaseBean
 * subclass. On failure the Volley error type is mapped to a RequestDataException with a
 * user-facing message. Every request sends a set of device and app fields as headers, with the
 * spec's extra parameters merged on top, and the same extra parameters are also returned as form
 * parameters.
 */
package com.ixneren.readerapi.network;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.entity.BaseBean;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * App请求类
 *
 */
public class AppApiRequest<T> extends StringRequest {

    private static final String LOG_TAG = "l";


    /**
     * Kept so that getHeaders and getParams can read the spec's extra parameters when Volley asks
     * for them, which happens after construction.
     */
    private com.ixneren.readerapi.network.request.ParamRequestSpec requestDefinition;

    public AppApiRequest(final Class<T> clazz, final com.ixneren.readerapi.network.request.ResponseCallback<T> callback, final com.ixneren.readerapi.network.request.ParamRequestSpec requestDefinition) {
        // The listeners are created before the field is assigned, so they capture the constructor
        // argument requestDefinition rather than reading the field.
        super(requestDefinition.getMethod(), requestDefinition.buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("Request ", requestDefinition.getPath());
                LogUtil.d("Request ", response);
                deliverParsedResponse(response, requestDefinition, callback, clazz);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(LOG_TAG, error.getMessage());
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or its more specific no-network message would never be chosen.
                if (error instanceof TimeoutError) {
                    callback.onResponse(null, new RequestDataException("网络请求超时", error));
                } else if (error instanceof NoConnectionError) {
                    callback.onResponse(null, new RequestDataException("没有发现可用的网络，请您检查您的网络", error));
                } else if (error instanceof NetworkError) {
                    callback.onResponse(null, new RequestDataException("连接网络失败，请您检查您的网络", error));
                } else if (error instanceof ServerError) {
                    callback.onResponse(null, new RequestDataException("服务器发生了错误，请联系管理员", error));
                } else {
                    // Any other error type, such as an auth or parse failure, passes Volley's own
                    // message through, and that message may be null.
                    callback.onResponse(null, new RequestDataException(error.getMessage(), error));
                }
            }
        });
        this.requestDefinition = requestDefinition;
        LogUtil.d(LOG_TAG, "Request url " + requestDefinition.buildUrl());
        LogUtil.d(LOG_TAG, "Request method " + requestDefinition.getMethod());
    }

    private static <T> void deliverParsedResponse(String responseBody, com.ixneren.readerapi.network.request.ParamRequestSpec requestDefinition, com.ixneren.readerapi.network.request.ResponseCallback callback, Class<T> clazz) {
        // A null class gives nothing to parse into, so the callback gets a -1 parse error instead
        // of a result.
        if (clazz != null) {
            // String 类型直接返回原始响应
            if (String.class.getName().equals(clazz.getName())) {
                callback.onResponse(responseBody, null);
            } else {
                try {
                    // The class needs a public no-argument constructor. The fresh instance only
                    // serves to call parseJson, and its return value is what the callback
                    // receives. A missing or inaccessible constructor lands in the catch blocks
                    // below and reports the same -1 parse error.
                    BaseBean object = (BaseBean) clazz.newInstance();
                    callback.onResponse(object.parseJson(responseBody), null);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    callback.onResponse(null, new RequestDataException(-1, "解析问题"));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    callback.onResponse(null, new RequestDataException(-1, "解析问题"));
                }
            }
        } else {
            callback.onResponse(null, new RequestDataException(-1, "解析问题"));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call, so merging extra parameters never changes a map shared
        // between requests.
        Map<String, String> commonParams = buildCommonParams();

        if (requestDefinition != null) {
            Map<String, String> extraParams = requestDefinition.getExtraParams();
            if (extraParams != null) {
                // putAll lets the spec override any common field with the same key. For example, a
                // spec entry named uid replaces the user id taken from GlobalApp.
                commonParams.putAll(extraParams);
            }
        }

        return commonParams;
    }

    private static Map<String, String> buildCommonParams() {
        Map<String, String> commonParams = new HashMap<String, String>();
        GlobalApp globalApp = GlobalApp.getInstance();

        commonParams.put("uid", "" + globalApp.getMyUserId());
        commonParams.put("cnid", globalApp.getCnid());
        commonParams.put("imei", DeviceInfo2.getImei());
        commonParams.put("version", globalApp.getVersionName());
        commonParams.put("imsi", DeviceInfo2.getImsi());
        commonParams.put("umeng", globalApp.getCnName());
        commonParams.put("packname", globalApp.getPackageName());
        commonParams.put("oscode", android.os.Build.VERSION.SDK_INT + "");
        commonParams.put("model", android.os.Build.MODEL);
        commonParams.put("vcode", "" + globalApp.getVersionCode());
        commonParams.put("other", "a");
        // channelId repeats the cnid value under a second key.
        commonParams.put("channelId", globalApp.getCnid());
        commonParams.put("platform", "android");
        commonParams.put("oaid", DeviceInfo2.getOaid());
        // The three values in this block are URL-encoded. If an encode call throws, the entries
        // after it are skipped, but the fields added above stay and the map is still returned.
        try {
            commonParams.put("mac", URLEncoder.encode(DeviceInfo2.getDeviceId(), "UTF-8"));
            commonParams.put("appname", URLEncoder.encode("xmd", "utf-8"));
            commonParams.put("brand", URLEncoder.encode(android.os.Build.BRAND, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        LogUtil.d(LOG_TAG, "getParams >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + requestDefinition.getExtraParams());
        // Volley sends these as a form-encoded body only for methods that carry a body, such as
        // POST. For GET they are not sent this way, although the same entries still travel as
        // headers through getHeaders.
        return requestDefinition.getExtraParams();

    }

}
