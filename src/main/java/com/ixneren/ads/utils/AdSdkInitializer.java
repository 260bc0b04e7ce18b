/*
 * Loads the ad configuration, then starts each ad network whose entry in the per-network init map
 * is missing or has getEnabled() equal to 1. When the map is null or empty, every network is
 * started. The TT path creates its manager objects by reflection from class names held in AdUtils
 * and registers each one in GlobalApp under that same name. The Baidu and ADX paths only pass
 * flags and values to their SDKs. One lazily created instance serves all callers.
 */
package com.ixneren.ads.utils;

import android.content.Context;

import com.bytedance.bdtracker.ExpressAdManager;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.VideoAdManager;
import com.bytedance.bdtracker.adc;
import com.ixneren.ads.AdConfigManager;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.InitAdBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.Map;

public class AdSdkInitializer {
    private final String TAG = AdSdkInitializer.class.getSimpleName();
    private static AdSdkInitializer sInstance;

    private AdSdkInitializer() {
    }

    /**
     * Creates the instance on the first call. The null check is repeated inside the class lock so
     * that two threads passing the outer check together still build only one object.
     */
    public static AdSdkInitializer getInstance() {
        if (sInstance == null) {
            synchronized (AdSdkInitializer.class) {
                if (sInstance == null) {
                    sInstance = new AdSdkInitializer();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
        // Runs loadConfig before getInitAdMap, so the map below is read after the configuration
        // load.
        this.initAdConfig();
        Map<String, InitAdBean> initAdMap = AdConfigManager.getInstance().getInitAdMap();
        if (initAdMap != null && !initAdMap.isEmpty()) {
            // A missing key counts as enabled. Only an entry whose getEnabled() is not 1, for
            // example 0, turns that network off.
            if (initAdMap.get("TT") == null || (initAdMap.get("TT") != null && initAdMap.get("TT").getEnabled() == 1)) {
                initTTAds(context);
            }
            if (initAdMap.get("ADX") == null || (initAdMap.get("ADX") != null && initAdMap.get("ADX").getEnabled() == 1)) {
                initAdxAds();
            }
            if (initAdMap.get("LB") == null || (initAdMap.get("LB") != null && initAdMap.get("LB").getEnabled() == 1)) {
                AdNoOpHelper.doNothing();
            }
            // Both BAI_DU and BD lead to initBaiduAds. When both keys are absent or enabled, it
            // runs twice and sets the same two flags again.
            if (initAdMap.get("BAI_DU") == null || (initAdMap.get("BAI_DU") != null && initAdMap.get("BAI_DU").getEnabled() == 1)) {
                initBaiduAds();
            }
            if (initAdMap.get("BD") == null || (initAdMap.get("BD") != null && initAdMap.get("BD").getEnabled() == 1)) {
                initBaiduAds();
            }
        } else {
            initBaiduAds();
            initTTAds(context);
            initAdxAds();
            AdNoOpHelper.doNothing();
        }
    }

    private void initBaiduAds() {
        com.baidu.mobads.MobadsPermissionSettings.setPermissionReadDeviceID(true);
        com.baidu.mobads.MobadsPermissionSettings.setPermissionAppList(true);
    }

    private void initAdxAds() {
        // Passes the UrlManager ADX domain, then the GlobalApp getCnid value and the getOaid
        // value, to objects returned by adc.a() through chained calls.
        adc.a().b(UrlManager.getDomainAdx());
        adc.a().e(GlobalApp.getInstance().getCnid()).a(DeviceInfo2.getOaid());
    }

    private void initTTAds(Context context) {
        // An empty app key from AdManager falls back to the ttsdk_app_id string resource.
        String ttAppId = AdManager.getAppKey("TT_SDK");
        if (ttAppId.isEmpty()) {
            ttAppId = context.getString(R.string.ttsdk_app_id);
        }
        Class<?> ttAdManagerClazz;
        try {
            // 通过反射创建TT广告管理类并注册
            ttAdManagerClazz = Class.forName(AdUtils.TT_AD_MANAGER_CLASS);
            // Each class is built through its no-argument constructor. Only the main manager gets
            // init with the context and app id; the video, feed and express managers are only
            // registered.
            AdSdkManager ttAdManager = (AdSdkManager) ttAdManagerClazz.newInstance();
            ttAdManager.init(context, ttAppId);
            GlobalApp.getInstance().registerObject(AdUtils.TT_AD_MANAGER_CLASS, ttAdManager);

            Class<?> ttVideoAdClazz = Class.forName(AdUtils.TT_VIDEO_AD_MANAGER_CLASS);
            VideoAdManager ttVideoAdManager = (VideoAdManager) ttVideoAdClazz.newInstance();
            GlobalApp.getInstance().registerObject(AdUtils.TT_VIDEO_AD_MANAGER_CLASS, ttVideoAdManager);

            Class<?> tmFeedsAdClazz = Class.forName(AdUtils.TT_FEEDS_AD_MANAGER_CLASS);
            AdFeedManager ttFeedsAdManager = (AdFeedManager) tmFeedsAdClazz.newInstance();
            GlobalApp.getInstance().registerObject(AdUtils.TT_FEEDS_AD_MANAGER_CLASS, ttFeedsAdManager);

            Class<?> ttExpressAdClazz = Class.forName(AdUtils.TT_EXPRESS_AD_MANAGER_CLASS);
            ExpressAdManager ttExpressAdManager = (ExpressAdManager) ttExpressAdClazz.newInstance();
            GlobalApp.getInstance().registerObject(AdUtils.TT_EXPRESS_AD_MANAGER_CLASS, ttExpressAdManager);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void initAdConfig() {
        AdConfigManager.getInstance().loadConfig();
    }

}
