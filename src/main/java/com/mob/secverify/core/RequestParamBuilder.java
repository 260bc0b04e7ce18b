/*
 * Builds the request bodies sent to the API server and holds the device token that goes into them.
 * buildParams reuses one shared map, refilled only on refresh or first use, then sets or removes
 * the duid, old and md5 entries on each call. buildLogParams assembles a fresh log entry and
 * appends it to the pending list read from CacheStore. The token is fetched through
 * DeviceAuthorizer, first from the constructor, under a lock.
 */
package com.mob.secverify.core;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.commons.SECVERIFY;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.secverify.SecVerify;
import com.mob.secverify.util.CacheStore;
import com.mob.secverify.util.VerifyUtils;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class RequestParamBuilder {
    private String token;
    private Hashon json;
    /**
     * Shared across calls: the map buildParams returns is this same object, so a later call
     * rewrites entries a caller may still hold.
     */
    private HashMap<String, Object> params;
    private ReentrantLock lock;
    private DeviceHelper deviceHelper;

    private RequestParamBuilder() {
        json = new Hashon();
        lock = new ReentrantLock();
        deviceHelper = DeviceHelper.getInstance(MobSDK.getContext());
        getDeviceId(false);
    }

    public static RequestParamBuilder getInstance() {
        return InstanceHolder.instance;
    }

    public HashMap<String, Object> buildParams(boolean refreshToken, boolean hasSign) {
        return buildParams(refreshToken, hasSign, true);
    }

    public HashMap<String, Object> buildParams(boolean refreshToken, boolean hasSign,
                                               boolean hasDuid) {
        // Base keys are rebuilt only on refresh or first use; otherwise earlier values stay. For
        // example buildParams(true, true) yields the six base keys plus duid and md5, eight in
        // all.
        if (refreshToken || params == null) {
            params = new HashMap<>();
            params.put("appkey", MobSDK.getAppkey());
            params.put("appVersion", deviceHelper.getAppVersionName());
            params.put("plat", "1");
            params.put("sdkVersion", SecVerify.SDK_VERSION_CODE);
            params.put("appPackage", deviceHelper.getPackageName());
            params.put("simserial", deviceHelper.getSimSerialNumber());
        }
        if (hasDuid) {
            params.remove("old");
            params.put("duid", getDeviceId(false));
        } else {
            params.put("old", false);
            params.put("duid", 0);
        }
        if (hasSign) {
            params.put("md5", deviceHelper.getSignMD5());
        } else {
            params.remove("md5");
        }
        return params;
    }

    public HashMap<String, Object> buildLogParams(String operation, boolean isError, String errorMsg, String errorInfo) {
        DeviceHelper helper = DeviceHelper.getInstance(MobSDK.getContext());
        HashMap<String, Object> log = new HashMap<>();
        log.put("type", operation);
        log.put("appkey", MobSDK.getAppkey());
        log.put("plat", "1");
        log.put("language", Locale.getDefault().toString().replace("-r", "-"));
        log.put("model", helper.getModel());
        log.put("sys", String.valueOf(helper.getOSVersionInt()));
        log.put("deviceId", getDeviceId(false));
        log.put("net", helper.getNetworkTypeForStatic());
        log.put("operator", VerifyUtils.getOperator());
        log.put("sdkver", SecVerify.getVersion());
        log.put("pkg", helper.getPackageName());
        log.put("md5", helper.getSignMD5());
        log.put("time", System.currentTimeMillis());
        log.put("isError", isError);
        if (isError) {
            log.put("errorMsg", errorMsg);
            log.put("errorInfo", errorInfo);
        }
        // Entries from earlier failed uploads are read back from CacheStore and the new one is
        // appended; nothing is saved here, as VerifyApiClient.uploadLog persists or clears the
        // list after the request.
        List list = null;
        String logListInCache = CacheStore.getLogList();
        if (!TextUtils.isEmpty(logListInCache)) {
            list = json.fromJson(logListInCache, ArrayList.class);
        }
        if (list == null) {
            list = new ArrayList();
        }
        list.add(log);
        HashMap<String, Object> params = new HashMap<>();
        params.put("list", list);

        return params;
    }

    public boolean isTokenEmpty() {
        return TextUtils.isEmpty(token);
    }

    private String getDeviceId(boolean forceRefresh) {
        // The lock stops concurrent callers from authorizing twice: a thread that waited rechecks
        // and returns the token another thread just stored.
        if (forceRefresh || TextUtils.isEmpty(token)) {
            try {
                lock.lock();
                if (!TextUtils.isEmpty(token)) {
                    return token;
                }
                token = DeviceAuthorizer.authorize(new SECVERIFY());
            } finally {
                lock.unlock();
            }
        }
        return token;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final RequestParamBuilder instance = new RequestParamBuilder();
    }

}
