/*
 * Shared ad helpers in four groups. Click limiting reads and writes per-ad click counts through
 * GlobalApp's database manager, keyed by a key, advId, sdkId, position and adId tuple. The report
 * methods send server reports through AdManager. Where an Advert*Events table holds an entry for
 * the position or request id, they also log an analytics event through LogService, often followed
 * by a debug log line. A static map caches objects per WebViewController. The debug log methods,
 * gated by an AppPrefs switch, format a timestamped resource string and broadcast it in an Intent.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixneren.ads.AdManager;
import com.ixneren.ads.AdvertClickEvents;
import com.ixneren.ads.AdvertCompleteEvents;
import com.ixneren.ads.AdvertFailEvents;
import com.ixneren.ads.AdvertLoadEvents;
import com.ixneren.ads.AdvertShowEvents;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.WebViewController;
import com.mianfeia.book.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告业务辅助类
 */
public class AdUtils {
    private static final String TAG = "f";

    private AdUtils() {}

    public static final long AD_TIMEOUT_MS = 10000L;
    public static final long AD_RETRY_INTERVAL_MS = 30000L;
    public static final long AD_POLL_INTERVAL_MS = 2000L;

    // TT
    public static final String TT_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTAdManager";
    /**
     * AdSdkInitializer loads these names by reflection and also uses them as the keys it registers
     * the instances under in GlobalApp, so renaming one affects both.
     */
    public static final String TT_VIDEO_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTVideoAdManager";
    public static final String TT_FEEDS_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTFeedsAdManager";
    public static final String TT_EXPRESS_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTExpressAdManager";

    /**
     * 判断点击次数是否允许
     * @param adData 广告数据
     * @param displayPostion 展示广告的位置
     * @param key key
     * @return 是否可以点击
     */
    public static boolean isClickAllowed(AdvertData adData, String displayPostion, String key) {
        // A max click of 0 or less means no limit, and a missing database manager also allows the
        // click.
        if (adData == null || adData.getMaxClick() <= 0) {
            return true;
        }
        if (GlobalApp.getDbManager() == null) {
            return true;
        }
        String sdkId = null;
        // Only adType 4 ads are counted per SDK id; any other type uses a null sdk id. recordClick
        // does the same, so both sides use the same lookup tuple.
        if (adData.getAdType() == 4) {
            sdkId = adData.getSdkId();
        }
        try {
            int clickCout = GlobalApp.getDbManager().getClickCount(key,
                    adData.getAdvId(),
                    sdkId, displayPostion, adData.getAdId());
            // With maxClick 3, a stored count of 3 returns false and a count of 2 returns true. A
            // RemoteException skips this check and ends in true.
            if (adData.getMaxClick() <= clickCout) {
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 点击之后增加点击数
     * @param adData 广告数据
     * @param displayPostion 展示广告的位置
     * @param key 唯一key
     */
    public static void recordClick(AdvertData adData, String displayPostion, String key) {
        if (adData == null) {
            return;
        }
        String sdkId = null;
        if (adData.getAdType() == 4) {
            sdkId = adData.getSdkId();
        }

        if (GlobalApp.getDbManager() == null) {
            return;
        }
        try {
            // Writes one click under the same tuple that isClickAllowed counts, so the two methods
            // must keep it identical. A RemoteException is only printed, and the click is not
            // stored.
            GlobalApp.getDbManager().saveClick(key, adData.getAdvId(),
                    sdkId, displayPostion, adData.getAdId());
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 上报广告展示记录
     * @param ctx Context
     * @param displayPosition 展示位置
     * @param adData AdvertData
     */
    public static void reportAdShow(Activity ctx, String displayPosition, AdvertData adData) {
        if (adData == null) {
            return;
        }
        // The server report goes out for any non-null adData, even when the position has no
        // AdvertShowEvents entry and no analytics event follows.
        AdManager.reportAdvert(displayPosition, adData.getAdId(), adData.getId());
        String[] infoShow = AdvertShowEvents.getData(displayPosition);
        if (infoShow != null) {
            // Analytics label the source Native unless the ad is adType 4, which uses its own sdk
            // id.
            String sdkId = "Native";
            if (adData.getAdType() == 4) {
                sdkId = adData.getSdkId();
            }
            // infoShow is read at indexes 0 and 1, so a table entry needs at least two elements.
            LogService.getInstance().logEvent(ctx, displayPosition, infoShow[0],
                    infoShow[1], sdkId,
                    "adid", adData.getAdId() + "");
            // The success debug line is written only on the path where an event entry was found.
            logSdkResponse(displayPosition, sdkId, SDK_STATUS_SUCCESS, "");
        }
    }

    /**
     * 上报广告完整播放记录
     * @param ctx Context
     * @param displayPosition 展示位置
     * @param adData AdvertData
     */
    public static void reportAdComplete(Activity ctx, String displayPosition, AdvertData adData) {
        if (adData == null) {
            return;
        }
        // Follows the same flow as reportAdShow, but with the completion server report and the
        // AdvertCompleteEvents table.
        AdManager.reportAdvertSix(displayPosition, adData.getAdId(), adData.getId());
        String[] infoShow = AdvertCompleteEvents.getData(displayPosition);
        if (infoShow != null) {
            String sdkId = "Native";
            if (adData.getAdType() == 4) {
                sdkId = adData.getSdkId();
            }
            LogService.getInstance().logEvent(ctx, displayPosition, infoShow[0],
                    infoShow[1], sdkId,
                    "adid", adData.getAdId() + "");
            logSdkResponse(displayPosition, sdkId, SDK_STATUS_SUCCESS, "");
        }
    }

    /**
     * 上报广告展示记录
     * @param ctx Context
     * @param displayPosition 展示位置
     * @param adData AdvertData
     * @param adid adid
     */
    public static void reportAdShowWithAdid(Activity ctx, String displayPosition, AdvertData adData, String adid) {
        if (adData == null) {
            return;
        }
        AdManager.reportAdvert(displayPosition, adData.getAdId(), adData.getId());
        String[] infoShow = AdvertShowEvents.getData(displayPosition);
        if (infoShow != null) {
            String sdkId = "Native";
            if (adData.getAdType() == 4) {
                sdkId = adData.getSdkId();
            }
            // The caller's adid string is logged as the JSON payload in place of an adid pair
            // built from adData.
            LogService.getInstance().logEventJson(ctx, displayPosition, infoShow[0],
                    infoShow[1], sdkId,
                    adid);
            logSdkResponse(displayPosition, sdkId, SDK_STATUS_SUCCESS, "");
        }
    }

    /**
     * 上报广告展示记录(不带Activity)
     * @param displayPosition 广告展示position
     * @param adData AdvertData
     * @param param 其他参数
     */
    public static void reportAdShowNoActivity(String displayPosition, AdvertData adData, String param) {
        if (adData == null) {
            return;
        }
        AdManager.reportAdvert(displayPosition, adData.getAdId(), adData.getId());
        String[] infoShow = AdvertShowEvents.getData(displayPosition);
        if (infoShow != null) {
            String sdkId = "Native";
            if (adData.getAdType() == 4) {
                sdkId = adData.getSdkId();
            }
            if (param == null) param = "";
            // Uses the logEvent overload without an Activity. A null param has already been
            // replaced by an empty string.
            LogService.getInstance().logEvent(displayPosition, infoShow[0],
                    infoShow[1], sdkId, param);
            logSdkResponse(displayPosition, sdkId, SDK_STATUS_SUCCESS, "");
        }
    }


    /**
     * 上报广告点击记录
     * @param ctx Context
     * @param displayPosition 展示位置
     * @param adData AdvertData
     */
    public static void reportAdClick(Activity ctx, String displayPosition, AdvertData adData) {
        if (adData == null) {
            return;
        }
        // Clicks use reportAdvertOne and the AdvertClickEvents table and, unlike the show paths,
        // write no debug log line.
        AdManager.reportAdvertOne(displayPosition, adData.getAdId(), adData.getId());
        String[] infoClick = AdvertClickEvents.getData(displayPosition);
        if (infoClick != null) {
            String sdkId = "Native";
            if (adData.getAdType() == 4) {
                sdkId = adData.getSdkId();
            }
            LogService.getInstance().logEvent(ctx, displayPosition, infoClick[0],
                    infoClick[1], sdkId,
                    "adid", adData.getAdId() + "");
        }

    }

    /**
     * 上报广告点击记录
     * @param ctx Context
     * @param displayPosition 展示位置
     * @param adData AdvertData
     * @param founderParams 其他参数
     */
    public static void reportAdClickWithParams(Activity ctx, String displayPosition, AdvertData adData, String... founderParams) {
        if (adData == null) {
            return;
        }

        // The payload carries the adid plus every well-formed key:value pair from founderParams,
        // as parsed by buildExtraJson.
        String extData = buildExtraJson(adData.getAdId(), founderParams);
        AdManager.reportAdvertOne(displayPosition, adData.getAdId(), adData.getId());
        String[] infoClick = AdvertClickEvents.getData(displayPosition);
        if (infoClick != null) {
            String sdkId = "Native";
            if (adData.getAdType() == 4) {
                sdkId = adData.getSdkId();
            }
            LogService.getInstance().logEventJson(ctx, displayPosition, infoClick[0],
                    infoClick[1], sdkId, extData);
        }

    }

    /**
     * 上报广告加载记录
     * @param requestid requestid
     * @param adType 类型
     * @param adid adid
     */
    public static void reportAdLoad(String requestid, String adType, int adid) {
        // An adid of 0 skips both the analytics event and the debug log line.
        if (adid == 0) {
            return;
        }

        String sdkId = adType;
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "Native";
        }

        // requestid serves both as the table lookup key and as the position passed to logEvent and
        // to the debug log.
        String[] infoClick = AdvertLoadEvents.getData(requestid);
        if (infoClick != null) {
            LogService.getInstance().logEvent(null, requestid, infoClick[0],
                    infoClick[1], sdkId, "adid", String.valueOf(adid));

        }
        logRequestSdk(requestid, sdkId);
    }

    /**
     * 上报广告加载记录
     * @param adData AdvertData
     * @param position 展示位置
     * @param funnelnum funnelnum
     */
    public static void reportAdRequest(AdvertData adData, String position, String funnelnum) {
        if (adData == null) {
            return;
        }

        // Unlike the show paths, the sdk id comes from adData whatever its adType, falling back to
        // Native when it is null or empty.
        String sdkId = adData.getSdkId();
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "Native";
        }

        String requestid = adData.getAdvId();
        String[] info = AdvertLoadEvents.getData(requestid);
        if (info != null) {
            LogService.getInstance().logEvent(null, requestid, info[0],
                    info[1], sdkId, "adid", String.valueOf(adData.getAdId()));
        }
        // position and funnelnum fill the third and fourth arguments of logRequestByDynamicCode,
        // whose parameter names there are funnelnum and errMsg.
        logRequestByDynamicCode(requestid, sdkId, position, funnelnum);
    }

    /**
     * 上报广告加载记录
     * @param adData AdvertData
     * @param position 展示位置
     * @param funnelnum funnelnum
     * @param funnel funnelnum
     */
    public static void reportAdLoadFunnel(AdvertData adData, String position, String funnelnum, int funnel) {
        if (adData == null) {
            return;
        }

        String sdkId = adData.getSdkId();
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "Native";
        }

        String requestid = adData.getAdvId();
        String[] infoClick = AdvertLoadEvents.getData(requestid);
        if (infoClick != null) {
            // funnel is logged one-based, so a funnel of 0 is sent as funnelnum 1. The funnelnum
            // string argument reaches only the debug log.
            LogService.getInstance().logEvent(null, requestid, infoClick[0],
                    infoClick[1], sdkId, "adid", String.valueOf(adData.getAdId()), "funnelnum", String.valueOf(funnel + 1));

        }
        logRequestByDynamicCode(requestid, sdkId, position, funnelnum);
    }


    /**
     * 上报广告加载失败记录
     * @param sdkId sdkId
     * @param requestid requestid
     * @param adid adid
     * @param funnelnum funnelnum
     * @param failSdkid failSdkid
     */
    public static void reportAdLoadFailures(String sdkId, String requestid, int adid, int funnelnum, List<String> failSdkid) {
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "Native";
        }

        // 按规则组装
        StringBuilder strb = joinAdIds(failSdkid);

        // The funnel index is again shifted to one-based. failadid is added only when the joined
        // list is non-empty, and no debug log line is written here.
        final String[] info = AdvertLoadEvents.getData(requestid);
        if (info != null) {
            Map<String, String> params = new HashMap<>();
            params.put("adid", String.valueOf(adid));
            params.put("funnelnum", String.valueOf(funnelnum + 1));

            if (!TextUtils.isEmpty(strb)) {
                params.put("failadid", String.valueOf(strb));
            }

            LogService.getInstance().logEvent(null, requestid, info[0],
                    info[1], sdkId, params);
        }
    }

    /**
     * Joins the ids with commas and no trailing separator: ["a","b","c"] gives "a,b,c", and an
     * empty list gives an empty builder. The list must not be null, since isEmpty is called on it.
     */
    public static StringBuilder joinAdIds(List<String> failSdkid) {
        StringBuilder strb = new StringBuilder();
        if (!failSdkid.isEmpty()) {
            for (int i = 0; i < failSdkid.size(); i++) {
                if (i == failSdkid.size() - 1) {
                    strb.append(failSdkid.get(i));
                } else {
                    strb.append(failSdkid.get(i)).append(",");
                }
            }
        }
        return strb;
    }

    /**
     * 上报错误log
     * @param requestid requestid
     * @param adType adType
     * @param adid adid
     * @param funnel funnel
     * @param error error
     */
    public static void reportAdLoadError(String requestid, String adType, int adid, String funnel, String error) {
        // As in reportAdLoad, an adid of 0 logs nothing. Here funnel and error go to the
        // dynamic-code debug line instead of the SDK request line.
        if (adid == 0) {
            return;
        }

        String sdkId = adType;
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "Native";
        }

        String[] info = AdvertLoadEvents.getData(requestid);
        if (info != null) {
            LogService.getInstance().logEvent(null, requestid, info[0],
                    info[1], sdkId, "adid", String.valueOf(adid));

        }
        logRequestByDynamicCode(requestid, sdkId, funnel, error);
    }

    /**
     * 上报广告失败记录
     * @param requestTag requestTag
     * @param adData AdvertData
     */
    public static void reportAdFail(String requestTag, AdvertData adData) {
        if (adData == null) {
            return;
        }
        String[] failInfo = AdvertFailEvents.getData(requestTag);
        if (failInfo != null) {
            // Only adType 4 ads produce an event. Other types, and positions without an
            // AdvertFailEvents entry, log nothing, and no server report is sent.
            if (adData.getAdType() == 4) {
                String sdkid = adData.getSdkId();
                LogService.getInstance().logEvent(null, requestTag, failInfo[0],
                        failInfo[1], sdkid,
                        "adid", adData.getAdId() + "");
            }
        }
    }

    /**
     * Keys have the form controllerHash_position_type, so each controller, position and type
     * triple holds one object, and a later cacheWebObject call replaces it.
     */
    private static final Map<String, Object> objectCache = new HashMap<>();

    /**
     * 按WebViewController存储对象
     * @param object object
     * @param displayPostion displayPostion
     * @param type type
     * @param controller WebViewController
     */
    public static void cacheWebObject(WebViewController controller, String displayPostion, String type, Object object) {
        objectCache.put(controller.hashCode() + "_" + displayPostion + "_" + type, object);
    }

    /**
     * 获取webView中动态添加的对象
     * @param controller WebViewController
     * @param type type
     * @return obj
     */
    public static Object getCachedObject(WebViewController controller, String displayPostion, String type) {
        String key = controller.hashCode() + "_" + displayPostion + "_" + type;
        // Returns null both when the key is missing and when null was stored under it.
        if (objectCache.containsKey(key)) {
            return objectCache.get(key);
        }
        return null;
    }

    /**
     * 移除指定webView的对象
     * @param controller WebViewController
     */
    public static void removeCachedObjects(WebViewController controller) {
        // Matching keys are gathered first and removed afterwards, because removing from the map
        // while iterating its keySet throws ConcurrentModificationException.
        synchronized (objectCache) {
            if (objectCache.isEmpty()) {
                return;
            }

            Set<String> keys = objectCache.keySet();
            List<String> delKey = new ArrayList<>();
            for (String key : keys) {
                // The trailing underscore keeps the prefix exact: for controller hash 12, the key
                // 12_top_x matches but 123_top_x does not.
                if (key.startsWith(controller.hashCode() + "_")) {
                    delKey.add(key);
                }
            }

            if (!delKey.isEmpty()) {
                for (String k : delKey) {
                    objectCache.remove(k);
                }
            }
            delKey.clear();
        }
    }

    /**
     * 清除动态cache的对象
     */
    public static void clearCache() {
        // Empties the cache for every controller at once.
        objectCache.clear();
    }


    private static final String TIME_FORMAT = "HH:mm:ss SSS";

    /**
     * Every debug log method below returns at once when this AppPrefs switch is off, so nothing is
     * formatted or broadcast.
     */
    private static boolean isDebugLogEnabled() {
        return AppPrefs.getInstance().isAdLogOutputEnabled();
    }

    /**
     * 广告请求的时间log
     * @param adType NAME
     */
    public static void logRequest(String adType) {
        if (!isDebugLogEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The pattern prints times such as 14:03:07 042, with milliseconds last. A new
        // SimpleDateFormat is built on each call.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        String logText = GlobalApp.getInstance().getString(R.string.ad_log_request, format.format(calendar.getTime()), adType);
        sendAdLog(adType, logText);
    }

    /**
     * 广告响应的时间log
     * @param adData AdvertData
     * @param adType 响应广告类类型
     * @param isError 是否出错
     */
    public static void logResponse(String adType, AdvertData adData, boolean isError) {
        if (!isDebugLogEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        String dt = format.format(calendar.getTime());
        String logText;
        // Picks one of three messages: error, not visible, or the full ad details. adData must be
        // non-null whenever isError is false, since isVisiable is called on it.
        if (isError) {
            logText = GlobalApp.getInstance().getString(R.string.ad_log_response_error, dt, adType);
        } else {
            if (!adData.isVisiable()) {
                logText = GlobalApp.getInstance().getString(R.string.ad_log_response_no, dt, adType);
            } else {
                logText = GlobalApp.getInstance().getString(R.string.ad_log_response, dt,
                        adType, String.valueOf(adData.getId()), String.valueOf(adData.getAdId()), adData.getSdkId(),
                        adData.getAdName(), String.valueOf(adData.getCarouselTime()));
            }
        }
        sendAdLog(adType, logText);
    }

    /**
     * 广告请求sdk的时间log
     * @param sdkId sdkId
     * @param adType 广告类型
     */
    private static void logRequestSdk(String adType, String sdkId) {
        // The first argument is the request id from reportAdLoad, which also tags the broadcast,
        // and the second is the resolved sdk id.
        if (!isDebugLogEnabled()) {
            return;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        String logText = GlobalApp.getInstance().getString(R.string.ad_log_request_sdk, format
                .format(calendar.getTime()), adType, sdkId);
        sendAdLog(adType, logText);
    }

    public static void logRequestByDynamicCode(String adType, String sdkId, String funnelnum, String errMsg) {
        if (!isDebugLogEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        // Values go to the resource in the order time, adType, errMsg, funnelnum, sdkId, not in
        // parameter order.
        String logText = GlobalApp.getInstance().getString(R.string.ad_log_request_by_dynamic_code, format.format(calendar.getTime()), adType, errMsg, funnelnum, sdkId);
        sendAdLog(adType, logText);
    }

    /**
     * These are the codes that logSdkResponse accepts. SDK_STATUS_FAILED shares the value 1 with
     * SDK_RESPONSE_ERROR, so passing it selects the error message.
     */
    public static final int SDK_RESPONSE_ERROR = 1;
    public static final int SDK_RESPONSE_NO_AD = 2;
    public static final int SDK_RESPONSE_EXPOSURE = 3;
    public static final int SDK_STATUS_SUCCESS = 0;
    public static final int SDK_STATUS_FAILED = 1;
    public static final int SDK_SHOW_COMPLETE = 4;

    /**
     * 广告响应sdk的时间log
     * @param adType NAME
     * @param sdkId sdkId
     * @param errMsg 错误消息
     * @param errCode 响应状态
     */
    public static void logSdkResponse(String adType, String sdkId, int errCode, String errMsg) {
        if (!isDebugLogEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        String dt = format.format(calendar.getTime());
        String logText = null;
        // An errCode outside 0 to 4 leaves logText null, and the broadcast is still sent with a
        // null log extra.
        if (errCode == SDK_STATUS_SUCCESS) {
            logText = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk, dt,
                    adType, sdkId);
        } else if (errCode == SDK_RESPONSE_NO_AD) {
            // A null errMsg is blanked only for the no-ad message; the error branch passes it on
            // unchanged.
            if (errMsg == null) errMsg = "";
            logText = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_no, dt,
                    adType, sdkId, errMsg);
        } else if (errCode == SDK_RESPONSE_ERROR) {
            logText = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_error, dt,
                    adType, sdkId, errMsg);
        } else if (errCode == SDK_RESPONSE_EXPOSURE) {
            logText = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_exposure, dt,
                    adType, sdkId);
        } else if (errCode == SDK_SHOW_COMPLETE) {
            // The show-complete message gets no format arguments, so it carries no time, adType or
            // sdkId.
            logText = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_show_complete);
        }
        sendAdLog(adType, logText);
    }

    /**
     * 广播发送
     * @param requestTag requestTag
     * @param adType 日志内容
     */
    private static void sendAdLog(String requestTag, String adType) {
        // The second parameter holds the finished log text, sent as the log extra, while
        // requestTag is sent as advId.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent i = new Intent("FREEBOOK_AD_LOG_INPUT_ACTION");
        i.putExtra("log", adType);
        i.putExtra("advId", requestTag);

        // From API 26, manifest-declared receivers no longer get implicit broadcasts, so on those
        // versions the Intent names the receiver class explicitly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.setComponent(new ComponentName(GlobalApp.getInstance(), "com.ixneren.ads.AdLogReceiver"));
        }
        GlobalApp.getInstance().sendBroadcast(i);

    }

    /**
     * 构建json格式的附加参数
     * @param adid adid
     * @param args 其他参数
     * @return json格式String
     */
    public static String buildExtraJson(int adid, String... args) {
        //{"key1":"value1","key2":"value2","key3":"value3"}
        JSONObject object = new JSONObject();
        // Returns an empty string when args is null or a JSONException occurs. With no varargs,
        // args is an empty array, so buildExtraJson(7) gives {"adid":"7"}.
        String extData = "";
        try {
            object.put("adid", String.valueOf(adid));

            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i];
                    String arg2[] = arg.split(":");
                    if (arg2 != null && 2 == arg2.length) {
                        object.put(arg2[0] != null ? arg2[0] : "", arg2[1] != null ? arg2[1] : "");
                    }
                }

                // This always holds here because adid was put first, so any non-null args yields
                // JSON.
                if (object.length() > 0) {
                    extData = object.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extData;
    }


    /**
     * 广告的失败上报
     * @param adData AdvertData
     * @param param 其他参数
     */
    public static void reportAdFailWithReason(AdvertData adData, String param) {
        if (adData == null) {
            return;
        }
        if (param == null) param = "";
        // advId serves as both the display position and the event lookup key.
        String displayPosition = adData.getAdvId();
        String sdkId = adData.getSdkId();

        String[] infoShow = AdvertFailEvents.getData(displayPosition);
        // With no table entry, or one that is not exactly two elements long, the event is still
        // logged with empty event ids. The report methods above skip logging in that case.
        String sEvtID = "";
        String sAdvEventID = "";
        if (infoShow != null && 2 == infoShow.length) {
            sEvtID = infoShow[0];
            sAdvEventID = infoShow[1];
        }
        LogService.getInstance().logEvent(displayPosition, sEvtID,
                sAdvEventID, sdkId, param);

    }

    /**
     * 广告sdk广告加载失败
     * @param request_id request_id
     * @param sdkId sdkId
     * @param param 其他参数
     */
    public static void reportAdFailSdk(String request_id, String sdkId, String param) {
        // Uses the same empty-id fallback as reportAdFailWithReason, but the request id and sdk id
        // come straight from the caller, so a null sdkId is passed on unchanged.
        if (param == null) param = "";

        String sEvtID = "";
        String sAdvEventID = "";
        String[] infoShow = AdvertFailEvents.getData(request_id);
        if (infoShow != null && 2 == infoShow.length) {
            sEvtID = infoShow[0];
            sAdvEventID = infoShow[1];
        }
        LogService.getInstance().logEvent(request_id, sEvtID,
                sAdvEventID, sdkId, param);
    }
}
