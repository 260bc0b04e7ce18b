/*
 * Shows one interstitial ad inside a reader page and reports the outcome. showAd checks the host
 * views and AdvertData, clears the previous ad, then routes by ad type and sdkId prefix to one
 * loader per network. Each loader inflates a layout into adContainer, binds text and images, wires
 * click and close handlers, and reports through the report* helpers, which hand off to
 * ReadActivity when it is the host. Failed loads call retryNext, which asks AdManager for another
 * advert until failCount passes 6. reportResult then sends the outcome to the IntArrayListener and
 * resets the shared retry counters; release nulls activity, which every later callback checks.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.component.XNativeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bytedance.bdtracker.DrawVideoAdListener;
import com.bytedance.bdtracker.InsertAdListener;
import com.bytedance.bdtracker.NativeExpressAdListener;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.DrawVideoAdContainer;
import com.bytedance.bdtracker.InsertAdContainer;
import com.bytedance.bdtracker.NativeExpressAdContainer;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.adg;
import com.bytedance.bdtracker.ads;
import com.bytedance.bdtracker.aeb;
import com.bytedance.bdtracker.aen;
import com.bytedance.bdtracker.NativeAdData;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.bdtracker.Clearable;
import com.bytedance.bdtracker.IntArrayListener;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.ttapi.TtAdLoadListener;
import com.ixneren.ads.view.AdCloseGroup;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.readerapi.utils.DensityUtils;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.UrlSigner;
import com.fenvozo.ffmob.model.NatiAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

/**
 * @discription 插页广告辅助类
 */

public class InsertAdHelper {


    /**
     * Host screen. Every loader callback and report helper returns early once it is null or
     * finishing, and release sets it to null.
     */
    private Activity activity;


    /**
     * Holds at most one BaiduNative at a time. Each Baidu loader and resetViews destroy the
     * previous instance before a new one is made.
     */
    private BaiduNative baiduNative;


    private List<? extends View> views;
    /**
     * adLayout is the outer wrapper that loaders make visible and resetViews hides. adContainer is
     * the view each loader clears and fills with one inflated ad. Both come from the parent given
     * to the constructor; without a parent they stay null, which makes showAd return at once.
     */
    private RelativeLayout adLayout;
    private AdCloseGroup closeGroup;
    private AdRelativeLayout adContainer;

    /**
     * Taken from GlobalApp's object cache by the TT SDK, express and draw-video loaders.
     * resetViews destroys its ad for placeId, and isTtReady asks it whether an insert ad is
     * loaded.
     */
    private AdSdkManager ttAdManager;
    /**
     * Receives onEvents(0) when a show starts, and onEvents(1, state) or onEvents(2) from
     * reportResult. Once the three-argument showAd sets it, it is kept for later two-argument
     * calls as well.
     */
    private IntArrayListener callback;

    /**
     * Screen width in pixels, refreshed by each showAd. The bind helpers and the house-ad image
     * scale every image to this width, and the TT API multi-image layout overwrites it with a
     * per-image width.
     */
    private int screenWidth;
    /**
     * failCount counts retryNext calls in the current cycle. The constructor, showSelfAd and
     * reportResult reset it, and showAd compares it with the current insert's inset value.
     * maxFailCount is read only as the three-image cap in the TT API multi-image layout and as
     * LoadCounter's default target; the retry limit in retryNext is the literal 6.
     */
    private int failCount = 0;
    private int maxFailCount = 3;
    /**
     * Sent as the second value of onEvents(1, state). showAd and a TT SDK result other than 16 set
     * 0; the ADX SDK template 17 path and a TT SDK result type of 16 set 1.
     */
    private int state = 0;


    /**
     * placeId must be non-empty for showAd to run, and it is passed to every click, close and
     * retry call. adId, dataId and sdkId are copied from the AdvertData in showAd and read by
     * retryNext and reportResult.
     */
    private String placeId;
    private int adId;
    private int dataId;
    private String sdkId;
    /**
     * Ids of adverts that failed in this cycle. retryNext appends to it; reportResult sends it and
     * then clears it.
     */
    private List<String> failedAdIds;
    /**
     * Close button for house ads, handed to AdCloseManager at the end of showSelfAd.
     */
    private ImageView closeView;
    /**
     * Set when an express ad loads and cleared after its first onAdShow. An express show is
     * therefore reported once per load and never before the load.
     */
    private boolean pendingReport;
    /**
     * Set by retryNext when the retry limit is reached, so reportResult sends the failure event.
     */
    private boolean retriesExhausted;

    private static final String TAG = "h";

    /**
     * Template ids compared with the id an ADX response carries. Both ADX paths request 15 through
     * 20; only the ADX SDK path also requests 30, the video template.
     */
    private static final String TMID_15 = "15";
    private static final String TMID_16 = "16";
    private static final String TMID_17 = "17";
    private static final String TMID_18 = "18";
    private static final String TMID_20 = "20";
    private static final String TMID_30 = "30";  //新增视频广告

    /**
     * Looks up the four views under parent once. With a null parent they stay null and every
     * showAd call returns without doing anything.
     */
    public InsertAdHelper(Activity activity, View parent, String placeId, String sdkId) {
        this.activity = activity;
        this.placeId = placeId;
        screenWidth = DeviceInfo2.getScreenSize().first; //屏幕宽度
        failedAdIds = new ArrayList<>();
        if (parent != null) {
            adLayout = (RelativeLayout) parent.findViewById(com.mianfeia.book.R.id.adv_plaque_layout);
            closeGroup = parent.findViewById(com.mianfeia.book.R.id.ad_close_group);
            adContainer = (AdRelativeLayout) parent.findViewById(com.mianfeia.book.R.id.adv_plaque_view);
            closeView = (ImageView) parent.findViewById(com.mianfeia.book.R.id.adv_plaque_closed_view);
        }
        failCount = 0;
    }


    /**
     * Stores the listener before delegating, so the callback is in place when the synchronous
     * onEvents(0) fires.
     */
    public void showAd(AdvertData data, Clearable clearable, IntArrayListener listener) {
        this.callback = listener;
        showAd(data, clearable);
    }


    /**
     * Per-show entry point. The loaders it calls report through asynchronous callbacks, so this
     * returns before any result is known.
     */
    public void showAd(AdvertData data, Clearable clearable) {
        // Returns silently, with no callback or report, when the views, activity, data or placeId
        // are unusable or the data is marked invisible.
        if (adLayout == null || adContainer == null || activity == null || activity.isFinishing() || data == null || !data.isVisiable() || TextUtils.isEmpty(placeId)) {
            return;
        }
        // resetViews clears adContainer, hides adLayout and destroys the previous TT and Baidu ad
        // objects. This happens before the new advert's ids are copied in.
        state = 0;
        resetViews();
        dataId = data.getId();
        LogUtil.i(TAG, "showInsertPage  data: " + data);
        // Re-read on every show. This also undoes any per-image width stored by the TT API
        // multi-image layout.
        screenWidth = DeviceInfo2.getScreenSize().first; //屏幕宽度
        // The close group starts hidden for every new ad, and nothing in this class shows it
        // again.
        closeGroup.setCloseIsShow(false);
        adId = data.getAdId();
        sdkId = data.getSdkId();
        // Only the three-argument overload sets callback; the two-argument one runs without it.
        if (callback != null) {
            callback.onEvents(0);
        }
        if (data.isVisiable()) {
            //先设置广告展示成功，防止重复获取广告
            if (activity != null && activity instanceof ReadActivity) {
                ReadActivity chapterActivity = (ReadActivity) activity;
                AdvertData insertData = null; //当前广告
                if (chapterActivity.insertAdView != null) {
                    insertData = chapterActivity.insertAdView.getData();
                }
                if (insertData == null) {
                    insertData = new AdvertData();
                }
                if (insertData.getInset() == 0 || insertData.getInset() <= failCount) {
                    ReadSettings.getInstance().setAdInsertShown(true);
                }
            }

            // Ad type 4 is routed by sdkId prefix, tested in this order. An sdkId that matches
            // none of the prefixes loads nothing and reports nothing. Any other ad type is drawn
            // as a house ad.
            if (data.getAdType() == 4) {
                if (data.getSdkId().startsWith("TT_API")) {
                    showTtPageContent(data, clearable);
                } else if (data.getSdkId().startsWith("TT_SDK")) {
                    showTtSdk(data, clearable);
                } else if (data.getSdkId().startsWith("TT_EXPRESS")) {
                    showTtExpress(data, clearable);
                } else if (data.getSdkId().startsWith("TT_FEED_DRAW_VIDEO")) {
                    showTtDrawVideo(data, clearable);
                } else if (data.getSdkId().startsWith("BAI_DU")) {
                    showBaiduNative(data, clearable);
                } else if (data.getSdkId().startsWith("ADX_AGGR")) {
                    showAdxAggregate(data, clearable);
                } else if (data.getSdkId().startsWith("ADX_SDK")) {
                    //Adx_Sdk单独对接
                    showAdxSdk(data, clearable);
                } else if (data.getSdkId().startsWith("BD_FEEDS_VIDEO")) {
                    //百度Feeds 视频样式
                    showBaiduFeedsVideo(data, clearable);
                } else if (data.getSdkId().startsWith("BD_FEEDS_ZNYX")) {
                    //百度Feeds 智能优选样式
                    showBaiduFeedsZnyx(data, clearable);
                }
            } else {
                //自己的广告
                showSelfAd(data, clearable);
            }
        }
    }


    /**
     * 显示头条draw信息流视频
     *
     * @param data
     */
    private void showTtDrawVideo(final AdvertData data, final Clearable clearable) {
        // The code id comes from AdManager's configuration and falls back to a string resource. An
        // empty id, or no AdSdkManager in the object cache, ends the attempt with no report, retry
        // or callback.
        String adFiled = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (adFiled.isEmpty()) {
            adFiled = activity.getString(com.mianfeia.book.R.string.ttsdk_insert_draw_video_id);
        }
        if (TextUtils.isEmpty(adFiled)) {
            return;
        }
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            ttAdManager = (AdSdkManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTAdManager");
        } else {
            return;
        }
        // Logs the request with the code id actually used, before the SDK call.
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adFiled, "\u9ed8\u8ba4");
        DrawVideoAdContainer drawParams = buildTtDrawParams(adFiled);
        // Draw-video flow: onAdLoaded ends the cycle through reportResult, and every onAdShow
        // reports a show. onAdError reports a failure with a null placeId, retries, then logs. The
        // render callbacks do nothing.
        ttAdManager.showAd(drawParams, new DrawVideoAdListener() {
            @Override
            public void onRenderFail() { }

            @Override
            public void onRenderSuccess() { }

            @Override
            public void onAdShow() {
                reportAdWithText(placeId, data, 1, "");
            }

            @Override
            public void onAdClicked() {
                AdUtils.reportAdClick(activity, placeId, data);
                if (clearable != null) {
                    clearable.clear();
                }
            }

            // Closing the ad opens the VIP center for this placeId and clears the page.
            @Override
            public void onAdClosed() {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }

            @Override
            public void onAdError(int requestStage, String sdkErrorMessage) {
                reportAdWithText(null, data, 0, "errortype:1", "sdkre:" + sdkErrorMessage);
                retryNext();
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, sdkErrorMessage);
            }

            @Override
            public void onAdLoaded() {
                reportResult();
            }
        });
    }

    /**
     * 穿山甲 新模版信息流，激励视频模版广告
     *
     * @param data
     */
    private void showTtExpress(final AdvertData data, final Clearable clearable) {
        // Same code-id fallback and cache lookup as the draw-video path, using the express
        // resource id.
        String adFiled = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (adFiled.isEmpty()) {
            adFiled = activity.getString(com.mianfeia.book.R.string.ttsdk_insert_express_id);
        }
        if (TextUtils.isEmpty(adFiled)) {
            return;
        }
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            ttAdManager = (AdSdkManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTAdManager");
        } else {
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adFiled, "\u9ed8\u8ba4");
        final NativeExpressAdContainer expressParams = buildTtExpressParams(adFiled);
        // Cleared before the request, so a show from an earlier load cannot be reported for this
        // one.
        pendingReport = false;
        ttAdManager.showAd(expressParams, new NativeExpressAdListener() {
            @Override
            public void onRenderFail(View view, String clickText, int clickId) {
            }

            @Override
            public void onRenderSuccess(View view, float expressWidth, float expressHeight) {
            }

            @Override
            public void onAdClicked(View view, int adType) {
                AdUtils.reportAdClick(activity, placeId, data);
                if (clearable != null) {
                    clearable.clear();
                }
            }

            @Override
            public void onAdShow(View view, int adType) {
                if (pendingReport) {
                    reportAdWithText(placeId, data, 1, "");
                    pendingReport = false;
                }
            }

            // A dislike choice is handled like a close: the VIP center opens, then the page is
            // cleared.
            @Override
            public void onDislikeSelected(int requestStage, String sdkErrorMessage) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }

            @Override
            public void onAdError(int requestStage, String sdkErrorMessage) {
                reportAdWithText(null, data, 0, "errortype:1", "sdkre:" + sdkErrorMessage);
                retryNext();
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, sdkErrorMessage);
            }

            @Override
            public void onAdLoaded() { //用于模版信息流广告的加载成功回调
                // Set before reportResult, so the first onAdShow after this load is reported.
                pendingReport = true;
                reportResult();
            }
        });
    }

    /**
     * 聚合广告
     *
     * @param advertData
     */
    private void showAdxAggregate(final AdvertData advertData, final Clearable clearable) {
        // The local String adId shadows the int field of the same name. Here it is the code id,
        // while retryNext and reportResult keep using the field. Empty configured values fall back
        // to the ADX string resources.
        String appId = AdManager.getAppKey(advertData.getSdkId());
        String adId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (TextUtils.isEmpty(appId)) {
            appId = activity.getString(com.mianfeia.book.R.string.adx_appid);
        }
        if (TextUtils.isEmpty(adId)) {
            adId = activity.getString(com.mianfeia.book.R.string.adx_read_insert_id);
        }
        //配置Tmid
        Map<String, String> map = new HashMap<>();
        // Builds the accepted-template list for this code id, under the key adId plus _tmids with
        // the value 15,16,17,18,20. It is put on the activity's Intent under sdk_req_ext,
        // replacing any earlier map under that key.
        map.put(adId + "_tmids", TMID_15 + "," + TMID_16 + "," + TMID_17 + "," + TMID_18 + "," + TMID_20);
        activity.getIntent().putExtra("sdk_req_ext", (Serializable) map);
        AdUtils.logRequestByDynamicCode(advertData.getAdvId(), advertData.getSdkId(), adId, "\u9ed8\u8ba4");
        // The adg loader is built and its b() called in one expression, and no reference is kept.
        // resetViews and release therefore have nothing to destroy for this path.
        new adg(activity, adContainer, appId, adId, new ads() {

            @Override
            public void a(NativeAdData data) {
                // Callbacks that arrive after release or while the activity is finishing are
                // dropped, with no report or retry.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (data != null) {
                    // Success is reported before the layout is built. onEvents(1, state) therefore
                    // carries the 0 left by showAd, even for template 17.
                    reportResult();
                    // When the data is an aeb.a_2, its c is given adContainer before any layout is
                    // built.
                    if (data instanceof aeb.a_2) {
                        ((aeb.a_2) data).c(adContainer);
                    }
                    // Unknown template ids fall through to showAdxFeed. Template 17 also flags the
                    // AdvertData through setADXStyle17 before drawing.
                    String tmid = data.getTemplateId();
                    switch (tmid) {
                        case TMID_15:
                            showAdxStyle15(advertData, data, clearable);
                            break;
                        case TMID_16:
                            showAdxStyle16(advertData, data, clearable);
                            break;
                        case TMID_17:
                            advertData.setADXStyle17(true);
                            showAdxStyle17(advertData, data, clearable);
                            break;
                        case TMID_18:
                            showAdxStyle18(advertData, data, clearable);
                            break;
                        case TMID_20:
                            showAdxStyle20(advertData, data, clearable);
                            break;
                        default:
                            showAdxFeed(advertData, data, clearable);
                            break;
                    }
                } else {
                    // A null ad counts as an empty fill. It is reported with errortype 2 and
                    // isShown true, logged under placeId rather than the advert id, then retried.
                    reportAdShown(null, null, true, advertData, 0, "errortype:2", "sdkre:0");
                    AdUtils.logSdkResponse(placeId, advertData.getSdkId(), 2, "");
                    retryNext();
                }
            }

            @Override
            public void a() {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(aen adError) {
                // A load error is reported as not shown, with the error's b() text as sdkre, then
                // retried and logged.
                reportAdShown(null, null, false, advertData, 0, "errortype:1", "sdkre:" + adError.b());
                retryNext();
                AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, adError.b());
            }
        }).b();
    }

    /**
     * Adx Sdk
     */
    private com.fenvozo.ffmob.nativead.NativeAdLoader nativeAdLoader;

    /**
     * Like the aggregate path, but the loader is kept in nativeAdLoader so release can destroy it,
     * and template 30 is also requested. The local sdkId and adId hold the app key and code id;
     * they shadow the fields of the same names, which keep the values set by showAd.
     */
    private void showAdxSdk(final AdvertData advertData, final Clearable clearable) {
        String sdkId = AdManager.getAppKey(advertData.getSdkId());
        String adId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = activity.getString(com.mianfeia.book.R.string.adx_appid);
        }
        if (TextUtils.isEmpty(adId)) {
            adId = activity.getString(com.mianfeia.book.R.string.adx_read_insert_id);
        }
        Map<String, String> map = new HashMap<>();
        map.put(adId + "_tmids", TMID_15 + "," + TMID_16 + "," + TMID_17 + "," + TMID_18 + "," + TMID_20 + "," + TMID_30); //配置Tmid
        activity.getIntent().putExtra("sdk_req_ext", (Serializable) map);
        AdUtils.logRequestByDynamicCode(advertData.getAdvId(), advertData.getSdkId(), adId, "\u9ed8\u8ba4");

        // Each call replaces nativeAdLoader with a new loader, so only the latest one can be
        // reached from release.
        nativeAdLoader = new com.fenvozo.ffmob.nativead.NativeAdLoader(activity, sdkId, adId);

        nativeAdLoader.loadAd(new com.fenvozo.ffmob.nativead.NativeAdCallback() {
            @Override
            public void onAdLoaded(NatiAd nativeAd) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (nativeAd != null) {
                    String tmid = nativeAd.getTmid();
                    switch (tmid) {
                        case TMID_15:
                            showAdxStyle15(advertData, nativeAd, clearable);
                            break;
                        case TMID_16:
                            showAdxStyle16(advertData, nativeAd, clearable);
                            break;
                        case TMID_17:
                            advertData.setADXStyle17(true);
                            showAdxStyle17(advertData, nativeAd, clearable);
                            // state is set after drawing but before the reportResult below, so a
                            // template 17 load sends onEvents(1, 1).
                            state = 1;
                            break;
                        case TMID_18:
                            showAdxStyle18(advertData, nativeAd, clearable);
                            break;
                        case TMID_20:
                            showAdxStyle20(advertData, nativeAd, clearable);
                            break;
                        case TMID_30:
                            showAdxVideo(advertData, nativeAd, clearable);
                            break;
                        default:
                            showAdxFeed(advertData, nativeAd, clearable);
                            break;
                    }
                    // Here reportResult runs after the layout is built, unlike in the aggregate
                    // path, so the state from template 17 reaches the callback.
                    reportResult();
                } else {
                    reportAdShown(null, null, true, advertData, 0, "errortype:2", "sdkre:0");
                    AdUtils.logSdkResponse(placeId, advertData.getSdkId(), 2, "");
                    retryNext();
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                reportAdShown(null, null, false, advertData, 0, "errortype:1", "sdkre:" + msg);
                retryNext();
                AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, msg);
            }
        });
    }

    /**
     * Without a video view, nothing is drawn or reported and no retry is made. The caller's
     * reportResult still runs after this returns.
     */
    private void showAdxVideo(AdvertData data, final NatiAd nativeAd, final Clearable clearable) {
        final com.fenvozo.ffmob.video.g mAdView = nativeAd.getVideoAdView();
        if (mAdView == null) {
            return;
        }

        // Inflated against adContainer only so its layout params resolve, then added as the
        // container's only child.
        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_video_layout, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();
        //点击事件
        nativeAd.clk(activity, insertView);
        ImageView vipClose = insertView.findViewById(com.sdk.R.id.icon);

        final TextView adTitle = insertView.findViewById(com.cysanor.player.R.id.adtitle);
        adTitle.setTextColor(titleColor());
        // Falls back to a fixed label when the ad has no title, and to the default logo resource
        // in the vipClose view when it has no icon.
        adTitle.setText(TextUtils.isEmpty(nativeAd.getTitle()) ? "赞助商广告" : nativeAd.getTitle());
        if (!TextUtils.isEmpty(nativeAd.getIcon())) {
            ImageLoader.getInstance().displayImage(nativeAd.getIcon(), vipClose);
        } else {
            vipClose.setImageResource(com.mianfeia.book.R.drawable.ad_default_logo);
        }

        final RelativeLayout videoContainer = insertView.findViewById(com.mianfeia.book.R.id.adv_video_container);

        final TextView tvSource = insertView.findViewById(com.mianfeia.book.R.id.ad_source_txt);
        tvSource.setText(nativeAd.getSource());

        ImageView closeDrawable = insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        //广告展示
        reportAdShown(insertView, nativeAd, true, data, 1);
        //视频事件
        mAdView.a(new com.fenvozo.ffmob.video.f() {
            // The show is reported above, before any video event. This override adds mAdView.a()
            // to videoContainer, and b() reports a failure with errortype 1, so one video can send
            // a show and later a failure.
            @Override
            public void a() {
                videoContainer.addView(mAdView.a());
            }

            @Override
            public void b() {
                reportAdShown(insertView, nativeAd, true, data, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }
        });
        // A click anywhere on the layout is reported to the app first, then passed to the ad, then
        // the page is cleared.
        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告点击事件上报
                AdUtils.reportAdClick(activity, placeId, data);
                nativeAd.click(activity);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        //关闭对应的图片点击
        closeDrawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other layouts, closing the video ad opens the VIP center without
                // clearing the page.
                IntentLauncher.openVipCenter(activity, placeId);
            }
        });

    }

    /**
     * AdxSdk样式15
     *
     * @param advertData
     * @param data
     */
    private void showAdxStyle15(final AdvertData advertData, final Object data, final Clearable clearable) {
        // Reads source, description, title and images from either ad type. brand is just a copy of
        // title, so the title view shows the source whenever the title is empty.
        String source = null;
        String text = null;
        String title = null;
        String brand = null;
        List<String> images = null;
        // The data must be a NatiAd or a NativeAdData. Any other type leaves every field null, and the
        // layout is shown empty with a failure report.
        if (data instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
        } else if (data instanceof NativeAdData) {
            NativeAdData nativeAd = (NativeAdData) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
        }

        // Inflated against adContainer so the layout's own params resolve, then made the only
        // child, with MATCH_PARENT width and WRAP_CONTENT height on the container.
        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_15, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        if (data instanceof NatiAd) {
            ((NatiAd) data).clk(activity, insertView);
        }

        TextView tvSource = insertView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        TextView tvContent = (TextView) insertView.findViewById(com.cysanor.player.R.id.desc);
        TextView tvTitle = (TextView) insertView.findViewById(com.cysanor.player.R.id.adtitle);
        ImageView adClose = (ImageView) insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        // In this template only the description takes the reader color; the title keeps its layout
        // color.
        tvContent.setTextColor(descColor());
        // 设置标题
        if (TextUtils.isEmpty(brand)) {
            tvTitle.setText(source);
        } else {
            tvTitle.setText(title);
        }
        // The description is still assigned below, so a hidden view just holds the empty text.
        if (TextUtils.isEmpty(text)) { //若描述为空 则隐藏该控件
            tvContent.setVisibility(View.GONE);
        }
        tvSource.setText(source);
        tvContent.setText(text);

        final ImageView imageView = (ImageView) insertView.findViewById(com.cysanor.player.R.id.adimg);

        // Only the first image is used. No image, a failed load or a failed bind each report
        // errortype 1 with isShown true. Outside ReadActivity that still fires the ad's display
        // call.
        if (images == null || images.size() <= 0) {
            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
        } else {
            // Glide loads a Bitmap through the application context. Both listener methods return
            // false, so Glide still delivers the bitmap to imageView after bindBitmap has sized
            // the view.
            Glide.with(activity.getApplication()).asBitmap()
                    .load(images.get(0))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bindBitmap(imageView, resource)) {
                                reportAdShown(insertView, data, true, advertData, 1);
                            } else {
                                reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to the ad object first, through click(activity) for a NatiAd or
                // click(view) for a NativeAdData. The app's click report and the page clear
                // follow.
                if (data instanceof NatiAd) {
                    ((NatiAd) data).click(activity);
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).click(v);
                }
                AdUtils.reportAdClick(activity, placeId, advertData);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        // Close opens the VIP center for this placeId and clears the page.
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    /**
     * AdxSdk样式16
     *
     * @param advertData
     * @param data
     */
    private void showAdxStyle16(final AdvertData advertData, final Object data, final Clearable clearable) {
        // Same flow as template 15 with the style 16 layout, except that both title and
        // description take the reader colors.
        String source = null;
        String text = null;
        String title = null;
        String brand = null;
        List<String> images = null;
        if (data instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
        } else if (data instanceof NativeAdData) {
            NativeAdData nativeAd = (NativeAdData) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
        }

        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_16, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        if (data instanceof NatiAd) {
            ((NatiAd) data).clk(activity, insertView);
        }

        TextView tvSource = insertView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        TextView tvContent = insertView.findViewById(com.cysanor.player.R.id.desc);
        TextView tvTitle = insertView.findViewById(com.cysanor.player.R.id.adtitle);
        ImageView adClose = insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        tvTitle.setTextColor(titleColor());
        tvContent.setTextColor(descColor());
        // 设置标题
        if (TextUtils.isEmpty(brand)) {
            tvTitle.setText(source);
        } else {
            tvTitle.setText(title);
        }
        if (TextUtils.isEmpty(text)) { //若描述为空 则隐藏该控件
            tvContent.setVisibility(View.GONE);
        }
        tvSource.setText(source);
        tvContent.setText(text);

        final ImageView imageView = insertView.findViewById(com.cysanor.player.R.id.adimg);

        if (images == null || images.size() <= 0) {
            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
        } else {
            Glide.with(activity.getApplication()).asBitmap()
                    .load(images.get(0))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bindBitmap(imageView, resource)) {
                                reportAdShown(insertView, data, true, advertData, 1);
                            } else {
                                reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }

        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data instanceof NatiAd) {
                    ((NatiAd) data).click(activity);
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).click(v);
                }
                AdUtils.reportAdClick(activity, placeId, advertData);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    /**
     * AdxSdk样式17
     *
     * @param advertData
     * @param data
     */

    private void showAdxStyle17(final AdvertData advertData, final Object data, final Clearable clearable) {
        // Image-only template: only source and images are read, and no title or description is
        // bound.
        String source = null;
        List<String> images = null;
        if (data instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) data;
            source = nativeAd.getSource();
            images = nativeAd.getImgs();
        } else if (data instanceof NativeAdData) {
            NativeAdData nativeAd = (NativeAdData) data;
            source = nativeAd.getSource();
            images = nativeAd.getImgs();
        }
        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_17, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        if (data instanceof NatiAd) {
            ((NatiAd) data).clk(activity, insertView);
        }

        ImageView adClose = insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        // Template 17 swaps in the large close drawable as the close view's background.
        adClose.setBackgroundResource(com.cysanor.player.R.drawable.ad_close_big);

        TextView tvSource = insertView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        tvSource.setText(source);

        final ImageView imageView = insertView.findViewById(com.cysanor.player.R.id.adimg);

        if (images == null || images.size() <= 0) {
            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
        } else {
            Glide.with(activity.getApplication()).asBitmap()
                    .load(images.get(0))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bindBitmap(imageView, resource)) {
                                reportAdShown(insertView, data, true, advertData, 1);
                            } else {
                                reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }

        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data instanceof NatiAd) {
                    ((NatiAd) data).click(activity);
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).click(v);
                }
                AdUtils.reportAdClick(activity, placeId, advertData);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    /**
     * AdxSdk样式18
     *
     * @param advertData
     * @param data
     */
    private void showAdxStyle18(final AdvertData advertData, final Object data, final Clearable clearable) {
        // Image-only like template 17, with its own layout and that layout's own close drawable.
        String source = null;
        List<String> images = null;
        if (data instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) data;
            source = nativeAd.getSource();
            images = nativeAd.getImgs();
        } else if (data instanceof NativeAdData) {
            NativeAdData nativeAd = (NativeAdData) data;
            source = nativeAd.getSource();
            images = nativeAd.getImgs();
        }

        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_18, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        if (data instanceof NatiAd) {
            ((NatiAd) data).clk(activity, insertView);
        }

        TextView tvSource = (TextView) insertView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        tvSource.setText(source);

        ImageView adClose = (ImageView) insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);

        final ImageView imageView = (ImageView) insertView.findViewById(com.cysanor.player.R.id.adimg);

        if (images == null || images.size() <= 0) {
            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
        } else {
            Glide.with(activity.getApplication()).asBitmap()
                    .load(images.get(0))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bindBitmap(imageView, resource)) {
                                reportAdShown(insertView, data, true, advertData, 1);
                            } else {
                                reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            }
                            return false;
                        }
                    }).into(imageView);
        }

        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data instanceof NatiAd) {
                    ((NatiAd) data).click(activity);
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).click(v);
                }
                AdUtils.reportAdClick(activity, placeId, advertData);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }


    //样式新增 Feed 模板
    private void showAdxStyle20(final AdvertData advertData, final Object data, final Clearable clearable) {
        // Binds the same fields as template 16 plus the icon. Universal Image Loader loads the
        // icon only when its URL is non-empty.
        String source = null;
        List<String> images = null;
        String text = null;
        String title = null;
        String brand = null;
        String icon = null;
        if (data instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
            icon = nativeAd.getIcon();
        } else if (data instanceof NativeAdData) {
            NativeAdData nativeAd = (NativeAdData) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
            icon = nativeAd.getIcon();
        }

        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_20, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        if (data instanceof NatiAd) {
            ((NatiAd) data).clk(activity, insertView);
        }

        TextView tvSource = insertView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        TextView tvContent = insertView.findViewById(com.cysanor.player.R.id.desc);
        TextView tvTitle = insertView.findViewById(com.cysanor.player.R.id.adtitle);
        ImageView adClose = insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        tvTitle.setTextColor(titleColor());  //设置白天夜间模式字体颜色
        tvContent.setTextColor(descColor()); //设置白天夜间描述颜色
        // 设置标题
        if (TextUtils.isEmpty(brand)) {
            tvTitle.setText(source);
        } else {
            tvTitle.setText(title);
        }
        if (TextUtils.isEmpty(text)) { //若描述为空 则隐藏该控件
            tvContent.setVisibility(View.GONE);
        }
        tvSource.setText(source);
        tvContent.setText(text);
        //添加ICON
        ImageView vipYellowProfile = insertView.findViewById(com.sdk.R.id.icon);
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, vipYellowProfile);
        }
        final ImageView imageView = insertView.findViewById(com.cysanor.player.R.id.adimg);
        if (images == null || images.size() <= 0) {
            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
        } else {
            Glide.with(activity.getApplication()).asBitmap()
                    .load(images.get(0))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bindBitmap(imageView, resource)) {
                                reportAdShown(insertView, data, true, advertData, 1);
                            } else {
                                reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data instanceof NatiAd) {
                    ((NatiAd) data).click(activity);
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).click(v);
                }
                AdUtils.reportAdClick(activity, placeId, advertData);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    /**
     * 样式新增 Feed 模板 Adx Sdk & Adx 聚合
     */
    private void showAdxFeed(final AdvertData advertData, final Object data, final Clearable clearable) {
        // Handles any template id that has no layout of its own. It draws the shared feed layout
        // that the Baidu, TT API and house-ad paths also use.
        String source = null;
        List<String> images = null;
        String text = null;
        String title = null;
        String brand = null;
        String icon = null;
        if (data instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
            icon = nativeAd.getIcon();
        } else if (data instanceof NativeAdData) {
            NativeAdData nativeAd = (NativeAdData) data;
            source = nativeAd.getSource();
            text = nativeAd.getDesc();
            title = nativeAd.getTitle();
            images = nativeAd.getImgs();
            brand = title;
            icon = nativeAd.getIcon();
        }

        // Inflated with a null root, so the root's own layout attributes are dropped and the
        // container's addView supplies the params.
        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_jx_feed_view, null);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        if (data instanceof NatiAd) {
            ((NatiAd) data).clk(activity, insertView);
        }

        ImageView adClose = insertView.findViewById(com.cysanor.player.R.id.adv_close_view);
        TextView tvContent = insertView.findViewById(com.cysanor.player.R.id.desc);
        TextView tvTitle = insertView.findViewById(com.cysanor.player.R.id.adtitle);
        TextView tvSource = insertView.findViewById(com.cysanor.player.R.id.txt_ad_source);
        // The source label is made visible explicitly and later filled with the ad's source.
        tvSource.setVisibility(View.VISIBLE);

        tvTitle.setTextColor(titleColor());  //设置白天夜间模式字体颜色 Adx Sdk 使用
        tvContent.setTextColor(descColor()); //设置白天夜间描述颜色 Adx Sdk 使用

        // 设置标题
        if (TextUtils.isEmpty(brand)) {
            tvTitle.setText(source);
        } else {
            tvTitle.setText(title);
        }
        if (TextUtils.isEmpty(text)) { //若描述为空 则隐藏该控件
            tvContent.setVisibility(View.GONE);
        }
        tvContent.setText(text);

        tvSource.setText(source);
        //添加ICON
        ImageView vipYellowProfile = insertView.findViewById(com.sdk.R.id.icon);
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, vipYellowProfile);
        }
        final ImageView imageView = insertView.findViewById(com.cysanor.player.R.id.adimg);
        if (images == null || images.size() <= 0) {
            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
        } else {
            Glide.with(activity.getApplication()).asBitmap()
                    .load(images.get(0))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bindBitmap(imageView, resource)) {
                                reportAdShown(insertView, data, true, advertData, 1);
                            } else {
                                reportAdShown(insertView, data, true, advertData, 0, "errortype:1", "sdkre:0");
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data instanceof NatiAd) {
                    ((NatiAd) data).click(activity);
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).click(v);
                }
                AdUtils.reportAdClick(activity, placeId, advertData);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    //百度 Feed流 视频
    private void showBaiduFeedsVideo(final AdvertData data, final Clearable clearable) {
        // Takes the code id from configuration or the feeds-video resource. Any previous
        // BaiduNative is destroyed before the new one is made.
        String adFiled = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (adFiled.isEmpty()) {
            adFiled = activity.getString(com.mianfeia.book.R.string.baidu_feeds_video_id);
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adFiled, "\u9ed8\u8ba4");
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        //百度资源
        baiduNative = new BaiduNative(activity, adFiled, new BaiduNative.FeedLpCloseListener() {
            @Override
            public void onNativeLoad(final List<NativeResponse> list) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Old children are cleared as soon as a response arrives, even when the response
                // turns out empty.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                if (list != null && list.size() > 0) {
                    final NativeResponse response = list.get(0);
                    // Only the first response in the list is drawn.
                    final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.cysanor.player.R.layout.adv_bd_video_view, null);
                    adLayout.setVisibility(View.VISIBLE);
                    // The container height follows a 16:9 frame from the screen width. For
                    // example, 1080 pixels wide gives (int)(1080 * 9 / 16) = 607.
                    RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (DeviceInfo2.getScreenSize().first * 9.0 / 16.0)
                    );
                    adContainer.setLayoutParams(adsParams);
                    adContainer.removeAllViews();
                    adContainer.addView(insertView);
                    adContainer.postInvalidate();
                    XNativeView nativeView = insertView.findViewById(com.cysanor.player.R.id.videoview);
                    nativeView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                        @Override
                        public void onNativeViewClick(XNativeView nativeResponse) {
                            Log.e(TAG,"当前播放的视频组件是="+nativeResponse);
                        }
                    });
                    nativeView.setNativeItem(response);
                    // A show is reported right after render, and the cycle ends here on success.
                    nativeView.render();
                    reportResult();
                    //展现上报
                    reportBaiduAd(response, insertView, true, data, 1);
                } else {
                    // An empty list retries before the errortype 2 failure report is sent.
                    retryNext();
                    reportBaiduAd(null, null, true, data, 0, "errortype:2", "sdkre:0");
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // Load errors are reported as errortype 2 with sdkre 0, without the error code,
                // and are not logged.
                reportBaiduAd(null, null, true, data, 0, "errortype:2", "sdkre:0");
                retryNext();
            }

            // Closing the landing page clears the reader page.
            @Override
            public void onLpClosed() {
                if (clearable != null) {
                    clearable.clear();
                }
            }

            @Override
            public void onAdClick(NativeResponse baiduNativeRes) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Video clicks are reported with an adType:VIDEO parameter.
                AdUtils.reportAdClickWithParams(activity, placeId, data, new String[]{"adType:VIDEO"});
            }
        });
        // Only the download-confirm policy is set on the request.
        RequestParameters parameters = new RequestParameters.Builder() //可选参数
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(parameters);
    }


    /**
     * 百度Feed流 智能优选样式
     *
     * @param data
     * @param clearable
     */
    private void showBaiduFeedsZnyx(final AdvertData data, final Clearable clearable) {
        // Same request flow as the feeds-video path. A filled response is drawn by showBaiduFeed,
        // and reportResult runs before drawing.
        String adField = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (adField.isEmpty()) {
            adField = activity.getString(com.mianfeia.book.R.string.baidu_feeds_znyx_id);
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adField, "\u9ed8\u8ba4");
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        //百度资源
        baiduNative = new BaiduNative(activity, adField, new BaiduNative.FeedLpCloseListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    reportResult();
                    final NativeResponse response = list.get(0);
                    showBaiduFeed(response, data, clearable);
                } else {
                    reportBaiduAd(null, null, true, data, 0, "errortype:2", "sdkre:0");
                    // An empty fill is logged under placeId with response type 2.
                    AdUtils.logSdkResponse(placeId, data.getSdkId(), 2, "");
                    retryNext();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                reportBaiduAd(null, null, true, data, 0, "errortype:2", "sdkre:0");
                retryNext();
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, nativeErrorCode.name());
            }

            @Override
            public void onLpClosed() {
                if (clearable != null) {
                    clearable.clear();
                }
            }

            // No click is reported from this callback; the layout's click listener in
            // showBaiduFeed reports it.
            @Override
            public void onAdClick(NativeResponse baiduNativeRes) {
            }
        });
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(parameters);
    }

    /**
     * 百度物料
     */
    private void showBaiduNative(final AdvertData data, final Clearable clearable) {
        // sdkIds containing BIG fall back to the large-insert resource and are drawn by
        // showBaiduBig. Other sdkIds use the normal resource and showBaiduFeed.
        String adField = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (adField.isEmpty()) {
            if (data.getSdkId().contains("BIG")) {
                adField = activity.getString(com.mianfeia.book.R.string.baidu_read_large_Insert_id);
            } else {
                adField = activity.getString(com.mianfeia.book.R.string.baidu_read_Insert_id);
            }
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adField, "\u9ed8\u8ba4");
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }

        baiduNative = new BaiduNative(activity, adField, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    reportResult();
                    final NativeResponse response = list.get(0);
                    if (data.getSdkId().contains("BIG")) {
                        showBaiduBig(response, data, clearable);
                    } else {
                        showBaiduFeed(response, data, clearable);
                    }
                } else {
                    reportBaiduAd(null, null, true, data, 0, "errortype:2", "sdkre:0");
                    AdUtils.logSdkResponse(placeId, data.getSdkId(), 2, "");
                    retryNext();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // Network errors are reported with isShown false and carry the enum name of the
                // error code as sdkre.
                reportBaiduAd(null, null, false, data, 0, "errortype:1", "sdkre:" + nativeErrorCode.name());
                retryNext();
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, nativeErrorCode.name());
            }
        });
        RequestParameters parameters = new RequestParameters.Builder() //可选参数
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(parameters);
    }

    /**
     * Full-image layout with a fixed source label. bindBitmapWithLimit caps the image height so a
     * tall creative fits one page.
     */
    private void showBaiduBig(final NativeResponse response, final AdvertData data, final Clearable clearable) {
        final ViewGroup insertView = (ViewGroup) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_insert_baidu_big_layout, adContainer, false);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();

        adContainer.addView(insertView);
        adContainer.postInvalidate();

        //添加出处-百度
        TextView tvSource = insertView.findViewById(com.mianfeia.book.R.id.txt_adv_source);
        tvSource.setText("百度");
        //添加关闭按钮
        ImageView adClose = insertView.findViewById(com.mianfeia.book.R.id.ad_close_view);

        final ImageView imageView = (ImageView) insertView.findViewById(com.cysanor.player.R.id.adimg);
        imageView.setTag(response.getImageUrl());
        ImageLoader.getInstance().displayImage(response.getImageUrl(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failed image load still reports with the response and isShown true. Outside
                // ReadActivity, the impression is therefore recorded along with the errortype 1
                // failure.
                reportBaiduAd(response, insertView, true, data, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                if (bindBitmapWithLimit(imageUrl, view, bitmap)) {
                    reportBaiduAd(response, insertView, true, data, 1);
                } else {
                    reportBaiduAd(response, insertView, true, data, 0, "errortype:1", "sdkre:0");
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK response handles the click first; the app report and the page clear
                // follow.
                response.handleClick(v);
                AdUtils.reportAdClick(activity, placeId, data);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    /**
     * Draws one response into the shared feed layout. For BIG sdkIds it strips the title padding
     * and image margins and hides the details view, description, title and icon, leaving the
     * image, source and logo.
     */
    private void showBaiduFeed(final NativeResponse response, final AdvertData data, final Clearable clearable) {
        final RelativeLayout insertView = (RelativeLayout) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_jx_feed_view, null);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(adsParams);
        adContainer.removeAllViews();
        adContainer.addView(insertView);
        adContainer.postInvalidate();

        // The promotion badge is hidden for these ads.
        insertView.findViewById(com.cysanor.player.R.id.promotion_text).setVisibility(View.GONE);
        //添加logo
        ImageView adLogo = insertView.findViewById(com.cysanor.player.R.id.adlogo_image);
        //添加大图处理
        ImageView imageView = (ImageView) insertView.findViewById(com.cysanor.player.R.id.adimg);
        //添加关闭按钮
        ImageView adClose = insertView.findViewById(com.cysanor.player.R.id.adv_close_view);
        LinearLayout adTitleLayout = insertView.findViewById(com.cysanor.player.R.id.adv_title_layout);
        //添加出处-百度
        TextView tvSource = insertView.findViewById(com.cysanor.player.R.id.txt_ad_source);
        tvSource.setVisibility(View.VISIBLE);
        tvSource.setText("百度");

        //百度大广告样式
        if (data.getSdkId().contains("BIG")) {
            RelativeLayout.LayoutParams adsParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adTitleLayout.setPadding(0, 0, 0, 0);
            adTitleLayout.setLayoutParams(adsParams1);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageParams.setMargins(0, 0, 0, 0);

            insertView.findViewById(com.cysanor.player.R.id.adv_details_view).setVisibility(View.GONE);
        }
        // The logo is shown only when the response carries its URL.
        if (!TextUtils.isEmpty(response.getBaiduLogoUrl())) {
            adLogo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(response.getBaiduLogoUrl(), adLogo);
        }
        TextView tvContent = (TextView) insertView.findViewById(com.cysanor.player.R.id.desc);
        TextView tvTitle = (TextView) insertView.findViewById(com.cysanor.player.R.id.adtitle);
        tvTitle.setTextColor(titleColor());
        tvContent.setTextColor(descColor());
        //百度大广告样式，不显示描述
        if (data.getSdkId().contains("BIG")) {
            tvContent.setVisibility(View.GONE);
        } else {
            // Falls back to the title when the description is empty.
            if (!TextUtils.isEmpty(response.getDesc())) {
                tvContent.setText(response.getDesc());
            } else {
                tvContent.setText(response.getTitle());
            }
        }

        // 设置标题
        if (TextUtils.isEmpty(response.getTitle()) || data.getSdkId().contains("BIG")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(response.getTitle());
        }

        //图标
        ImageView vipYellowProfile = insertView.findViewById(com.sdk.R.id.icon);
        // The icon is hidden when the response has no icon URL or the sdkId contains BIG.
        if (TextUtils.isEmpty(response.getIconUrl()) || data.getSdkId().contains("BIG")) {
            vipYellowProfile.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(response.getIconUrl(), vipYellowProfile);
        }

        imageView.setTag(response.getImageUrl());
        ImageLoader.getInstance().displayImage(response.getImageUrl(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                reportBaiduAd(response, insertView, true, data, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                // Uses the plain width-scaled bind, with no page-height cap.
                if (bindBitmapIfValid(imageUrl, view, bitmap)) {
                    reportBaiduAd(response, insertView, true, data, 1);
                } else {
                    reportBaiduAd(response, insertView, true, data, 0, "errortype:1", "sdkre:0");
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.handleClick(v);
                AdUtils.reportAdClick(activity, placeId, data);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }


    /**
     * The cached AdSdkManager does the rendering. It receives the activity, both container views,
     * the image width, the code id and the reader colors through buildTtPageParams; this method
     * only reports and reacts to its callbacks.
     */
    private void showTtSdk(final AdvertData data, final Clearable clearable) {
        String sdkPosId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (sdkPosId.isEmpty()) {
            if (data.getSdkId().contains("BIG")) {
                sdkPosId = activity.getString(com.mianfeia.book.R.string.ttsdk_read_large_page_id);
            } else {
                sdkPosId = activity.getString(com.mianfeia.book.R.string.ttsdk_read_page_id);
            }
        }
        if (TextUtils.isEmpty(sdkPosId)) {
            return;
        }
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            ttAdManager = (AdSdkManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTAdManager");
        } else {
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), sdkPosId, "\u9ed8\u8ba4");
        InsertAdContainer mPageParams = buildTtPageParams(sdkPosId);
        ttAdManager.showAd(mPageParams, new InsertAdListener() {
            @Override
            public void onAdClicked(String id) {
                // A VIDEO click id is reported with an adType:VIDEO parameter; any other id uses
                // the plain click report.
                if (id.equals("VIDEO")) {
                    AdUtils.reportAdClickWithParams(activity, placeId, data, new String[]{"adType:VIDEO"});
                } else {
                    AdUtils.reportAdClick(activity, placeId, data);
                }
                if (clearable != null) {
                    clearable.clear();
                }
            }

            @Override
            public void onAdClosed() {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }

            @Override
            public void onAdFailed(int showType, String sdkErrorMessage, String extra, boolean retry) {
                reportAdByType(data, showType, sdkErrorMessage, extra);
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, sdkErrorMessage);
                // The SDK's retry flag decides whether to retry. A failure with retry false is
                // reported and logged, but sends no callback.
                if (retry) {
                    retryNext();
                }
            }

            @Override
            public void onAdResult(int showType, String type) {
                // A result type of 16 sets state to 1, anything else 0. setState also calls
                // reportResult, so the callback fires before the show is reported.
                if (!TextUtils.isEmpty(type) && type.equals("16")) {
                    setState(1);
                } else {
                    setState(0);
                }
                reportAdByType(data, showType, "");
            }

            @Override
            public void onAdShow() {
            }
        });
    }


    /**
     * Packs what the SDK needs to draw into adLayout and adContainer. The image width is the
     * current screenWidth in pixels.
     */
    private InsertAdContainer buildTtPageParams(String adFiled) {
        InsertAdContainer pageParams = new InsertAdContainer();
        pageParams.setActivity(activity);
        pageParams.setRootLayout(adLayout);
        pageParams.setAdLayout(adContainer);
        pageParams.setImageWidth(screenWidth);
        pageParams.setCodeId(adFiled);
        pageParams.setDescColor(descColor());
        pageParams.setTitleColor(titleColor());
        return pageParams;
    }

    /**
     * Express size in dp: the width is the screen width in dp minus 30, and the height is 0.8 of
     * the full dp width. A 1080-pixel screen at density 3 is 360 dp, which gives 330 by 288.
     */
    private NativeExpressAdContainer buildTtExpressParams(String adFiled) {
        NativeExpressAdContainer expressParams = new NativeExpressAdContainer();
        expressParams.setActivity(activity);
        expressParams.setRootLayout(adLayout);
        expressParams.setAdLayout(adContainer);
        int screenWidth = DensityUtils.px2dip(activity, this.screenWidth);
        expressParams.setExpressHeight((int) (screenWidth * 0.8f));
        expressParams.setExpressWidth(screenWidth - 30);
        expressParams.setCodeId(adFiled);
        return expressParams;
    }

    /**
     * Same width as the express size, screen dp minus 30, with a height 1.7 times that width. 360
     * dp gives 330 by (int)(330 * 1.7f) = 561.
     */
    private DrawVideoAdContainer buildTtDrawParams(String adFiled) {
        DrawVideoAdContainer drawParams = new DrawVideoAdContainer();
        drawParams.setActivity(activity);
        drawParams.setRootLayout(adLayout);
        drawParams.setAdLayout(adContainer);
        int screenWidth = DensityUtils.px2dip(activity, this.screenWidth);
        drawParams.setExpressHeight((int) ((screenWidth - 30) * 1.7f));
        drawParams.setExpressWidth(screenWidth - 30);
        drawParams.setCodeId(adFiled);
        return drawParams;
    }


    /**
     * The app id comes from configuration or the tt_app_id resource. The code id falls back by
     * sdkId: containing 02, then containing 03, else the default resource. If either id is empty,
     * the method returns with no report or retry.
     */
    public void showTtPageContent(final AdvertData data, final Clearable clearable) {
        String sdkPosId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        String sdkAppId = AdManager.getAppKey(data.getSdkId());
        if (sdkAppId.isEmpty()) {
            sdkAppId = activity.getString(com.mianfeia.book.R.string.tt_app_id);
        }
        if (sdkPosId.isEmpty()) {
            if (data.getSdkId().contains("02")) {
                sdkPosId = activity.getString(com.mianfeia.book.R.string.tt02_pagecontent_id);
            } else if (data.getSdkId().contains("03")) {
                sdkPosId = activity.getString(com.mianfeia.book.R.string.tt03_pagecontent_id);
            } else {
                sdkPosId = activity.getString(com.mianfeia.book.R.string.tt_pagecontent_id);
            }
        }
        if (TextUtils.isEmpty(sdkPosId) || TextUtils.isEmpty(sdkAppId)) {
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), sdkPosId, "\u9ed8\u8ba4");
        // The listener receives a creative and an error code together. The code is carried into
        // every failure report as sdkre.
        TTApiAdHelper.loadInsert(sdkPosId, sdkAppId, new TtAdLoadListener() {
            @Override
            public void onResult(final TtAdCreative adManager, final int errorCode) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A creative counts as filled only with a non-null first image URL and a non-empty
                // image list. Anything else retries first and then reports. Error code 20001 is
                // reported as errortype 3, all others as errortype 1.
                if (adManager != null && adManager.getFirstImageUrl() != null && !adManager.getImageList().isEmpty()) {
                    reportResult();
                    ViewGroup insertView = (RelativeLayout) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_jx_feed_view, null);
                    adLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adContainer.setLayoutParams(adsParams);
                    adContainer.removeAllViews();
                    adContainer.addView(insertView);
                    ImageView adClose = insertView.findViewById(com.cysanor.player.R.id.adv_close_view);
                    TextView tvTitle = insertView.findViewById(com.cysanor.player.R.id.adtitle);
                    TextView tvContent = insertView.findViewById(com.cysanor.player.R.id.desc);
                    tvTitle.setTextColor(titleColor());
                    tvContent.setTextColor(descColor());
                    tvTitle.setText(adManager.getTitle());
                    TextView tvPromotion = insertView.findViewById(com.cysanor.player.R.id.promotion_text);
                    // The promotion label's text is cleared, so it shows only the sign drawable.
                    tvPromotion.setText("");
                    tvPromotion.setBackgroundResource(com.mianfeia.book.R.drawable.ad_tt_sign);
                    tvContent.setText(adManager.getDescription());

                    ImageView logo = insertView.findViewById(com.sdk.R.id.icon);
                    if (!TextUtils.isEmpty(adManager.getIcon())) {
                        ImageLoader.getInstance().displayImage(
                                adManager.getIcon(), logo, GlobalApp.getInstance().getDefaultCoverOptions(), null);
                    }
                    final ImageView icon = insertView.findViewById(com.cysanor.player.R.id.adimg);
                    // Image mode 4 replaces the single image view with a horizontal row that takes
                    // over that view's layout params.
                    if (adManager.getImageMode() == 4) {
                        //多图的时候
                        LinearLayout linearLayout = new LinearLayout(activity);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(icon.getLayoutParams());
                        insertView.removeView(icon);
                        insertView.addView(linearLayout);
                        // Splits the width across three slots: with 1080 pixels, each image is
                        // (1080 - 60) / 3 = 340 wide. The result is stored in screenWidth, so
                        // bindBitmapIfValid sizes these images to 340. It stays that way until the
                        // next showAd re-reads the screen.
                        screenWidth = (screenWidth - 60) / maxFailCount;
                        if (adManager.getImageList().size() > 0) {
                            final LoadCounter loadCounter = new LoadCounter();
                            // Expects min(list size, 3) results. With 5 images, only three are
                            // drawn and counted.
                            loadCounter.setTarget(adManager.getImageList().size() > maxFailCount ? maxFailCount : adManager.getImageList().size());
                            for (int i = 0; i < adManager.getImageList().size() && i < maxFailCount; i++) {
                                String url = adManager.getImageList().get(i);
                                ImageView imageView = new ImageView(activity);
                                imageView.setTag(url);
                                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                        screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                imageParams.leftMargin = 10;
                                imageParams.rightMargin = 10;
                                imageView.setLayoutParams(imageParams);
                                linearLayout.addView(imageView);
                                ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String s, View view) { }

                                    @Override
                                    public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                                        // All image callbacks share one LoadCounter under its
                                        // lock. The first bound image sends the only success
                                        // report. A failure is reported only when the target count
                                        // is reached and nothing has been reported yet. With three
                                        // images, fail, succeed, fail gives one success report;
                                        // three failures give one failure report, on the third.
                                        synchronized (loadCounter) {
                                            if (loadCounter.addResult(0) >= loadCounter.target && !loadCounter.isFinished()) {
                                                loadCounter.setFinished(true);
                                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:1", "sdkre:" + errorCode);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                                        synchronized (loadCounter) {
                                            if (bindBitmapIfValid(imageUrl, view, bitmap)) {
                                                loadCounter.addResult(1);
                                                if (!loadCounter.isFinished())  {
                                                    loadCounter.setFinished(true);
                                                    reportTtAd(adManager.getShowUrls(), true, data, 1);
                                                }
                                            } else if (loadCounter.addResult(0) >= loadCounter.target && !loadCounter.isFinished()) {
                                                loadCounter.setFinished(true);
                                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:1", "sdkre:" + errorCode);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) { }
                                });
                            }
                        } else {
                            if (20001 == errorCode) {
                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:3", "sdkre:" + errorCode);
                            } else {
                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:1", "sdkre:" + errorCode);
                            }
                        }
                    } else {
                        // An empty image URL is reported as a failure, and no load is attempted.
                        if (adManager.getFirstImageUrl() == null || adManager.getFirstImageUrl().isEmpty()) {
                            if (20001 == errorCode) {
                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:3", "sdkre:" + errorCode);
                            } else {
                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:1", "sdkre:" + errorCode);
                            }
                        } else {
                        // Single-image mode: the first image URL is loaded and sized by
                        // bindBitmapIfValid. A failed bind is reported like a failed load.
                        icon.setTag(adManager.getFirstImageUrl());
                        ImageLoader.getInstance().displayImage(adManager.getFirstImageUrl(), icon, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUrl, View view) { }

                            @Override
                            public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                                reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:1", "sdkre:" + errorCode);
                            }

                            @Override
                            public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                                if (bindBitmapIfValid(imageUrl, view, bitmap)) {
                                    reportTtAd(adManager.getShowUrls(), true, data, 1);
                                } else {
                                    reportTtAd(adManager.getShowUrls(), true, data, 0, "errortype:1", "sdkre:" + errorCode);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUrl, View view) { }
                        });
                        }
                    }
                    insertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is passed to TTApiAdHelper and reported, and it may earn
                            // task points through reportEarnCoin, tagged with the creative's ad
                            // id.
                            TTApiAdHelper.handleAdClick(activity, adManager);
                            AdUtils.reportAdClick(activity, placeId, data);
                            reportEarnCoin("TT_Api_" + adManager.getAdId());
                            if (clearable != null) {
                                clearable.clear();
                            }
                        }
                    });
                    adClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentLauncher.openVipCenter(activity, placeId);
                            if (clearable != null) {
                                clearable.clear();
                            }
                        }
                    });
                } else {
                    retryNext();
                    if (20001 == errorCode) {
                        reportTtAd(null, false, data, 0, "errortype:3", "sdkre:" + errorCode);
                    } else {
                        reportTtAd(null, false, data, 0, "errortype:1", "sdkre:" + errorCode);
                    }
                    // The raw error code is logged as the message text.
                    AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, errorCode + "");
                }
            }
        });
    }

    /**
     * Draws a house ad into the feed layout. It never retries or calls reportResult; instead it
     * resets failCount, so the next SDK cycle starts from zero.
     */
    private void showSelfAd(final AdvertData advertData, final Clearable clearable) {
        final RelativeLayout insertView = (RelativeLayout) LayoutInflater.from(activity).inflate(com.mianfeia.book.R.layout.adv_jx_feed_view, null);
        adLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(lp);
        adContainer.removeAllViews();
        adContainer.addView(insertView, lp);
        adContainer.postInvalidate();

        failCount = 0;

        //关闭按钮
        ImageView adClose = insertView.findViewById(com.cysanor.player.R.id.adv_close_view);

        // Only adType 1 fills the title, text and icon; other house ads show just the image.
        if (advertData.getAdType() == 1) {
            //标题字体颜色
            TextView tvTitle = (TextView) insertView.findViewById(com.cysanor.player.R.id.adtitle);
            //描述字体颜色
            TextView tvContent = (TextView) insertView.findViewById(com.cysanor.player.R.id.desc);

            tvTitle.setTextColor(titleColor());
            tvContent.setTextColor(descColor());
            tvTitle.setText(advertData.getAdName());
            tvContent.setText(advertData.getAdText());

            ImageView imageView = (ImageView) insertView.findViewById(com.sdk.R.id.icon);
            ImageLoader.getInstance().displayImage(advertData.getIconUrl(), imageView, GlobalApp.getInstance().getDefaultCoverOptions(), null);
        }
        //大图片
        if (!TextUtils.isEmpty(advertData.getImageUrl())) {
            // GIF URLs hide the details and image views and use the GifView instead. A cached file
            // plays at once and reports a show. Otherwise the view is tagged with the URL, and the
            // download callback finds it again by that tag.
            if (FileUtils.isGifUrl(advertData.getImageUrl())) {
                insertView.findViewById(com.cysanor.player.R.id.adv_details_view).setVisibility(View.GONE);
                insertView.findViewById(com.cysanor.player.R.id.adimg).setVisibility(View.GONE);
                final GifView gifView = (GifView) insertView.findViewById(com.cysanor.player.R.id.ad_gif_img);
                gifView.setVisibility(View.VISIBLE);
                if (FileUtils.isGifCached(advertData.getImageUrl())) {  //已经下载
                    gifView.setMovie(FileUtils.loadGifMovie(advertData.getImageUrl()));
                    reportAdSimple(placeId, advertData, 1);
                } else {
                    gifView.setTag(advertData.getImageUrl());
                    AdManager.downloadGif(advertData.getImageUrl(), new AdManager.GifLoadCallback() {
                        @Override
                        public void onGifLoaded(String url, boolean isLoaded) {
                            // The URL check drops callbacks for a different advert.
                            if (advertData.getImageUrl().equals(url)) {
                                View gifv = insertView.findViewWithTag(url);
                                // A failed download is reported as a failure.
                                if (gifv != null && (gifv instanceof GifView) && isLoaded) {
                                    adLayout.setVisibility(View.VISIBLE);
                                    ((GifView) gifv).setMovie(FileUtils.loadGifMovie(advertData.getImageUrl()));
                                    reportAdSimple(placeId, advertData, 1);
                                } else if (gifv != null && (gifv instanceof GifView)) {
                                    reportAdSimple(placeId, advertData, 0);
                                }
                            }
                        }
                    });
                }
            } else {
                insertView.findViewById(com.cysanor.player.R.id.ad_gif_img).setVisibility(View.GONE);
                final ImageView imageView = (ImageView) insertView.findViewById(com.cysanor.player.R.id.adimg);
                imageView.setVisibility(View.VISIBLE);
                imageView.setTag(advertData.getImageUrl());
                ImageLoader.getInstance().displayImage(advertData.getImageUrl(), imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) { }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        reportAdSimple(placeId, advertData, 0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                        // Same width scaling as bindBitmapIfValid, written inline.
                        if (activity != null && !activity.isFinishing()
                                && adLayout != null
                                && !TextUtils.isEmpty(imageUrl)
                                && bitmap != null && !bitmap.isRecycled()
                                && view != null && view instanceof ImageView) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            //设置图片的宽度
                            layoutParams.width = screenWidth;
                            //设置图片的高度，通过宽度和原始宽高计算
                            float scale = (screenWidth * 1.0f) / ((float) bitmap.getWidth());
                            layoutParams.height = (int) (scale * ((float) bitmap.getHeight()));
                            view.setLayoutParams(layoutParams);
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                        reportAdSimple(placeId, advertData, 1);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) { }
                });
            }
        }

        //容器点击事件
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is on adContainer, not on the inflated view. A quote URL
                // ending in &md= is signed with UrlSigner and stored back on advertData before
                // AdClickHandler handles the click.
                if (advertData != null && !TextUtils.isEmpty(advertData.getQuoteUrl())) {
                    if (advertData.getQuoteUrl().endsWith("&md=")) {
                        advertData.setQuoteUrl(UrlSigner.buildSignedUrl(activity, advertData.getQuoteUrl()));
                    }
                }
                AdClickHandler.onAdClicked(activity, advertData, null);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openVipCenter(activity, placeId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
        // Hands the clearable, the separate close view and placeId to AdCloseManager.
        AdCloseManager.getInstance().bindCloseButton(clearable, closeView, placeId);
    }


    /**
     * 设置广告加载状态
     *
     * @param state
     */
    private void setState(int state) {
        // Storing the state and reporting go together: when a callback is set, each state change
        // immediately sends onEvents(1, state).
        this.state = state;
        reportResult();
    }

    private void retryNext() {
        // Trace: the calls made with failCount 0 through 6 each record the failed id and request
        // another advert, seven in all. The eighth call sees 7 > 6, marks the cycle exhausted and
        // reports it. The fetch itself is left to AdManager.requestAdvert.
        if (failCount > 6) {
            retriesExhausted = true;
            reportResult();
            return;
        }
        // The id recorded is the int adId field from the last showAd, not any local code id.
        failedAdIds.add(adId + "");
        AdManager.firstLoad31 = true;
        AdManager.requestAdvert(placeId, dataId, null, 1);
        failCount++;
    }

    /**
     * 广告请求结果回调
     */
    private void reportResult() {
        // Success callbacks arrive here and send onEvents(1, state). retryNext
        // arrives only once failCount exceeds 6, and that sends onEvents(2). Either way, the failed ids
        // are reported and the counters start fresh for the next cycle.
        if (callback == null) {
            // the two-argument showAd has no one to tell
        } else if (!retriesExhausted) {
            callback.onEvents(1, state);
        } else {
            callback.onEvents(2);
        }
        // Load-failure statistics go out on every result, success or exhausted. They use the
        // failCount and ids gathered before the reset below.
        AdUtils.reportAdLoadFailures(sdkId, placeId, adId, failCount, failedAdIds);
        failCount = 0;
        retriesExhausted = false;
        failedAdIds.clear();
    }

    private void reportEarnCoin(String clickType) {
        // Points are earned only when the host implements EarnTaskHost with entry type 0x100. A
        // null click type becomes an empty string.
        if (activity instanceof EarnMoneyUtil.EarnTaskHost && ((EarnMoneyUtil.EarnTaskHost) activity).getEntryType() == 0x100) {
            EarnIntegralHelper.requestEarnIntegral(((EarnMoneyUtil.EarnTaskHost) activity).getTaskId(), 0, 9,
                    clickType == null ? "" : clickType);
        }
    }

    /**
     * 重置广告布局
     */
    private void resetViews() {
        // Each step checks for null, so this can run before any ad has loaded. nativeAdLoader is
        // not touched here, only in release.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (ttAdManager != null) {
            ttAdManager.destroy(placeId);
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
    }


    /**
     * After this, activity is null, so every guarded callback and report returns early and a later
     * showAd returns at once.
     */
    public void release() {
        resetViews();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
        // Destroys only the most recent ADX SDK loader.
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        activity = null;
    }


    /**
     * Lifecycle hooks that do nothing.
     */
    public void onResumed() {
    }


    public void onPaused() { }


    /**
     * 上报广告数据收集
     */
    private void reportAdShown(View insertView, Object data, boolean isShown, @Nullable AdvertData advertData, int showType, String... errors) {
        // With ReadActivity as host, all reporting, impressions included, goes to it along with
        // the JSON extra built from the ad id and the error strings. Otherwise a showType of 1
        // sends a show report under the advert id, and any other value sends a failure report with
        // that extra.
        if (advertData == null || activity == null || activity.isFinishing()) {
            return;
        }
        String extra = AdUtils.buildExtraJson(advertData.getAdId(), errors);
        if (activity instanceof ReadActivity) {
            ((ReadActivity) activity).reportInsertAdShown(insertView, data, isShown, advertData.getAdvId(), advertData, showType, extra);
        } else {
            // A NatiAd gets display() and a NativeAdData gets display(insertView) only when isShown is true.
            // Debug builds also log response type 3.
            if (isShown) {
                if (data instanceof NatiAd) {
                    ((NatiAd) data).display();
                } else if (data instanceof NativeAdData) {
                    ((NativeAdData) data).display(insertView);
                }
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, null);
                }
            }
            if (1 == showType) {
                AdUtils.reportAdShow(activity, advertData.getAdvId(), advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extra);
            }
        }
    }

    /**
     * 上报广告数据收集
     */
    private void reportAdWithText(String placeId, AdvertData advertData, int showType, String... errors) {
        // Variant with no impression call. The placeId argument is passed through unchanged, and
        // the error paths above pass null.
        if (advertData == null || activity == null || activity.isFinishing()) {
            return;
        }
        String extra = AdUtils.buildExtraJson(advertData.getAdId(), errors);
        if (activity instanceof ReadActivity) {
            ((ReadActivity) activity).reportInsertAdWithPlace(placeId, advertData, showType, extra);
        } else {
            if (1 == showType) {
                // The show report here is keyed by placeId, while reportAdShown uses the advert
                // id.
                AdUtils.reportAdShow(activity, placeId, advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extra);
            }
        }
    }

    /**
     * 上报广告数据收集（百度）
     */
    private void reportBaiduAd(NativeResponse response, View insertView, boolean isShown, @Nullable AdvertData advertData, int showType, String... errors) {
        // Outside ReadActivity, recordImpression is called on the response only when isShown is
        // true and a response exists. Empty fills therefore send just the failure report.
        if (advertData == null || activity == null || activity.isFinishing()) {
            return;
        }
        String extra = AdUtils.buildExtraJson(advertData.getAdId(), errors);
        if (activity instanceof ReadActivity) {
            ReadActivity ra = (ReadActivity) activity;
            ra.reportInsertBaiduAd(response, insertView, isShown, advertData.getAdvId(), advertData, showType, extra);
        } else {
            if (isShown && response != null) {
                response.recordImpression(insertView);
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, null);
                }
            }
            if (1 == showType) {
                AdUtils.reportAdShow(activity, advertData.getAdvId(), advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extra);
            }
        }
    }

    /**
     * 上报广告数据收集（穿山甲）
     */
    private void reportTtAd(List<String> products, boolean isShown, @Nullable AdvertData advertData, int showType, String... errors) {
        // Outside ReadActivity, isShown sends the creative's show URLs through
        // TTApiAdHelper.sendReport. Failure paths with no creative pass null and isShown false.
        if (advertData == null || activity == null || activity.isFinishing()) {
            return;
        }
        String extra = AdUtils.buildExtraJson(advertData.getAdId(), errors);
        if (activity instanceof ReadActivity) {
            ((ReadActivity) activity).reportInsertTtApiAd(products, isShown, advertData.getAdvId(), advertData, showType, extra);
        } else {
            if (isShown) {
                TTApiAdHelper.sendReport(products);
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, null);
                }
            }
            if (1 == showType) {
                AdUtils.reportAdShow(activity, advertData.getAdvId(), advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extra);
            }
        }
    }

    /**
     * Used by the TT SDK path, whose callbacks already carry the show type. No impression call is
     * made here.
     */
    private void reportAdByType(AdvertData advertData, int showType, String... error) {
        if (advertData == null || activity == null || activity.isFinishing()) {
            return;
        }
        String extra = AdUtils.buildExtraJson(advertData.getAdId(), error);
        if (activity instanceof ReadActivity) {
            ReadActivity readActivity = (ReadActivity) activity;
            readActivity.reportInsertAdResult(advertData.getAdvId(), advertData, showType, extra);
        } else {
            if (1 == showType) {
                AdUtils.reportAdShow(activity, advertData.getAdvId(), advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extra);
            }
        }
    }

    /**
     * Report for house ads with no error extra. Failures go through reportAdFail rather than
     * reportAdFailWithReason.
     */
    private void reportAdSimple(String placeId, AdvertData advertData, int showType) {
        if (advertData == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof ReadActivity) {
            ReadActivity readActivity = (ReadActivity) activity;
            readActivity.reportInsertSelfAd(placeId, advertData, showType);
        } else {
            if (1 == showType) {
                AdUtils.reportAdShow(activity, placeId, advertData);
            } else {
                AdUtils.reportAdFail(placeId, advertData);
            }
        }
    }

    /**
     * Sets imageView to screenWidth and scales its height by the bitmap's aspect ratio: a 600 by
     * 400 bitmap at width 1080 gives scale 1.8 and height 720. Returns false and leaves the view
     * untouched when the host is gone, adLayout is missing, or the bitmap or view is unusable.
     */
    public boolean bindBitmap(View imageView, Bitmap bitmap) {
        if (activity == null || activity.isFinishing()
                || adLayout == null
                || bitmap == null || bitmap.isRecycled()
                || imageView == null || !(imageView instanceof ImageView)) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        //设置图片的宽度
        layoutParams.width = screenWidth;
        //设置图片的高度，通过宽度和原始宽高计算
        float scale = (screenWidth * 1.0f) / ((float) bitmap.getWidth());
        layoutParams.height = (int) (scale * ((float) bitmap.getHeight()));
        imageView.setLayoutParams(layoutParams);
        ((ImageView) imageView).setImageBitmap(bitmap);
        return true;
    }

    /**
     * Same as bindBitmap, but also refuses an empty image URL. The Universal Image Loader
     * callbacks that call it supply that URL.
     */
    public boolean bindBitmapIfValid(String imageUrl, View imageView, Bitmap bitmap) {
        if (activity == null || activity.isFinishing()
                || adLayout == null
                || TextUtils.isEmpty(imageUrl)
                || bitmap == null || bitmap.isRecycled()
                || imageView == null || !(imageView instanceof ImageView)) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        //设置图片的宽度
        layoutParams.width = screenWidth;
        //设置图片的高度，通过宽度和原始宽高计算
        float scale = (screenWidth * 1.0f) / ((float) bitmap.getWidth());
        layoutParams.height = (int) (scale * ((float) bitmap.getHeight()));
        imageView.setLayoutParams(layoutParams);
        ((ImageView) imageView).setImageBitmap(bitmap);
        return true;
    }


    /**
     * 加载图像进行限制，防止大图加载异常
     *
     * @param imageUrl
     * @param imageView
     * @param bitmap
     */
    public boolean bindBitmapWithLimit(String imageUrl, View imageView, Bitmap bitmap) {
        // Like bindBitmapIfValid, but caps the height at one page: the screen height minus 145 dp.
        if (activity == null || activity.isFinishing()
                || adLayout == null
                || TextUtils.isEmpty(imageUrl)
                || bitmap == null || bitmap.isRecycled()
                || imageView == null || !(imageView instanceof ImageView)) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        //设置图片的宽度
        layoutParams.width = screenWidth;
        //设置图片的高度，通过宽度和原始宽高计算
        float scale = (screenWidth * 1.0f) / ((float) bitmap.getWidth());
        int imageHeight = (int) (scale * ((float) bitmap.getHeight()));
        // Example: a 2160-pixel screen at density 3 gives 2160 - 435 = 1725. A 600 by 1200 bitmap
        // at width 1080 scales to 2160, which is clamped to 1725; the width stays 1080.
        int onePageHeight = DeviceInfo2.getScreenSize().second - DensityUtils.dip2px(activity, 145.0F);
        if (imageHeight <= onePageHeight) { //小于一页的高度
            layoutParams.height = imageHeight;
        } else {
            layoutParams.height = onePageHeight;
        }
        imageView.setLayoutParams(layoutParams);
        ((ImageView) imageView).setImageBitmap(bitmap);
        return true;
    }

    /**
     * 标题字体颜色
     *
     * @return
     */
    private int titleColor() {
        // Titles use the highlight color of the reader's current wallpaper.
        ReadSettings readSetting = ReadSettings.getInstance();
        return ZLAndroidColorUtil.rgb(readSetting.getWallpaperHighlightColor());
    }

    /**
     * With a wallpaper key set, descriptions use that wallpaper's color while isScreenOn is true,
     * and the READWALLPAPER_NIGHT color otherwise. With no key, they use the gray_888888 resource.
     */
    private int descColor() {
        ReadSettings readSetting = ReadSettings.getInstance();
        String curKey = readSetting.getCurrentWallpaperKey();
        if (!curKey.equals("")) {
            if (readSetting.isScreenOn()) {
                return ZLAndroidColorUtil.rgb(ReadSettings.getWallpaperColorByKey(curKey));
            } else {
                return ZLAndroidColorUtil.rgb(ReadSettings.getWallpaperColorByKey("READWALLPAPER_NIGHT"));
            }
        }
        return activity.getResources().getColor(com.cysanor.player.R.color.gray_888888);
    }

    /**
     * False until a TT SDK, express or draw-video show has cached ttAdManager; after that, the
     * manager decides.
     */
    public boolean isTtReady() {
        if (ttAdManager == null || !ttAdManager.isInsertAdLoaded()) {
            return false;
        }
        return true;
    }

    /**
     * Counts image results for one multi-image TT API creative. addResult stores at most target
     * results, keyed by arrival order, so extra callbacks cannot push the count past target.
     * finished marks that a report has been sent, and callers lock on the instance.
     */
    private class LoadCounter {
        int count = 0;
        /**
         * Defaults to maxFailCount, which is 3; setTarget lowers it to the image count.
         */
        int target = maxFailCount;
        boolean finished = false;
        Map<Integer, Integer> results = new HashMap<>();

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        /**
         * Returns the count after storing. Once the count equals target, further results are
         * ignored and the same count is returned.
         */
        public int addResult(int result) {
            if (count < target) {
                results.put(count, result);
                count++;
            }
            return count;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        public boolean isComplete() {
            return count >= target;
        }
    }
}
