/*
 * Builds JSON ad requests for four slot kinds, sends them through a shared Volley queue, fires
 * tracking URLs one after another, and handles ad clicks. Each load method passes a fixed ad type
 * and slot position to requestAd. requestAd first gets the device IP asynchronously, then builds
 * the body with buildRequestBody and queues a TtAdRequest that reports back to the caller's
 * listener. requestAd and sendReport share the static requestQueue, which is created on first use.
 * buildRequestBody caches the screen size on its first call. handleAdClick sends click reports
 * first, then opens a download, an in-app web view or an external view, depending on the
 * creative's interaction type.
 */
package com.ixneren.ads.ttapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.utils.MacAddressUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.IpAddressHelper;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mob.guard.R;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTApiAdHelper {
    private static final String TAG = "d";
    /**
     * Shared by ad requests and report requests; created from the application context by whichever
     * of requestAd or sendReport needs it first.
     */
    private static RequestQueue requestQueue;
    /**
     * Filled once by buildRequestBody and reused; first is the width and second is the height, as
     * written to screen_width and screen_height.
     */
    private static Pair<Integer, Integer> screenSize;

    private TTApiAdHelper() {
    }

    /**
     * Only banners take a caller-supplied position; the other loaders fix it at 4 for Insert and 3
     * for Book and Spread.
     */
    public static void loadBanner(String posId, String adAppId, int pos, TtAdLoadListener loadListener) {
        requestAd(posId, adAppId, TTApiConstants.TTAdType.Banner, pos, loadListener);
    }

    public static void loadInsert(String posId, String adAppId, TtAdLoadListener loadListener) {
        requestAd(posId, adAppId, TTApiConstants.TTAdType.Insert, 4, loadListener);
    }

    public static void loadBook(String posId, String adAppId, final TtAdLoadListener loadListener) {
        requestAd(posId, adAppId, TTApiConstants.TTAdType.Book, 3, loadListener);
    }

    public static void loadSpread(String posId, String adAppId, final TtAdLoadListener loadListener) {
        requestAd(posId, adAppId, TTApiConstants.TTAdType.Spread, 3, loadListener);
    }

    /**
     * Every failure before the request is queued, whether an empty IP or a JSONException while
     * building the body, reports onResult(null, -1) to the listener if one was given; otherwise
     * the TtAdRequest delivers the result.
     */
    private static void requestAd(final String posId, final String adAppId, final TTApiConstants.TTAdType adType, final int pos, final TtAdLoadListener loadListener) {
        IpAddressHelper.getIpAddressAsync(new IpAddressHelper.IpCallback() {
            @Override
            public void onResult(String ipAddress) {
                if (!TextUtils.isEmpty(ipAddress)) {
                    // A random UUID with its dashes stripped, leaving a 32-character hex id for
                    // the request_id field.
                    String requestId = UUID.randomUUID().toString().replace("-", "");
                    try {
                        String requestBody = buildRequestBody(requestId, posId, adAppId, adType, pos, ipAddress);
                        TtAdRequest request = new TtAdRequest(requestBody, loadListener);
                        // 2500 ms timeout with zero retries, so a slow ad server fails once rather
                        // than being asked again.
                        request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1f));
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
                        }
                        requestQueue.add(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loadListener != null) {
                            loadListener.onResult(null, -1);
                        }
                    }
                } else {
                    if (loadListener != null) {
                        loadListener.onResult(null, -1);
                    }
                }
            }
        });
    }

    //build Post data
    private static String buildRequestBody(String requestId, String posId, String adAppId, TTApiConstants.TTAdType adType, int pos, String ipAddress) throws JSONException {
        // Top-level body fields: request ids, optional user, app, device, user agent, IP and a
        // single-element adslots array.
        JSONObject jsonObject = new JSONObject();
        //requestId
        jsonObject.put("request_id", requestId);
        //api version
        jsonObject.put("api_version", "1.6");
        //uid
        jsonObject.put("uid", "");
        // user
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        // The user object exists only when an account is signed in; without one the "user" key is
        // left out entirely.
        JSONObject user = null;
        if (accountData != null) {
            user = new JSONObject();
            // gender
            user.put("gender", accountData.getSex());
            // age
            String birthday = accountData.getBirthday();
            int age = 0;
            if (!TextUtils.isEmpty(birthday)) {
                try {
                    age = DateUtils2.getAge(DateUtils2.parseDate(accountData.getBirthday(), "yyyy-MM-dd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Age is sent only when positive, so an empty birthday or a parse exception (caught
            // above, leaving age at 0) drops the field.
            if (age > 0) {
                user.put("age", age);
            }
        }
        if (user != null) jsonObject.put("user", user);
        //source type
        jsonObject.put("source_type", "app");
        //app
        JSONObject app = new JSONObject();
        app.put("appid", adAppId);
        app.put("name", GlobalApp.getInstance().getString(R.string.app_name));
        app.put("package_name", GlobalApp.getInstance().getPackageName());
        app.put("version", GlobalApp.getInstance().getVersionName());
        jsonObject.put("app", app);
        //device
        JSONObject device = new JSONObject();
        device.put("imei", DeviceInfo2.getImei());
        device.put("android_id", DeviceInfo2.getAndroidId());
        device.put("type", 1);
        device.put("os", 1);
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("vendor", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("language", "");
        device.put("oaid", DeviceInfo2.getOaid());
        // Maps the network type string to conn_type: wifi 1, 2g 2, 3g 3, 4g 4; any other value,
        // including null, stays 0, since equalsIgnoreCase on the literal accepts null.
        int networkType = 0;
        String netType = DeviceInfo2.getNetworkType();
        if ("wifi".equalsIgnoreCase(netType)) {
            networkType = 1;
        } else if ("2g".equalsIgnoreCase(netType)) {
            networkType = 2;
        } else if ("3g".equalsIgnoreCase(netType)) {
            networkType = 3;
        } else if ("4g".equalsIgnoreCase(netType)) {
            networkType = 4;
        }
        device.put("conn_type", networkType);
        String mac = MacAddressUtils.getMacAddress();
        // Concatenating with "" always yields a string, so a null MAC is sent as the text "null".
        device.put("mac", mac + "");
        // The Banner case below reads screenSize, so this must run before the switch.
        if (screenSize == null) {
            screenSize = DeviceInfo2.getScreenSize();
        }
        device.put("screen_width", screenSize.first);
        device.put("screen_height", screenSize.second);
        jsonObject.put("device", device);
        //ua
        jsonObject.put("ua", GlobalApp.getInstance().getUserAgent());
        //ip
        jsonObject.put("ip", ipAddress);
        //adslots
        JSONArray adslots = new JSONArray();
        JSONObject adslot = new JSONObject();
        //广告位id
        adslot.put("id", posId);
        //广告位位置
        adslot.put("pos", pos);
        // Default adtype 5 covers Insert and Book; Banner overrides it to 1 and Spread to 3.
        int adtype = 5;
        JSONArray acceptedSize = new JSONArray();
        JSONObject adSize = new JSONObject();
        switch (adType) {
            case Insert:
                adSize.put("width", 690);
                adSize.put("height", 388);
                acceptedSize.put(adSize);
                break;
            case Banner:
                adSize.put("width", screenSize.first);
                // Integer division happens before the multiply: a width of 1080 gives 1080 / 20 *
                // 3 = 162, while 1079 gives 53 * 3 = 159.
                adSize.put("height", screenSize.first / 20 * 3);
                acceptedSize.put(adSize);
                adtype = 1;
                break;
            case Book:
                adSize.put("width", 144);
                adSize.put("height", 192);
                acceptedSize.put(adSize);
                break;
            case Spread:
                adSize.put("width", 720);
                adSize.put("height", 864);
                acceptedSize.put(adSize);
                adtype = 3;
                break;
            default:
                break;
        }
        adslot.put("accepted_size", acceptedSize);
        adslot.put("adtype", adtype);
        adslot.put("ad_count", 1);
        adslots.put(adslot);
        jsonObject.put("adslots", adslots);
        return jsonObject.toString();
    }

    /**
     * Sends tracking URLs strictly one at a time: each call removes the head of the list and
     * issues a GET. Only a JSON reply whose code is 20000 triggers the next URL, so an empty
     * reply, a parse error or a network error stops the chain. A null or empty list does nothing.
     */
    public static void sendReport(final List<String> apiUrls) {
        if (apiUrls != null && !apiUrls.isEmpty()) {
            // Removing from the caller's list consumes it, so the list must be modifiable and is
            // left holding only the URLs not yet sent.
            String url = apiUrls.remove(0);
            StringRequest apiRequest = new StringRequest(0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.i(TAG, "tt api report: " + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = JsonFieldReader.getInt(jsonObject, "code");
                            if (code == 20000) {
                                sendReport(apiUrls);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Tracking requests get 3 retries at a 2500 ms timeout, unlike ad requests, which get
            // none.
            apiRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1f));
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
            }
            requestQueue.add(apiRequest);
        }
    }

    /**
     * Nothing happens if either argument is null. Click reports are sent before navigating,
     * whatever the interaction type.
     */
    public static void handleAdClick(Activity activity, TtAdCreative creative) {
        if (activity == null || creative == null) {
            return;
        }
        // 发送点击上报请求
        sendReport(creative.getClickUrls());
        //通知栏下载
        if (creative.getInteractionType() == 4) {
            // Type 4 hands the URL to AdvertisementService for download; an empty URL does nothing
            // at all, not even the toast.
            String downloadUrl = creative.getDownloadUrl();
            if (!TextUtils.isEmpty(downloadUrl)) {
                Intent intent = new Intent(activity, AdvertisementService.class);
                // AdvertisementService reads the download URL from this extra key.
                intent.putExtra("Down_App_Action", downloadUrl);
                activity.startService(intent);
                ToastUtils.showLong(com.mianfeia.book.R.string.txt_app_downing);
            }
        }
        //应用内新开窗口web
        else if (creative.getInteractionType() == 3) {
            String url = creative.getTargetUrl();
            Intent intent = new Intent(activity, WebViewActivity.class);
            // Type 3 opens the target URL in WebViewActivity; the URL is passed even if empty.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
        //应用打开
        else {
            String url = creative.getTargetUrl();
            try {
                // Any other type views the URL externally. An empty URL becomes a null data Uri,
                // and only ActivityNotFoundException is caught when no app can handle the intent.
                Uri uri = !TextUtils.isEmpty(url) ? Uri.parse(url) : null;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
