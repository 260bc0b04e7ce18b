/*
 * Base for the raw POST requests sent by RawBlockRequest. It holds the target URL, and subclasses
 * supply the headers, the content type and the body bytes. A protected helper builds the same
 * device and app keys the request classes send, for subclasses to reuse.
 */
package com.ixneren.readerapi.network.request;

import android.os.Build;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class RawRequestSpec {
    private String url;

    protected RawRequestSpec(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Same keys as the header sets in BlockRequest and RawBlockRequest, except that packname comes
     * from getApplicationName instead of getPackageName; each call returns a new map.
     */
    protected static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        GlobalApp global = GlobalApp.getInstance();
        params.put("uid", global.getMyUserId() + "");
        params.put("cnid", global.getCnid());
        params.put("imei", DeviceInfo2.getImei());
        params.put("version", global.getVersionName());
        params.put("imsi", DeviceInfo2.getImsi());
        params.put("umeng", global.getCnName());
        params.put("packname", global.getApplicationName());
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

    /**
     * May return null; RawBlockRequest then sends only the common values.
     */
    public abstract Map<String, String> getHeaders();

    // Used as the request's body content type.
    public abstract String getBody();

    /**
     * Raw bytes handed to Volley as the request body by RawBlockRequest.getBody.
     */
    public abstract byte[] getBodyBytes();

}
