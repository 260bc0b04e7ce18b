/*
 * A static ad service that decides for each ad slot whether ads are hidden, fetches slot ads over
 * a Volley queue, parses the JSON into AdvertData and delivers it on the main thread, either to an
 * AdvertCallback or through EventBusManager. Slots GG-31 and GG-78 keep their last ad in static
 * fields that stay valid for showTime seconds, and can schedule a refresh one second later. A
 * single background thread works through a queue of GIF downloads. Other methods send report
 * requests and fetch ad config, shield config and SDK init config, storing the results in ACache,
 * AdConfigManager or a file. The request queue, main-thread handler and cache are static and
 * created lazily on first use.
 */
package com.ixneren.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.BackgroundRunner;
import com.ixneren.ads.bean.ADBean;
import com.ixneren.ads.bean.AdConfigBean;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.bean.InitAdBean;
import com.ixneren.ads.bean.InitAdConfigBean;
import com.ixneren.ads.bean.RemoveAdsRecord;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ShieldData;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.NetworkUtils;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理类
 */
public class AdManager {
    public static final int REPORT_TYPE_DEFAULT = 3;
    public static final int REPORT_TYPE_ALT = 3;
    public static final int REPORT_TYPE_EXPOSURE = 4;
    public static final int REPORT_TYPE_CLICK = 6;
    /**
     * While true, the next GG-31 response is delivered to listeners and the flag is cleared. After
     * that, responses only update advert31. Being public, other code can set it back to true to
     * have the next response delivered again.
     */
    public static boolean firstLoad31 = true;
    public static boolean firstLoad78 = true;

    /**
     * In seconds. The freshness checks multiply showTime by 1000, so a slot whose response had no
     * showTime stays valid for 180 000 ms after its request.
     */
    private static final int DEFAULT_SHOW_TIME = 180;//默认广告显示时长180s
    private static final String TAG = "c";
    private static RequestQueue requestQueue;
    private static Handler mainHandler;
    /**
     * Last parsed ad for each of these two slots. It is set to null after an empty, ad-less,
     * malformed or failed response, and counts as usable only while requestTime + showTime * 1000
     * is later than now.
     */
    private static AdvertData advert31, advert78;
    private static ExecutorService downloadExecutor;
    /**
     * Tasks queued by downloadGif and taken one at a time by its single worker thread.
     */
    private static LinkedBlockingQueue<GifDownloadTask> downloadQueue;
    private static ACache adCache;
    private static List<String> adStationList = new ArrayList<>();
    /**
     * Slot ids that isAdShielded matches against. Each isAdShielded call for a signed-in user who
     * is neither top-shield nor VIP rebuilds this list, from shieldAdStations or from the five
     * defaults below.
     */
    private static List<String> shieldIds = new CopyOnWriteArrayList<String>();
    /**
     * Filled from an ad response's comma-separated shieldAdStation value. It replaces shieldIds
     * while ReadSettings.isAdReardState() is true.
     */
    public static final List<String> shieldAdStations = new CopyOnWriteArrayList<String>();

    static {
        // Starting contents. isAdShielded restores the same five ids whenever isAdReardState() is
        // false.
        shieldIds.add("GG-31");
        shieldIds.add("GG-30");
        shieldIds.add("GG-72");
        shieldIds.add("GG-78");
        shieldIds.add("GG-80");
    }

    /**
     * Not instantiable; every member is static.
     */
    private AdManager() {

    }

    /**
     * Binds ACache to the application context on first use. Being synchronized, two threads
     * calling first cannot each assign the field.
     */
    private synchronized static ACache getAdCache() {
        if (adCache == null) {
            adCache = ACache.get(GlobalApp.getInstance());
        }
        return adCache;
    }

    /**
     * 设置要屏蔽的广告
     */
    public static void setShieldAdStations(final AdvertData advData) {
        // Clearing first leaves only the latest stations. For example, "GG-31,GG-78" gives two
        // entries, and an empty string gives one empty entry, because split returns a single ""
        // element. advData and its shieldAdStation must be non-null.
        shieldAdStations.clear();
        String[] stations = advData.getShieldAdStation().split(",");

        for (int i = 0; i < stations.length; i++) {
            shieldAdStations.add(stations[i]);
        }
    }

    public static void clearShieldAdStations() {
        shieldAdStations.clear();
    }

    /**
     * 是否需要屏蔽该广告
     *
     * @param advId 广告位id
     * @return true，屏蔽广告
     */
    public static boolean isAdShielded(String advId) {
        // Without a signed-in user, nothing is shielded. Top-shield and VIP users are shielded
        // from every slot, and those checks return before shieldIds is rebuilt.
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            if (user.isTopShieldAd()) {
                return true;
            }
            if (user.isVip()) {
                return true;
            }

            // Rebuilding on each call means a change in the reward setting or in shieldAdStations
            // takes effect on the next check without any other notification.
            if(ReadSettings.getInstance().isAdReardState()){
                shieldIds.clear();
                shieldIds.addAll(shieldAdStations);
            }else {
                shieldIds.clear();
                shieldIds.add("GG-31");
                shieldIds.add("GG-30");
                shieldIds.add("GG-72");
                shieldIds.add("GG-78");
                shieldIds.add("GG-80");
            }

            // For shield-ad users, new users get the finer rule in shouldShowAdForShield, and all
            // others are shielded everywhere.
            if (user.isShieldAd()) {
                if (user.isNew()) {
                    return shouldShowAdForShield(advId);
                }

                return true;
            } else {
                // A user without the shield-ad flag is shielded only if the slot is in shieldIds
                // and the cached "shield_ads" string is exactly "true". For example, GG-30 with
                // "true" returns true, while GG-30 with "false", or a slot not in the list,
                // returns false.
                String data = getAdCache().getAsString("shield_ads");
                if (shieldIds.contains(advId) && !TextUtils.isEmpty(data) && data.equals("true"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isShieldedByServer(String advId) {
        // Reads the ShieldData that requestShieldConfig caches under "ad_shield". The slot is
        // shielded only when that cached id list contains advId; with nothing cached, the result
        // is false.
        ShieldData shield = (ShieldData) getAdCache().getAsObject("ad_shield");
        if (shield != null && shield.getData().getAdvId().contains(advId)) {
            return true;
        }
        return false;
    }

    public static void resetDailyState() {
        // Runs off the main thread. On the first call of a new day it clears the stored ad click
        // records.
        BackgroundRunner.run(new Runnable() {
            @Override
            public void run() {
                if (!DateUtils.isToday(AppPrefs.getInstance().getAdClickClear())) {
                    try {
                        //如果是新的一天，那么需要清除数据库中的数据
                        GlobalApp.getDbManager().clearAdClickedInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The timestamp is updated even if the clear threw, so a failed clear is not
                    // retried until the next day.
                    AppPrefs.getInstance().setAdClickClear(System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 获取GG-31广告
     *
     * @param request 是否延迟请求广告
     */
    public static AdvertData getGG31Advert(boolean request) {
        // User-level shielding and then the server list are checked before anything is returned or
        // scheduled, so a shielded slot triggers no request.
        if (isAdShielded("GG-31")) {
            return null;
        }

        if (isShieldedByServer("GG-31")) {
            return null;
        }

        // Only a still-fresh cached ad is returned. For example, with requestTime at t and
        // showTime 180, calls before t + 180 000 ms get the ad and later calls get null.
        AdvertData temp = null;
        if (advert31 != null && advert31.getRequestTime() + advert31.getShowTime() * 1000 > System.currentTimeMillis()) {
            temp = advert31;
        }
        // A pending refresh is cancelled first, so several calls within one second lead to a
        // single delayed request.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshGG31Task);
        }
        // With request true the refresh runs one second later on the main looper; otherwise it is
        // sent now. Once firstLoad31 is false, the response only updates advert31, so callers read
        // the result through this method or getCachedGG31Advert.
        if (request) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(refreshGG31Task, 1000L);
        } else {
            requestAdvert("GG-31", -1, null, 0);
        }

        return temp;
    }

    /**
     * 获取缓存的GG-31广告
     */
    public static AdvertData getCachedGG31Advert() {
        // Applies the same freshness window, but checks only user-level shielding and never starts
        // a request.
        return advert31 != null && advert31.getRequestTime() + advert31.getShowTime() * 1000 > System.currentTimeMillis() && !isAdShielded("GG-31")
                ? advert31 : null;
    }

    /**
     * A single shared instance, so removeCallbacks in getGG31Advert can find and cancel a pending
     * post.
     */
    private static Runnable refreshGG31Task = new Runnable() {
        @Override
        public void run() {
            requestAdvert("GG-31", -1, null, 0);
        }
    };

    /**
     * 请求广告位的广告
     *
     * @param advId 广告位id
     */
    public static void showAdIfAllowed(String advId, int limitClick) {
        // Does nothing without a slot id or a network connection.
        if (TextUtils.isEmpty(advId) || !DeviceInfo2.isNetworkAvailable()) {
            return;
        }

        // A shielded slot stops here, with two exceptions: GG-82 goes on as if not shielded, and
        // GG-1 instead asks for a recommendation ad through requestRecommendAdvert.
        if (isAdShielded(advId) && !advId.equals("GG-82")) {
            LogUtil.i(TAG, "adv shielding");
            if (advId.equals("GG-1")) {
                requestRecommendAdvert(advId, limitClick, null);
            }
            return;
        }

        if (isShieldedByServer(advId)) {
            return;
        }
        // GG-31 and GG-78 never trigger a request here. They only republish a still-fresh cached
        // ad on the event bus, and do nothing if it has expired.
        if ("GG-31".equals(advId)) {
            if (advert31 != null && advert31.getRequestTime() + advert31.getShowTime() * 1000 > System.currentTimeMillis()) {
                EventBusManager.getDefault().post(advert31);
            }
        } else if ("GG-78".equals(advId)) {
            if (advert78 != null && advert78.getRequestTime() + advert78.getShowTime() * 1000 > System.currentTimeMillis()) {
                EventBusManager.getDefault().post(advert78);
            }
        } else if ("GG-83".equals(advId)) {
            if (!isAdShielded("GG-83")) {
                // limitClick is forwarded as the adPos argument of requestAdvert.
                requestAdvert(advId, limitClick, null, 0);
            }
        } else {
            requestAdvert(advId, limitClick, null, 0);
        }
    }

    /**
     * Returns true when the slot should be shielded. The slot is shown, giving false, only when it
     * is in shieldIds, a RemoveAdsRecord is cached under "remove_read_count" whose
     * isRemoveCurrentChapterAd() is false, and "shield_ads" is not "true". Every other case,
     * including a missing record, shields the slot.
     */
    private static boolean shouldShowAdForShield(String advId) {
        if (shieldIds.contains(advId)) {
            RemoveAdsRecord info = (RemoveAdsRecord) getAdCache().getAsObject("remove_read_count");
            if (info != null && !info.isRemoveCurrentChapterAd())
            {
                String data = getAdCache().getAsString("shield_ads");
                return !TextUtils.isEmpty(data) && data.equals("true");
            }
        }
        return true;
    }

    /**
     * 加载广告
     *
     * @param advId 广告位id
     */
    public static void requestAd(String advId) {
        // -1 is passed through as the position and applies no click limit value.
        showAdIfAllowed(advId, -1);
    }

    /**
     * 加载广告
     *
     * @param advId    广告位id
     * @param callback 回调
     */
    public static void requestAdWithCallback(String advId, AdvertCallback callback) {
        // Unlike showAdIfAllowed, this skips the server shield list and the GG-31/GG-78 cache
        // handling, so it always requests. A null callback falls back to the event bus in
        // dispatchAdvert.
        if (isAdShielded(advId) || TextUtils.isEmpty(advId) || !DeviceInfo2.isNetworkAvailable()) {
            return;
        }
        requestAdvert(advId, -1, callback, 0);
    }

    /**
     * Called on the main thread through dispatchAdvert.
     */
    public interface AdvertCallback {
        void onAdvert(AdvertData advertData);
    }

    /**
     * 请求广告位的广告
     */
    public synchronized static void requestAdvert(final String advId, int adPos, final AdvertCallback callback, int index) {
        // The queue is created on first use. Because this method, requestRecommendAdvert and
        // sendAdvertReport are all synchronized on the class, the queue is built only once.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
        }
        // Requests are tagged with their slot id below, so this drops any in-flight request for
        // the same slot, whether from this method or from requestRecommendAdvert, and only the
        // newest response is handled.
        requestQueue.cancelAll(advId);

        // The slot id, position and index are all encoded in the URL.
        String api = UrlManager.getAdvertUrl(advId, adPos, index);
        LogUtil.i(TAG, "getAd: " + api);
        AdUtils.logRequest(advId);
        // Method 0 is Volley's GET. Both listeners run on Volley's delivery thread, and
        // dispatchAdvert then posts the result to the main looper.
        StringRequest request = new StringRequest(0, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.i(TAG, "advert (" + advId + ") :" + s);
                // Starts as a not-visible, non-error result, which is what listeners receive when
                // the body is empty or has no advId.
                final AdvertData data = new AdvertData();
                data.setAdvId(advId);
                data.setVisiable(false);
                data.setError(false);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject response = new JSONObject(s);
                        String id = JsonFieldReader.getString(response, "advId");
                        // An advId in the body marks a real ad. Its absence is treated as "no ad
                        // for this slot".
                        if (!TextUtils.isEmpty(id)) {
                            data.setVisiable(true);
                            data.setAdvId(id);
                            data.setSdkId(JsonFieldReader.getString(response, "sdkId"));
                            // If sdkId contains any configured key whose enabled value is not 1,
                            // the response is dropped with no dispatch and no logResponse, and
                            // advert31 and advert78 keep their earlier values. For example, a
                            // disabled key "A" drops an sdkId of "xA".
                            Map<String, InitAdBean> sdkSwitchMap = AdConfigManager.getInstance().getInitAdMap();
                            if (!sdkSwitchMap.isEmpty()) {
                                for (String key : sdkSwitchMap.keySet()) {
                                    if (data.getSdkId().contains(key) && sdkSwitchMap.get(key).getEnabled() != 1) {
                                        return; //当前sdk不可用, 直接返回不显示广告
                                    }
                                }
                            }
                            data.setAdId(JsonFieldReader.getInt(response, "adId"));
                            data.setId(JsonFieldReader.getInt(response, "id"));
                            data.setAdName(JsonFieldReader.getString(response, "adname"));
                            data.setUpanddown(JsonFieldReader.getInt(response, "upanddown"));
                            data.setAntimisoperation(JsonFieldReader.getInt(response, "antimisoperation"));
                            data.setPopupdesc(JsonFieldReader.getString(response, "popupdesc"));
                            data.setShieldAdStation(JsonFieldReader.getString(response, "shieldAdStation"));
                            data.setJlvideoAdRate(JsonFieldReader.getInt(response, "jlvideoAdRate"));
                            data.setChapterEnd(JsonFieldReader.getInt(response, "chapterEnd"));
                            data.setInset(JsonFieldReader.getInt(response, "inset"));
                            data.setAdText(JsonFieldReader.getString(response, "adtext"));
                            data.setAdUrlType(JsonFieldReader.getInt(response, "adurltype"));
                            data.setAdType(JsonFieldReader.getInt(response, "adtype"));
                            data.setIconUrl(JsonFieldReader.getString(response, "iconUrl"));
                            data.setImageUrl(JsonFieldReader.getString(response, "imageUrl"));
                            data.setMaxClick(JsonFieldReader.getInt(response, "limitClick"));
                            data.setQuoteUrl(JsonFieldReader.getString(response, "quoteUrl"));
                            data.setShowChapterCount(JsonFieldReader.getInt(response, "showChapterCount"));
                            data.setShowTime(JsonFieldReader.getInt(response, "showTime"));
                            data.setCyynum(JsonFieldReader.getInt(response, "cyynum"));
                            data.setVideoAdRate(JsonFieldReader.getInt(response, "videoAdRate"));
                            data.setVideoAdSet(JsonFieldReader.getInt(response, "videoAdSet"));
                            data.setNetState(JsonFieldReader.getInt(response, "netState"));
                            data.setAdStatus(JsonFieldReader.getInt(response, "adStatus"));
                            data.setShieldAdTime(JsonFieldReader.getInt(response, "shieldAdTime"));
                            data.setCarouselTime(JsonFieldReader.getInt(response, "lbtime"));
                            data.setBookLocation(JsonFieldReader.getInt(response, "bookLocation"));

                            int singleClickNum = JsonFieldReader.getInt(response, "singleClickNum");
                            int totalClickNum = JsonFieldReader.getInt(response, "totalClickNum");
                            int dayTotalClickNum = JsonFieldReader.getInt(response, "dayTotalClickNum");
                            // The click limit flag is set when any of the three counts is
                            // positive. For example, counts 0, 5 and 0 give true, and all zeros
                            // give false.
                            data.setLimitClick(singleClickNum > 0 || totalClickNum > 0 || dayTotalClickNum > 0);

                            int singleExposureNum = JsonFieldReader.getInt(response, "singleExposureNum");
                            int totalExposureNum = JsonFieldReader.getInt(response, "totalExposureNum");
                            int dayTotalExposureNum = JsonFieldReader.getInt(response, "dayTotalExposureNum");
                            // The exposure limit flag follows the same rule as the click flag
                            // above.
                            data.setLimitShow(singleExposureNum > 0 || totalExposureNum > 0 || dayTotalExposureNum > 0);
                            // Marks the start of the freshness window used by the getters.
                            data.setRequestTime(System.currentTimeMillis());
                            // The cache is keyed on the advId in the response, not on the
                            // requested slot id.
                            if ("GG-31".equals(id)) {
                                advert31 = data;
                                // A missing or zero showTime would make the ad expire at once, so
                                // the 180-second default is applied.
                                if (advert31.getShowTime() == 0) {
                                    advert31.setShowTime(DEFAULT_SHOW_TIME);
                                }
                            } else if ("GG-78".equals(id)) {
                                advert78 = data;
                                if (advert78.getShowTime() == 0) {
                                    advert78.setShowTime(DEFAULT_SHOW_TIME);
                                }
                            }
                        } else {
                            // An ad-less response clears the cache for the requested slot, so the
                            // getters stop returning an old ad.
                            if ("GG-31".equals(advId)) {
                                advert31 = null;
                            } else if ("GG-78".equals(advId)) {
                                advert78 = null;
                            }
                        }
                    } catch (JSONException e) {
                        data.setVisiable(false);
                        e.printStackTrace();
                        if ("GG-31".equals(advId)) {
                            advert31 = null;
                        } else if ("GG-78".equals(advId)) {
                            advert78 = null;
                        }
                    }
                } else {
                    if ("GG-31".equals(advId)) {
                        advert31 = null;
                    } else if ("GG-78".equals(advId)) {
                        advert78 = null;
                    }
                    data.setVisiable(false);
                }

                // GG-31 and GG-78 results reach listeners only while their first-load flag is set,
                // and clearing the flag limits this to one delivery. Every other slot is always
                // dispatched.
                if ("GG-31".equals(advId) || "GG-78".equals(advId)) {
                    if ("GG-31".equals(advId) && true == firstLoad31) {
                        firstLoad31 = false;
                        dispatchAdvert(data, callback);
                    }
                    if ("GG-78".equals(advId) && true == firstLoad78) {
                        firstLoad78 = false;
                        dispatchAdvert(data, callback);
                    }
                } else {
                    dispatchAdvert(data, callback);
                }
                // Logged for every response that gets this far; responses dropped by the SDK check
                // above are not logged.
                AdUtils.logResponse(advId, data, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e(TAG, "get advert (" + advId + ") error");
                // Failures for the two cached slots only clear the cache and notify no one. Other
                // slots get a result flagged as an error so their listeners can stop waiting.
                if ("GG-31".equals(advId)) {
                    advert31 = null;
                } else if ("GG-78".equals(advId)) {
                    advert78 = null;
                } else {
                    AdvertData error = new AdvertData();
                    error.setAdvId(advId);
                    error.setVisiable(false);
                    error.setError(true);
                    dispatchAdvert(error, callback);
                }
                AdUtils.logResponse(advId, null, true);
            }
        });
        request.setTag(advId);
        // No response caching, so each call reaches the server. DefaultRetryPolicy(2000, 0, 1)
        // gives a 2-second timeout with no retries.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1));
        requestQueue.add(request);
    }

    /**
     * 加载推荐广告
     */
    private synchronized static void requestRecommendAdvert(final String advId, int adPos, final AdvertCallback callback) {
        // Shares the queue and tag scheme with requestAdvert. It differs in skipping the SDK
        // enable check, parsing fewer fields, caching nothing and always dispatching its result,
        // error or not.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
        }
        // Cancels any pending request with this slot id, including one made by requestAdvert.
        requestQueue.cancelAll(advId);

        String api = UrlManager.getDefaultRecommendUrl(advId, adPos);
        LogUtil.i(TAG, "getAd: " + api);
        AdUtils.logRequest(advId);
        StringRequest request = new StringRequest(0, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.i(TAG, "advert (" + advId + ") :" + s);
                final AdvertData data = new AdvertData();
                data.setAdvId(advId);
                data.setVisiable(false);
                data.setError(false);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject response = new JSONObject(s);
                        String id = JsonFieldReader.getString(response, "advId");
                        if (!TextUtils.isEmpty(id)) {
                            data.setVisiable(true);
                            data.setAdvId(id);
                            data.setSdkId(JsonFieldReader.getString(response, "sdkId"));
                            data.setAdId(JsonFieldReader.getInt(response, "adId"));
                            data.setId(JsonFieldReader.getInt(response, "id"));
                            data.setAdName(JsonFieldReader.getString(response, "adname"));
                            data.setAdText(JsonFieldReader.getString(response, "adtext"));
                            data.setAdUrlType(JsonFieldReader.getInt(response, "adurltype"));
                            data.setAdType(JsonFieldReader.getInt(response, "adtype"));
                            data.setIconUrl(JsonFieldReader.getString(response, "iconUrl"));
                            data.setImageUrl(JsonFieldReader.getString(response, "imageUrl"));
                            data.setMaxClick(JsonFieldReader.getInt(response, "limitClick"));
                            data.setQuoteUrl(JsonFieldReader.getString(response, "quoteUrl"));
                            data.setShowChapterCount(JsonFieldReader.getInt(response, "showChapterCount"));
                            data.setShowTime(JsonFieldReader.getInt(response, "showTime"));
                            data.setCarouselTime(JsonFieldReader.getInt(response, "lbtime"));
                            data.setNetState(JsonFieldReader.getInt(response, "netState"));
                            data.setAdStatus(JsonFieldReader.getInt(response, "adStatus"));
                            data.setBookLocation(JsonFieldReader.getInt(response, "bookLocation"));

                            int singleClickNum = JsonFieldReader.getInt(response, "singleClickNum");
                            int totalClickNum = JsonFieldReader.getInt(response, "totalClickNum");
                            int dayTotalClickNum = JsonFieldReader.getInt(response, "dayTotalClickNum");
                            data.setLimitClick(singleClickNum > 0 || totalClickNum > 0 || dayTotalClickNum > 0);

                            int singleExposureNum = JsonFieldReader.getInt(response, "singleExposureNum");
                            int totalExposureNum = JsonFieldReader.getInt(response, "totalExposureNum");
                            int dayTotalExposureNum = JsonFieldReader.getInt(response, "dayTotalExposureNum");
                            data.setLimitShow(singleExposureNum > 0 || totalExposureNum > 0 || dayTotalExposureNum > 0);
                            data.setRequestTime(System.currentTimeMillis());
                        }
                    } catch (JSONException e) {
                        data.setVisiable(false);
                        e.printStackTrace();
                    }
                } else {
                    data.setVisiable(false);
                }
                // Sent even when the body had no advId, as a not-visible result.
                dispatchAdvert(data, callback);
                AdUtils.logResponse(advId, data, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e(TAG, "get advert (" + advId + ") error");
                AdvertData error = new AdvertData();
                error.setAdvId(advId);
                error.setVisiable(false);
                error.setError(true);
                dispatchAdvert(error, callback);
                AdUtils.logResponse(advId, null, true);
            }
        });
        request.setTag(advId);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1));
        requestQueue.add(request);
    }

    /**
     * The handler is created on first use and bound to the main looper, so listeners always run on
     * the main thread.
     */
    private static void dispatchAdvert(final AdvertData data, final AdvertCallback callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // postAtFrontOfQueue puts delivery ahead of messages already waiting on the main looper. A
        // null callback means the result goes to the event bus instead.
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    EventBusManager.getDefault().post(data);
                } else {
                    callback.onAdvert(data);
                }
            }
        });
    }


    /**
     * 下载gif
     */
    public synchronized static void downloadGif(String url, GifLoadCallback listener) {
        // Empty URLs, and calls made without a network connection, are ignored without calling the
        // listener.
        if (TextUtils.isEmpty(url) || !DeviceInfo2.isNetworkAvailable()) {
            return;
        }
        if (downloadQueue == null) {
            downloadQueue = new LinkedBlockingQueue<>();
        }
        // The executor and its worker loop are created only once, on the first call, under the
        // class lock. Later calls just enqueue.
        if (downloadExecutor == null) {
            downloadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(@NonNull Runnable r) {
                    Thread t = new Thread(r, "download_ad_gif");
                    t.setPriority(Thread.NORM_PRIORITY);
                    return t;
                }
            });
            downloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GifDownloadTask task = null;
                    // The loop never ends. take() blocks until a task arrives, tasks run one at a
                    // time in arrival order, and an interrupt is logged before the loop waits
                    // again.
                    do {
                        try {
                            task = downloadQueue.take();
                            if (task != null) {
                                task.download();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            if (task != null) {
                                downloadQueue.remove(task);
                            }
                        }
                    } while (true);
                }
            });
        }
        // The queue is unbounded, so offer always succeeds and the caller never blocks.
        downloadQueue.offer(new GifDownloadTask(url, listener));
    }


    /**
     * 上报广告（异步）
     *
     * @param advId 广告位id
     */
    public static void reportAdvert(String advId, int type, int limit) {
        // Sends a report with the leading code 0; type and limit go into the URL unchanged.
        sendAdvertReport(0, advId, type, limit);
    }

    public static void reportAdvertSix(String advId, int type, int limit) {
        // Same as reportAdvert but with leading code 6.
        sendAdvertReport(6, advId, type, limit);
    }

    public static void reportAdvertOne(String advId, int type, int limit) {
        // Same as reportAdvert but with leading code 1.
        sendAdvertReport(1, advId, type, limit);
    }

    /**
     * Reports are skipped without a network connection. The response is only logged, so the caller
     * learns nothing about success or failure.
     */
    private synchronized static void sendAdvertReport(final int reportType, final String advId, int type, int limit) {
        if (!DeviceInfo2.isNetworkAvailable()) {
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
        }

        final StringRequest request = new StringRequest(0,
                UrlManager.getAdvertReportUrl(reportType, advId, type, limit), new Response.Listener<String>() {
            public void onResponse(String s) {
                LogUtil.i(TAG, "report " + advId + ", " + reportType + ": " + s);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e(TAG, "report " + advId + ", " + reportType + " error");
            }
        });
        // Three retries on a 2-second timeout. These requests carry no tag, so the cancelAll calls
        // in the ad request methods never cancel a report.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1));
        requestQueue.add(request);
    }

    /**
     * One queued GIF download. It calls its listener once on the main thread, then releases its
     * fields.
     */
    static class GifDownloadTask {
        private String url;
        private GifLoadCallback listener;

        public GifDownloadTask(String url, GifLoadCallback listener) {
            this.url = url;
            this.listener = listener;
        }

        public void download() {
            boolean loaded = false;
            try {
                // The cached file is named after the last path segment of the URL. For example, a
                // URL ending in "/a/b.gif" maps to IMG_CACHE_DIR + "/b.gif", and a file already
                // there counts as loaded without using the network.
                String path = GlobalConstants.IMG_CACHE_DIR + "/" + url.substring(url.lastIndexOf("/") + 1);
                loaded = FileUtils.isFileExists(path);
                if (!loaded && DeviceInfo2.isNetworkAvailable()) {
                    loaded = NetworkUtils.downloadFile(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if building the path or downloading threw, so the listener always gets
                // called, with false in that case.
                if (listener != null) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    final boolean finalLoaded = loaded;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(url)) {
                                // The listener receives "" instead of an empty or null URL. Both
                                // fields are then cleared so the finished task holds no
                                // references.
                                url = "";
                            }
                            if (listener != null) {
                                listener.onGifLoaded(url, finalLoaded);
                            }
                            listener = null;
                            url = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * result is true when the file was already cached or the download reported success.
     */
    public interface GifLoadCallback {
        void onGifLoaded(String url, boolean result);
    }

    /**
     * 获取网络请求到的广告
     */
    public static AdvertData getGG78Advert(boolean req) {
        // Mirrors getGG31Advert for GG-78: both shield checks come first, then a still-fresh
        // cached ad is returned and a refresh is scheduled or sent.
        if (isAdShielded("GG-78")) {
            return null;
        }

        if (isShieldedByServer("GG-78")) {
            return null;
        }

        AdvertData temp = null;
        if (advert78 != null && advert78.getRequestTime() + advert78.getShowTime() * 1000 > System.currentTimeMillis()) {
            temp = advert78;
        }
        // Cancelling first collapses repeated calls within one second into one request. Once
        // firstLoad78 is false, the response only updates advert78.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshGG78Task);
        }
        if (req) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(refreshGG78Task, 1000L);
        } else {
            requestAdvert("GG-78", -1, null, 0);
        }

        return temp;
    }

    /**
     * 是否有一个有效广告
     */
    public static boolean hasValidGG78Advert() {
        // Checks freshness only and ignores every shielding rule, so callers must check shielding
        // themselves.
        return advert78 != null && advert78.getRequestTime() + advert78.getShowTime() * 1000 > System.currentTimeMillis();
    }

    /**
     * A single instance, so removeCallbacks in getGG78Advert can cancel a pending post.
     */
    private static Runnable refreshGG78Task = new Runnable() {
        @Override
        public void run() {
            requestAdvert("GG-78", -1, null, 0);
        }
    };

    public static void requestAdConfig() {
        // The config is stored only when there is no error and the response code is 0. On any
        // failure the previous config in AdConfigManager stays in place.
        NetworkApi.getAdConfig(new ResponseCallback<AdConfigBean>() {
            @Override
            public void onResponse(AdConfigBean data, RequestDataException e) {
                handleAdConfigResponse(data, e);
            }

            void handleAdConfigResponse(AdConfigBean data, RequestDataException e) {
                if (e == null) {
                    if (data != null && data.getCode() == 0) {
                        AdConfigManager.getInstance().setAdConfig(data);
                    }
                } else {
                    LogUtil.w(TAG, "获取广告代码id失败。");
                }
            }
        });
    }

    public static void requestShieldConfig() {
        // Not sent without a network connection. The domain and path both come from the shield
        // config entry in UrlManager, and no parameters are added.
        if (!DeviceInfo2.isNetworkAvailable()) return;

        ParamRequestSpec spec = new ParamRequestSpec(UrlManager.UrlConfig.getShieldAdConfig().getDomainName(), 0) {
            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }

            @Override
            public String getPath() {
                return UrlManager.UrlConfig.getShieldAdConfig().getRequestAddress();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }
        };
        NetworkApi.executeTask(new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String data, RequestDataException e) {
                handleShieldResponse(data, e);
            }

            private void handleShieldResponse(String data, RequestDataException e) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String message = object.optString("message");
                        boolean isNew = object.optBoolean("isNew");

                        // Only a response with code 0, an empty message and isNew true is cached,
                        // and only if it has an advId array. For example, code 0 with isNew false
                        // removes the cached list, so isShieldedByServer returns false from then
                        // on.
                        if (object.optInt("code") == 0 && TextUtils.isEmpty(message) && isNew) {
                            JSONObject dataObj = object.optJSONObject("data");
                            JSONArray advIdArray = dataObj.optJSONArray("advId");
                            if (advIdArray != null) {
                                ShieldData shield = new ShieldData();
                                shield.setCode(0);
                                shield.setIsNew(isNew);
                                shield.setIsVip(object.optBoolean("isVip"));

                                ShieldData.DataBean dataBean = new ShieldData.DataBean();
                                dataBean.setChannelId(dataObj.optString("channelId"));
                                // An empty advId array still caches a ShieldData, but its id list
                                // is never set.
                                if (advIdArray.length() > 0) {
                                    List<String> advIdArrayList = new ArrayList<>();
                                    for (int i = 0; i < advIdArray.length(); i++) {
                                        advIdArrayList.add(advIdArray.optString(i));
                                    }
                                    dataBean.setAdvId(advIdArrayList);
                                }
                                shield.setData(dataBean);
                                getAdCache().put("ad_shield", shield);
                            }
                        } else {
                            getAdCache().remove("ad_shield");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, spec));
    }


    public static void requestInitAdConfig() {
        // Not sent without a network connection. Unlike requestShieldConfig, the path is empty and
        // the spec gets 1 as its second argument.
        if (!DeviceInfo2.isNetworkAvailable()) return;

        ParamRequestSpec spec = new ParamRequestSpec(UrlManager.getInitAdConfigUrl(), 1) {
            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }

            @Override
            public String getPath() {
                return "";
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }
        };
        NetworkApi.executeTask(new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String data, RequestDataException e) {
                handleInitAdConfigResponse(data, e);
            }

            private void handleInitAdConfigResponse(String data, RequestDataException e) {
                if (!TextUtils.isEmpty(data)) {
                    // The raw body is written to AD_INIT_CONF_PATH before parsing, so a body that
                    // fails to parse is still saved. AdConfigManager is updated only when parsing
                    // yields a bean.
                    FileUtils.writeFile(GlobalConstants.AD_INIT_CONF_PATH, data, 0);
                    InitAdConfigBean initAdConfigBean = JsonUtils.fromJson(data, InitAdConfigBean.class);
                    if (initAdConfigBean != null) {
                        AdConfigManager.getInstance().setInitAdConfig(initAdConfigBean.getData());
                    }
                }
            }
        }, spec));
    }

    public static String getAdField(String advId, String key) {
        // Returns "" when the config map is null, the slot is missing, the slot has no ads map, or
        // the key is absent, so callers never receive null from these checks.
        Map<String, ADBean> adConfig = AdConfigManager.getInstance().getAdConfigMap();
        if (adConfig == null || !adConfig.containsKey(advId)) {
            return "";
        }
        ADBean adBean = adConfig.get(advId);
        if (adBean == null || adBean.getAds() == null || !adBean.getAds().containsKey(key)) {
            return "";
        }

        return adBean.getAds().get(key);
    }

    public static String getAppKey(String advId) {
        String appKey = "";

        // Returns "" when the config map is null or the slot is missing. When the slot is present,
        // the result is whatever its ADBean holds, and a null bean also gives "".
        Map<String, ADBean> adConfig = AdConfigManager.getInstance().getAdConfigMap();
        if (adConfig == null || !adConfig.containsKey(advId)) {
            return appKey;
        }
        ADBean adBean = adConfig.get(advId);
        if (adBean != null) {
            appKey = adBean.getAppKey();
        }
        return appKey;
    }
}
