/*
 * Sends a RawRequestSpec as a Volley POST whose body bytes, content type and extra headers come
 * from the spec. Its result is read synchronously through a RequestFuture registered as both the
 * success and the error listener. NetworkApi.executeRawRequest enqueues it and then calls
 * getResult, which blocks until the request succeeds or fails.
 */
package com.ixneren.readerapi.network.request;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class RawBlockRequest extends StringRequest {
    private RawRequestSpec spec;
    private RequestFuture<String> listener;

    public RawBlockRequest(RawRequestSpec spec, RequestFuture<String> listener) {
        super(Method.POST, spec.getUrl(), listener, listener);
        LogUtil.w(this, "BlockRequest url is " + spec.getUrl());
        this.spec = spec;
        this.listener = listener;
        // A 30-second timeout with zero retries, so a slow or failed request ends after a single
        // attempt; the backoff multiplier has no effect without retries.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Blocks with no timeout, so the request must be queued first.
     */
    public String getResult() throws ExecutionException, InterruptedException {
        return listener.get();
    }

    // Device and app parameters sent with every request as headers.
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        GlobalApp global = GlobalApp.getInstance();
        params.put("uid", global.getMyUserId() + "");
        params.put("cnid", global.getCnid());
        params.put("imei", DeviceInfo2.getImei());
        params.put("version", global.getVersionName());
        params.put("imsi", DeviceInfo2.getImsi());
        params.put("umeng", global.getCnName());
        params.put("packname", global.getPackageName());
        params.put("oscode", Build.VERSION.SDK_INT + "");
        params.put("model", Build.MODEL);
        params.put("vcode", global.getVersionCode() + "");
        params.put("other", "a");
        params.put("channelId", global.getCnid());
        params.put("platform", "android");
        params.put("oaid", DeviceInfo2.getOaid());
        try {
            params.put("mac", URLEncoder.encode(DeviceInfo2.getDeviceId(), "UTF-8"));
            params.put("appname", URLEncoder.encode("xmd", "utf-8"));
            params.put("brand", URLEncoder.encode(Build.BRAND, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> extraParams = spec.getHeaders();
        if (extraParams == null) {
            extraParams = buildCommonParams();
        } else {
            // The common values are added after the spec's headers, so on a shared key they
            // replace the spec's value, the reverse of BlockRequest. The map the spec returns is
            // changed in place.
            extraParams.putAll(buildCommonParams());
        }

        return extraParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return spec.getBodyBytes();
    }

    @Override
    public String getBodyContentType() {
        // The spec's getBody string becomes the Content-Type header value, not the body.
        return spec.getBody();
    }
}
