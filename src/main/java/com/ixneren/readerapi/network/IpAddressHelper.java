/*
 * Looks up the device's public IP address from a remote lookup service and caches it in AppPrefs
 * under net_ip. Both the blocking getIpAddress and the callback-based getIpAddressAsync first use
 * any non-empty cached value. Only on a miss do they issue a GET through a lazily created private
 * request queue, read data.ip from the JSON reply and store it. clearCachedIpAddress writes an
 * empty string, which both lookups treat as a miss, so the next call fetches again.
 */
package com.ixneren.readerapi.network;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;

import org.json.JSONObject;

/**
 * IP地址获取帮助类（互联网请求）
 *
 */
public class IpAddressHelper {

    /**
     * The host goes through UrlManager.host before the path is appended. The query asks the
     * service to report the address the request came from.
     */
    private static final String IP_INFO_URL = UrlManager.host("http://ip.taobao.com") + "/service/getIpInfo2.php?ip=myip";

    private static final String IP_CACHE_KEY = "net_ip";

    /**
     * Shared by both lookups and created on first use by initRequestQueue. It uses an
     * HttpClientStack with a fixed desktop-browser user agent instead of Volley's default stack.
     */
    private static RequestQueue requestQueue;

    private IpAddressHelper() {
    }

    private static void initRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance(),
                    new HttpClientStack(AndroidHttpClient.newInstance("Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2)")));
        }
    }

    /**
     * 获取网络IP地址（客户端出网IP）（同步请求）
     */
    public static String getIpAddress() {
        String ip = AppPrefs.getInstance().getString4(IP_CACHE_KEY);
        // Fetches only when nothing is cached and the device reports being online. Otherwise the
        // cached value, which may be null or empty, is returned as it is.
        if (TextUtils.isEmpty(ip) && DeviceInfo2.isOnline()) {
            try {
                initRequestQueue();
                RequestFuture<String> future = RequestFuture.newFuture();
                StringRequest request = new StringRequest(Request.Method.GET, IP_INFO_URL, future, future);
                // A 5000 ms timeout, zero retries and a backoff multiplier of 1.0 mean that a slow
                // service fails after a single five-second attempt.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
                requestQueue.add(request);
                // Blocks with no timeout of its own until the request completes. Volley delivers
                // results on the main thread, so calling this from the main thread would wait
                // forever. Errors surface as an ExecutionException, which is caught below and
                // leaves ip unchanged.
                String response = future.get();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject dataObject = new JSONObject(response).optJSONObject("data");
                    if (dataObject != null) {
                        // getString throws if data has no ip field, and the catch then returns the
                        // earlier empty value.
                        ip = dataObject.getString("ip");
                        AppPrefs.getInstance().putString4(IP_CACHE_KEY, ip);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

    /**
     * 获取网络IP地址（客户端出网IP）（异步请求）
     */
    public static void getIpAddressAsync(final IpCallback callback) {
        String ip = AppPrefs.getInstance().getString4(IP_CACHE_KEY);
        // A cached hit reaches the callback on the calling thread before this method returns. A
        // fetched result arrives later, on the thread Volley delivers to.
        if (!TextUtils.isEmpty(ip)) {
            callback.onResult(ip);
            return;
        }
        initRequestQueue();
        requestQueue.add(new StringRequest(Request.Method.GET, IP_INFO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject dataObject = new JSONObject(response).optJSONObject("data");
                        if (dataObject != null) {
                            String fetchedIp = dataObject.getString("ip");
                            AppPrefs.getInstance().putString4(IP_CACHE_KEY, fetchedIp);
                            callback.onResult(fetchedIp);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for an empty body, a reply without a data object, or any parse failure.
                // The callback therefore runs once per request, with null meaning no address.
                callback.onResult(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null);
            }
        }));
    }

    /**
     * 清除缓存IP地址
     */
    public static void clearCachedIpAddress() {
        AppPrefs.getInstance().putString4(IP_CACHE_KEY, "");
    }

    /**
     * IP地址回调接口（异步）
     */
    public interface IpCallback {
        void onResult(String ip);
    }
}
