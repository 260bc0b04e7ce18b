/*
 * Wraps a ParamRequestSpec as a Volley string request whose outcome is read synchronously. The
 * constructor takes the method and URL from the spec and registers one RequestFuture as both the
 * success and the error listener. Once the request is added to a queue, getResult blocks until
 * Volley completes it either way. Headers are rebuilt on each getHeaders call from device and app
 * values, then merged with the spec's extra parameters.
 */
package com.ixneren.readerapi.network.request;

import android.os.Build;

import com.android.volley.AuthFailureError;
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

public class BlockRequest extends StringRequest {
    private ParamRequestSpec spec;
    private RequestFuture<String> listener;

    public BlockRequest(ParamRequestSpec spec, RequestFuture<String> listener) {
        // buildUrl runs here and again for the log line below; each call rebuilds the string and
        // logs it.
        super(spec.getMethod(), spec.buildUrl(), listener, listener);
        LogUtil.w(this, "BlockRequest url is " + spec.buildUrl());
        this.spec = spec;
        this.listener = listener;
    }

    /**
     * Blocks with no timeout until the future completes, so the request must already be in a
     * queue. A Volley error surfaces as an ExecutionException.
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
        // Only these three values are URL-encoded; the other values go out as they are.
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
        Map<String, String> headerParams = buildCommonParams();
        if (spec != null) {
            Map<String, String> extraParams = spec.getExtraParams();
            if (extraParams != null) {
                // The spec's entries are added last, so on a key both maps share, the spec's value
                // wins.
                headerParams.putAll(extraParams);
            }
        }
        return headerParams;
    }
}
