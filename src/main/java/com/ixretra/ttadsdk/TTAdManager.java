/*
 * Adapts TTAdSdk to the AdSdkManager interface. init configures the SDK with the given app id.
 * showAd checks the container's runtime class and forwards it to a helper for that ad kind; each
 * helper is created on first use and reused after that. destroy frees helpers by ad-position id,
 * and isInsertAdLoaded asks the insert helper for its state.
 */
package com.ixretra.ttadsdk;

import android.content.Context;

import com.ixretra.ttadsdk.adUtil.AdBannerShowTTUtil;
import com.ixretra.ttadsdk.adUtil.AdChapterEndTTUtil;
import com.ixretra.ttadsdk.adUtil.AdExpressDrawVideoTTUtil;
import com.ixretra.ttadsdk.adUtil.AdInsertShowTTUtil;
import com.ixretra.ttadsdk.adUtil.AdNativeExpressShowTTUtil;
import com.ixretra.ttadsdk.adUtil.AdSpreadShowTTUtil;
import com.bytedance.bdtracker.TtAdListener;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.BannerAdContainer;
import com.bytedance.bdtracker.BannerAdListener;
import com.bytedance.bdtracker.ChapterEndAdContainer;
import com.bytedance.bdtracker.DrawVideoAdContainer;
import com.bytedance.bdtracker.DrawVideoAdListener;
import com.bytedance.bdtracker.FixbarAdContainer;
import com.bytedance.bdtracker.InsertAdContainer;
import com.bytedance.bdtracker.InsertAdListener;
import com.bytedance.bdtracker.NativeExpressAdContainer;
import com.bytedance.bdtracker.NativeExpressAdListener;
import com.bytedance.bdtracker.SpreadAdContainer;
import com.bytedance.bdtracker.SpreadAdListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManager implements AdSdkManager {

    /**
     * Each helper field stays null until showAd first needs it, so destroy and isInsertAdLoaded
     * check for null.
     */
    private AdBannerShowTTUtil bannerShowUtil;
    private AdInsertShowTTUtil insertShowUtil;
    private AdChapterEndTTUtil chapterEndUtil;
    private AdSpreadShowTTUtil spreadShowUtil;
    private AdNativeExpressShowTTUtil nativeExpressShowUtil;
    private AdExpressDrawVideoTTUtil expressDrawVideoUtil;

    @Override
    public void init(Context context, String sdkAppId) {
        // The app name comes from R.string.app_name, SDK debug output is off, multi-process
        // support is off, and download progress goes to AppDownloadStatusListener.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(sdkAppId)
                .appName(context.getString(R.string.app_name))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .globalDownloadListener(new AppDownloadStatusListener(context))
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build());
    }

    @Override
    public void showAd(Object adContainer, TtAdListener adLoaderAbw) {
        // The first matching instanceof branch wins, and a container of any other class is
        // ignored. Each branch casts the listener, so a listener of the wrong kind throws
        // ClassCastException.
        if(adContainer instanceof BannerAdContainer){
            BannerAdContainer adContainerBannerAbw = (BannerAdContainer) adContainer;
            if(null == bannerShowUtil){
                bannerShowUtil = new AdBannerShowTTUtil();
            }
            bannerShowUtil.loadBanner(adContainerBannerAbw,adContainerBannerAbw.getCodeId(),(BannerAdListener) adLoaderAbw);
        }else if(adContainer instanceof FixbarAdContainer){
            FixbarAdContainer adContainerFixbarAbw = (FixbarAdContainer) adContainer;
            if(null == bannerShowUtil){
                bannerShowUtil = new AdBannerShowTTUtil();
            }
            // Fixbar containers share the banner helper and its BannerAdListener, but go through
            // loadFeed.
            bannerShowUtil.loadFeed(adContainerFixbarAbw,adContainerFixbarAbw.getCodeId(),(BannerAdListener) adLoaderAbw);
        }else if(adContainer instanceof InsertAdContainer){
            InsertAdContainer adContainerInsert = (InsertAdContainer) adContainer;
            if(null == insertShowUtil){
                insertShowUtil = new AdInsertShowTTUtil();
            }
            insertShowUtil.showAd(adContainerInsert,adContainerInsert.getCodeId(),(InsertAdListener) adLoaderAbw);
        }else if(adContainer instanceof ChapterEndAdContainer){
            ChapterEndAdContainer adContainerSdkChaterEnd = (ChapterEndAdContainer) adContainer;
            if(null == chapterEndUtil){
                chapterEndUtil = new AdChapterEndTTUtil();
            }
            // Chapter-end ads take the same InsertAdListener type as insert ads.
            chapterEndUtil.loadAd(adContainerSdkChaterEnd,adContainerSdkChaterEnd.getCodeId(),(InsertAdListener) adLoaderAbw);
        }else if(adContainer instanceof SpreadAdContainer){
            SpreadAdContainer adcontainerspread = (SpreadAdContainer) adContainer;
            if(null == spreadShowUtil){
                spreadShowUtil = new AdSpreadShowTTUtil();
            }
            // Splash loading also passes the container's show time.
            spreadShowUtil.loadSplash(adcontainerspread,adcontainerspread.getCodeId(),adcontainerspread.getShowTime(),(SpreadAdListener) adLoaderAbw);
        }else if(adContainer instanceof NativeExpressAdContainer){
            NativeExpressAdContainer adcontainer = (NativeExpressAdContainer)adContainer;
            if(null == nativeExpressShowUtil){
                nativeExpressShowUtil = new AdNativeExpressShowTTUtil();
            }
            nativeExpressShowUtil.loadExpressAd(adcontainer,adcontainer.getCodeId(),(NativeExpressAdListener) adLoaderAbw);
        }else if(adContainer instanceof DrawVideoAdContainer){
            DrawVideoAdContainer adcontainer = (DrawVideoAdContainer)adContainer;
            if(null == expressDrawVideoUtil){
                expressDrawVideoUtil = new AdExpressDrawVideoTTUtil();
            }
            expressDrawVideoUtil.loadDrawVideoAd(adcontainer,adcontainer.getCodeId(),(DrawVideoAdListener) adLoaderAbw);
        }
    }

    /**
     * 按广告位销毁
     */
    @Override
    public void destroy(String deviceId) {
        // A switch on a String throws NullPointerException for a null id, and unknown ids do
        // nothing. Helpers stay in their fields after being freed, so a later showAd reuses them.
        switch(deviceId){
            case "GG-1":
                if(null != spreadShowUtil){
                    spreadShowUtil.release();
                }
                break;
            case "GG-30":
                if(null != bannerShowUtil){
                    bannerShowUtil.destroy();
                }
                break;
            // GG-31 frees three helpers: insert, native express and draw video.
            case "GG-31":
                if(null != insertShowUtil){
                    insertShowUtil.destroy();
                }
                if(null != nativeExpressShowUtil){
                    nativeExpressShowUtil.destroy();
                }
                if(null != expressDrawVideoUtil){
                    expressDrawVideoUtil.release();
                }
                break;
            case "GG-78":
                if(null != chapterEndUtil){
                    chapterEndUtil.destroy();
                }
                break;
        }
    }

    /**
     * 查询插屏广告状态
     */
    @Override
    public boolean isInsertAdLoaded() {
        // Returns false when no insert ad has been requested yet, because the helper is then null.
        boolean isNull = false;
        if(null != insertShowUtil){
            isNull = insertShowUtil.isAdLoaded();
        }
        return isNull;
    }

    /**
     * The body is empty; helpers are freed only through destroy.
     */
    @Override
    public void release() {

    }
}
