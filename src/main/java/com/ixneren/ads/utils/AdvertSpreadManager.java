/*
 * Shows a splash advert in a caller-supplied pair of layouts. When adType is 4 it picks a provider
 * by the prefix of sdkId; otherwise it renders an image or GIF itself. showAdvert stores the
 * per-ad fields, clears any earlier Baidu ad, provider ad and skip timer, dispatches, and sends an
 * initial countdown to SpreadListener. Provider callbacks report shows and failures, add a skip
 * button driven by JumpCountDownTimer, and end with onFinished. Load failures go through
 * onLoadFailed, which asks AdManager for another ad twice before giving up. release clears state
 * and drops the activity and listener, so callbacks that check them return early.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.SpreadAdListener;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.SpreadAdContainer;
import com.bytedance.bdtracker.adh;
import com.bytedance.bdtracker.adw;
import com.bytedance.bdtracker.aen;
import com.bytedance.bdtracker.agb;
import com.bytedance.bdtracker.agc;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.ttapi.TtAdLoadListener;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.UrlSigner;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告管理类
 * 支持字节跳动全屏跳转广告、百度开屏广告 图片广告 GIF广告
 */

public class AdvertSpreadManager {

    private static final String TAG = "k";
    /**
     * 百度开屏广告实例
     */
    private com.baidu.mobads.SplashAd baiduSplash;

    /**
     * 穿山甲开屏广告实例
     */
    private AdSdkManager ttAdManager;

    /**
     * 容器Layout
     */
    private RelativeLayout plaqueLayout;

    /**
     * 广告容器View
     */
    private RelativeLayout plaqueView;

    /**
     * 上下文实例
     */
    private Activity activity;

    /**
     * 广告监听器
     */
    private SpreadListener listener;

    /**
     * 广告位ID
     */
    private String advId;

    /**
     * 闪屏广告实际显示时间，单位-秒
     */
    private long showTime;

    /**
     * 倒计时计时器
     */
    private JumpCountDownTimer jumpTimer;

    /**
     * 广告数据ID
     */
    private int dataId;

    /**
     * 已重试次数
     */
    private int showCount;

    /**
     * 广告ID
     */
    private int adId;

    /**
     * 渠道ＩＤ
     */
    private String sdkId;

    /**
     * 记录加载失败的广告ID
     */
    private List<String> showIds;

    private final static int MAX_RETRY_COUNT = 3;

    /**
     * adsView must contain adv_plaque_layout and adv_plaque_view. plaqueView's existing params are
     * cast to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout, and its height
     * is forced to fill that parent.
     */
    public AdvertSpreadManager(Activity context, SpreadListener listener, View adsView, String advId) {
        this.activity = context;
        this.listener = listener;
        this.advId = advId;
        showIds = new ArrayList<>();
        plaqueLayout = adsView.findViewById(R.id.adv_plaque_layout);
        plaqueView = adsView.findViewById(R.id.adv_plaque_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) plaqueView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        plaqueView.requestLayout();
    }

    /**
     * 显示闪屏广告
     *
     * @param bean AdvertData
     */
    public void showAdvert(AdvertData bean) {
        // Null or invisible data returns before any listener call, so no countdown is sent.
        if (bean == null || !bean.isVisiable()) {
            return;
        }
        if (activity == null || plaqueLayout == null || plaqueView == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }
        // 设置广告位ID
        if (TextUtils.isEmpty(advId)) {
            // An advId passed to the constructor wins; the data's own advId is used only when none
            // was given.
            advId = bean.getAdvId();
        }
        // showTime is in seconds and becomes milliseconds wherever a skip timer is built. A
        // configured value of 0 or less falls back to 5, e.g. 0 gives 5 and 8 stays 8.
        showTime = (bean.getShowTime() <= 0) ? 5L : bean.getShowTime();
        dataId = bean.getId();
        adId = bean.getAdId();
        sdkId = bean.getSdkId();
        // Clearing before dispatch destroys any Baidu ad, provider ad and skip timer left from an
        // earlier call on this instance.
        clearAd();

        // An sdkId with none of these prefixes shows nothing, yet the 3-second countdown below is
        // still sent.
        if (bean.getAdType() == 4) {
            if (bean.getSdkId().startsWith("TT_API")) {
                showTtApiAd(bean);
            } else if (bean.getSdkId().startsWith("TT_SDK")) {
                showTtSdkAd(bean);
            } else if (bean.getSdkId().startsWith("BAI_DU")) {
                showBaiduAd(bean);
            } else if (bean.getSdkId().startsWith("ADX_AGGR")) {
                showAdxAggr(bean);
            } else if (bean.getSdkId().startsWith("ADX_SDK")) {
                showAdxSdk(bean);
            }
        } else {
            showImageAd(bean);
        }
        // 开屏默认显示３秒，图片和GIF广告按配置时长显示
        notifyShowTime(bean.getAdType() == 4 ? 3L : showTime);
    }

    /**
     * 通知监听器倒计时时长
     *
     * @param time long
     */
    private void notifyShowTime(long time) {
        if (listener != null) {
            listener.onCountdown(time);
        }
    }

    /**
     * 失败了,再次重新加载
     */
    private void onLoadFailed() {
        // showCount starts at 0, so the first two failures (counts 0 and 1) record the failed adId
        // and ask AdManager for another ad in the same slot and data ID. The third failure reports
        // all recorded IDs and ends the splash.
        if (showCount <= 1) {
            showIds.add(adId + "");
            showCount++;
            AdManager.showAdIfAllowed(advId, dataId);
        } else {
            // With the activity gone, the failures are not reported and the listener is not told.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AdUtils.reportAdLoadFailures(sdkId, advId, adId, showCount, showIds);
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * adsdk模式开屏广告显示
     *  @param data AdvertData
     */
    private void showAdxAggr(final AdvertData data) {
        // The configured app key and position for this slot are used; each falls back to its adx
        // resource string when empty.
        String appId, postion;
        appId = AdManager.getAppKey(data.getSdkId());
        postion = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        appId = TextUtils.isEmpty(appId) ? activity.getString(R.string.adx_appid) : appId;
        postion = TextUtils.isEmpty(postion) ? activity.getString(R.string.adx_spread_id) : postion;

        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), postion, appId);

        // The ad container is stretched, emptied and shown so the provider draws into a clean
        // full-size area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        plaqueView.setLayoutParams(layoutParams);
        plaqueView.removeAllViews();
        plaqueLayout.setVisibility(View.VISIBLE);

        // Of these callbacks, a(aen) reports a failure and enters the retry path, and a() reports
        // the earlier failures and a show, then finishes the splash. b() reports a click, c()
        // resends the countdown with the configured time, and d() does nothing.
        new adh(activity, plaqueView, appId, postion, new adw() {
            @Override
            public void a(aen adError) {
                reportResult(data, 0, "errortype:1", "sdkre:0");
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, "");
                onLoadFailed();
            }

            @Override
            public void a() {
                AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(), showCount, showIds);
                reportResult(data, 1);

                if (activity == null || activity.isFinishing() || listener == null) {
                    return;
                }
                listener.onFinished();
            }

            @Override
            public void b() {
                // 广告点击
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AdUtils.reportAdClick(activity, advId, data);
            }

            @Override
            public void c() {
                notifyShowTime(showTime);
            }

            @Override
            public void d() {
            }
        }).b();
    }

    /**
     * adsdk-模式开屏广告显示
     *
     * @param data AdvertData
     */
    private void showAdxSdk(final AdvertData data) {
        // Same config lookup and container setup as showAdxAggr. Here a() resends the countdown,
        // b() reports a show and finishes the splash, and c() reports a failure and enters the
        // retry path.
        String appId, postion;
        appId = AdManager.getAppKey(data.getSdkId());
        postion = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        appId = TextUtils.isEmpty(appId) ? activity.getString(R.string.adx_appid) : appId;
        postion = TextUtils.isEmpty(postion) ? activity.getString(R.string.adx_spread_id) : postion;
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), postion, appId);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        plaqueView.setLayoutParams(layoutParams);
        plaqueView.removeAllViews();
        plaqueLayout.setVisibility(View.VISIBLE);

        new agc(activity, appId, postion, plaqueView, new agb() {
            @Override
            public void a() {
                notifyShowTime(showTime);
            }

            @Override
            public void b() {
                AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(), showCount, showIds);
                reportResult(data, 1);
                if (activity == null || activity.isFinishing() || listener == null) {
                    return;
                }
                listener.onFinished();
            }

            @Override
            public void c() {
                reportResult(data, 0, "errortype:1", "sdkre:0");
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, "");
                onLoadFailed();
            }
        }).a();
    }

    /**
     * 百度模式的开闪屏广告显示
     *
     * @param data AdvertData
     */
    private void showBaiduAd(final AdvertData data) {
        // Baidu has no app-key lookup: the configured position, or baidu_spread_id when it is
        // empty, is passed as the app ID. The ad renders into plaqueLayout itself rather than
        // plaqueView.
        String postion = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        String appId = !postion.isEmpty() ? postion : activity.getString(R.string.baidu_spread_id);

        plaqueLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        plaqueLayout.setLayoutParams(layoutParams);

        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), appId, "默认");

        com.baidu.mobads.SplashAdListener mAdSplashViewListener = new com.baidu.mobads.SplashAdListener() {

            @Override
            public void onAdDismissed() {
                // Dismissal ends the splash without the activity check used by the click and
                // failure paths.
                if (null != listener) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAdPresent() {
                // On present, the skip button goes onto plaqueLayout with a timer of showTime
                // seconds (5 becomes 5000 ms). The countdown is resent with showTime, replacing
                // the 3 seconds sent by showAdvert.
                AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(), showCount, showIds);
                reportResult(data, 1);
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                }
                // 广告展示成功
                addJumpView(showTime * 1000, plaqueLayout);
                notifyShowTime(showTime);
            }

            @Override
            public void onAdClick() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AdUtils.reportAdClick(activity, advId, data);
            }

            @Override
            public void onAdFailed(String s) {
                // The SDK's error text is appended to the failure report before the retry path.
                reportResult(data, 0, "errortype:1", "sdkre:" + s);
                AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, "");
                onLoadFailed();
            }
        };
        // The reference is kept so clearAd can call destroy() on it and drop it before the next ad.
        baiduSplash = new com.baidu.mobads.SplashAd(activity, plaqueLayout, mAdSplashViewListener, appId, true);
    }

    /**
     * 穿山甲模式的开屏广告显示
     *
     * @param data AdvertData
     */
    private void showTtSdkAd(final AdvertData data) {
        // The slot's configured code ID wins, else the ttsdk_spread_id resource; an empty result
        // returns without any report or listener call.
        String id = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        String adId = id.isEmpty() ? activity.getString(R.string.ttsdk_spread_id) : id;
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // The ad is sized to the full screen width and five sixths of the screen height, e.g.
        // 1080x1920 gives 1080x1600.
        Pair<Integer, Integer> screenSize = DeviceInfo2.getScreenSize();

        // 广告高度为屏幕高的５／６
        int height = screenSize.second * 5 / 6;
        // The provider manager comes from the app's object cache under this key; when it is absent
        // nothing is requested or reported.
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            // Stored in the field so clearAd can call destroy on it before the next ad.
            ttAdManager = (AdSdkManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTAdManager");
            AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adId, "默认");
            SpreadAdContainer params = buildTtParams(adId, screenSize.first, height);
            ttAdManager.showAd(params, new SpreadAdListener() {
                @Override
                public void onAdError(int i, String s) {
                    plaqueLayout.setVisibility(View.GONE);
                    // Error code 20001 is reported as errortype 3 and every other code as
                    // errortype 1, followed by the retry path.
                    if (20001 == i) {
                        reportResult(data, 0, "errortype:3", "sdkre:" + i);
                    } else {
                        reportResult(data, 0, "errortype:1", "sdkre:" + i);
                    }
                    AdUtils.logSdkResponse(advId, data.getSdkId(), 1, i + ", " + s);
                    onLoadFailed();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdShow() {
                    // Earlier failures are reported together with this show, then the skip button
                    // and countdown use showTime.
                    AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(), showCount, showIds);
                    reportResult(data, 1);
                    addJumpView(showTime * 1000, plaqueLayout);
                    notifyShowTime(showTime);
                }

                @Override
                public void onAdSkip() {
                    // Skip and time-over both end the splash; after release the listener is null
                    // and nothing is told.
                    if (listener != null) {
                        listener.onFinished();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdUtils.reportAdClick(activity, advId, data);
                }
            });
        }
    }

    /**
     * 构造穿山甲模式的开屏广告显示参数设置
     *
     * @param mCodeId    String
     * @param width      Integer
     * @param expectExpressHeight int
     * @return act
     */
    private SpreadAdContainer buildTtParams(String mCodeId, Integer width, int expectExpressHeight) {
        // Packs the activity, both containers, the code ID, the image size and the seconds-based
        // showTime into the object passed to showAd.
        SpreadAdContainer mTTAppDownloadListener = new SpreadAdContainer();
        mTTAppDownloadListener.setActivity(activity);
        mTTAppDownloadListener.setRootLayout(plaqueLayout);
        mTTAppDownloadListener.setAdLayout(plaqueView);
        mTTAppDownloadListener.setCodeId(mCodeId);
        mTTAppDownloadListener.setImageWidth(width.intValue());
        mTTAppDownloadListener.setImageHeight(expectExpressHeight);
        mTTAppDownloadListener.setShowTime(showTime);
        return mTTAppDownloadListener;
    }

    /**
     * 图片广告，和穿山甲,百度不同
     *
     * @param data AdvertData
     */
    private void showImageAd(final AdvertData data) {
        // A missing image URL returns before the container is touched, so nothing is shown or
        // reported.
        if (TextUtils.isEmpty(data.getImageUrl())) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        plaqueView.setLayoutParams(lp);
        plaqueView.removeAllViews();

        View adv;
        // A cached GIF is shown at once. Otherwise the view is tagged with its URL and shown only
        // when the download callback still finds that tag in plaqueView.
        if (FileUtils.isGifUrl(data.getImageUrl())) {
            final GifView gifView = new GifView(activity);
            adv = gifView;
            gifView.setLayoutParams(lp);
            plaqueView.addView(gifView);
            if (FileUtils.isGifCached(data.getImageUrl())) {
                plaqueLayout.setVisibility(View.VISIBLE);
                gifView.setMovie(FileUtils.loadGifMovie(data.getImageUrl()));
                addJumpView(showTime * 1000, plaqueView);
                AdUtils.reportAdShow(activity, advId, data);
            } else {
                gifView.setTag(data.getImageUrl());
                AdManager.downloadGif(data.getImageUrl(), new AdManager.GifLoadCallback() {
                    @Override
                    public void onGifLoaded(String url, boolean success) {
                        // The URL and tag checks drop callbacks for another download or for a view
                        // already removed by a later ad.
                        if (data.getImageUrl().equals(url)) {
                            View targe = plaqueView.findViewWithTag(data.getImageUrl());
                            if (targe != null && targe instanceof GifView) {
                                // A failed GIF download leaves the container hidden, is reported as
                                // a failure and does not enter the retry path.
                                if (success) {
                                    plaqueLayout.setVisibility(View.VISIBLE);
                                    ((GifView) targe).setMovie(FileUtils.loadGifMovie(data.getImageUrl()));
                                    addJumpView(showTime * 1000, plaqueView);
                                    AdUtils.reportAdShow(activity, advId, data);
                                } else {
                                    reportResult(data, 0, "errortype:1", "sdkre:0");
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // ImageLoader fills the view asynchronously, so the container, skip timer and show
            // report start before the bitmap arrives.
            plaqueLayout.setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(activity);
            adv = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(lp);
            ImageLoader.getInstance().displayImage(data.getImageUrl(), imageView);
            plaqueView.addView(imageView);
            addJumpView(showTime * 1000, plaqueView);
            plaqueView.invalidate();

            // For slot GG-1 with a quote URL that UrlManager reads as a book detail page, a book
            // event is logged instead of the normal show report.
            if (data.getAdvId().equals("GG-1") && !TextUtils.isEmpty(UrlManager.isBookDetailUrl(data.getQuoteUrl()))) {
                String bid = UrlManager.isBookDetailUrl(data.getQuoteUrl());
                LogService.getInstance().logEvent(bid, "2042", "2-1");
            } else {
                AdUtils.reportAdShow(activity, advId, data);
            }
        }

        // Quote URLs ending in an empty md parameter are signed before any click; the data object
        // is changed in place, so later users of it see the signed URL.
        if (!TextUtils.isEmpty(data.getQuoteUrl()) && data.getQuoteUrl().endsWith("&md=")) {
            data.setQuoteUrl(UrlSigner.buildSignedUrl(activity, data.getQuoteUrl()));
        }
        // adv is set in both branches, so the click handler attaches to the GIF or image view.
        adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHandler.onAdClicked(activity, data, null);
            }
        });
    }

    /**
     * 显示穿山甲服务器广告
     *
     * @param data AdvertData
     */
    private void showTtApiAd(final AdvertData data) {
        // App key and code ID each fall back to resource strings when empty; an empty code ID
        // returns without any report.
        String id = AdManager.getAppKey(data.getSdkId());
        String spreadId = AdManager.getAdField(data.getSdkId(), data.getAdvId());

        String appId = !id.isEmpty() ? id : activity.getString(R.string.tt_app_id);
        final String mCodeId = !spreadId.isEmpty() ? spreadId : activity.getString(R.string.tt_spread_id);
        if (TextUtils.isEmpty(mCodeId)) {
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), mCodeId, appId);

        TTApiAdHelper.loadSpread(mCodeId, appId, new TtAdLoadListener() {
            @Override
            public void onResult(final TtAdCreative creative, final int code) {
                // Results arriving after the activity finishes or after release are dropped.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (creative != null) {
                    // 加载成功
                    AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(), showCount, showIds);
                    // The countdown is sent here and again at the end of this branch, both times
                    // with showTime.
                    if (listener != null) {
                        listener.onCountdown(showTime);
                    }
                    // 上报展示监测地址
                    TTApiAdHelper.sendReport(creative.getShowUrls());
                    if (GlobalApp.getInstance().isDebug()) {
                        AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                    plaqueLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    plaqueView.setLayoutParams(lp);
                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(lp);
                    // The show or failure report waits for the image load. code comes from the ad
                    // load, so 20001 maps to errortype 3 here too. An image failure is reported
                    // but does not enter the retry path.
                    ImageLoader.getInstance().displayImage(creative.getFirstImageUrl(), imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (20001 == code) {
                                reportResult(data, 0, "errortype:3", "sdkre:" + code);
                            } else {
                                reportResult(data, 0, "errortype:1", "sdkre:" + code);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            reportResult(data, 1);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    // A click is reported to the app's stats and then handed to TTApiAdHelper with
                    // the creative.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdUtils.reportAdClick(activity, data.getAdvId(), data);
                            TTApiAdHelper.handleAdClick(activity, creative);
                        }
                    });

                    // Any earlier content is removed before the new image and the skip button are
                    // added.
                    plaqueView.removeAllViews();
                    plaqueView.addView(imageView);
                    addJumpView(showTime * 1000, plaqueView);
                    // 界面刷新
                    plaqueView.invalidate();
                    notifyShowTime(showTime);
                } else {
                    // 加载失败
                    if (20001 == code) {
                        reportResult(data, 0, "errortype:3", "sdkre:" + code);
                    } else {
                        reportResult(data, 0, "errortype:1", "sdkre:" + code);
                    }
                    AdUtils.logSdkResponse(advId, "TT_API", 1, code + "");
                    // A null creative, unlike an image failure, counts toward the retry limit in
                    // onLoadFailed.
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 自绘制的跳过按钮
     *
     * @param showTime long
     * @param layout   RelativeLayout
     */
    private void addJumpView(long showTime, RelativeLayout layout) {
        // Inflated with the application context and no parent, so layout params are set explicitly
        // below.
        View jumpView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.spread_jump_view, null);

        TextView txtTimeDown = jumpView.findViewById(R.id.txt_time_down);
        View viewTop = jumpView.findViewById(R.id.v_top_weight);
        TextView tvSkip = jumpView.findViewById(R.id.tv_skip);
        LinearLayout timeUpLayout = jumpView.findViewById(R.id.time_up_layout);

        jumpView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lpTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        jumpView.setLayoutParams(lpTop);

        // time_up_layout's params are cast to LinearLayout params, so its parent in
        // spread_jump_view must be a LinearLayout; wrap-content params are made only when none
        // exist.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) timeUpLayout.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // 显示在右边
        lp.gravity = Gravity.RIGHT;
        // For this package the top spacer view is shown and right and bottom margins are used;
        // otherwise the spacer is hidden and top and right margins are used. Screens under 900 px
        // wide get the smaller values, e.g. 720 px gives top 72 and right 24 in the second case.
        if (GlobalApp.getInstance().getPackageName().equals("com.mfyueduqi.book")) {
            viewTop.setVisibility(View.VISIBLE);
            if (GlobalApp.getInstance().getScreenWidth() < 900) {
                lp.setMargins(0, 0, 24, 22);
            } else {
                lp.setMargins(0, 0, 40, 70);
            }
        } else {
            viewTop.setVisibility(View.GONE);
            if (GlobalApp.getInstance().getScreenWidth() < 900) {
                lp.setMargins(0, 72, 24, 0);
            } else {
                lp.setMargins(0, 120, 40, 0);
            }
        }
        timeUpLayout.setLayoutParams(lp);
        // 每秒刷新一次
        jumpTimer = new JumpCountDownTimer(txtTimeDown, showTime, 1000);
        // The timer only updates the label and its onFinish is empty, so reaching zero does not
        // end the splash here.
        jumpTimer.start();

        timeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A skip tap cancels the timer and ends the splash through the listener.
                if (jumpTimer != null) {
                    jumpTimer.cancel();
                    jumpTimer = null;
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        // The skip view is added last, so it lies above the ad in the given container.
        layout.addView(jumpView);
        layout.invalidate();
    }

    /**
     * 清理广告
     */
    private void clearAd() {
        // The Baidu instance is discarded after destroy(), but ttAdManager is kept and reused on the
        // next call.
        if (baiduSplash != null) {
            baiduSplash.destroy();
            baiduSplash = null;
        }
        if (ttAdManager != null) {
            ttAdManager.destroy(advId);
        }
        if (jumpTimer != null) {
            jumpTimer.cancel();
            jumpTimer = null;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing first stops the Baidu ad, the provider ad and the timer; nulling activity and
        // listener makes later callbacks that check them return early.
        clearAd();
        activity = null;
        listener = null;
    }

    /**
     * 广告上报
     *
     * @param data   AdvertData
     * @param result int
     * @param errMsg 上报附加信息
     */
    private void reportResult(AdvertData data, int result, String... errMsg) {
        // Null data makes this a no-op. Result 1 reports a show; any other value reports a failure
        // with extra JSON built from the adId and the given error strings.
        if (data != null) {
            String msg = AdUtils.buildExtraJson(data.getAdId(), errMsg);
            if (1 == result) {
                AdUtils.reportAdShow(activity, data.getAdvId(), data);
            } else {
                AdUtils.reportAdFailWithReason(data, msg);
            }
        }
    }

    /**
     * 广告监听器
     */
    public interface SpreadListener {

        /**
         * 开屏关闭
         */
        void onFinished();

        /**
         * 开屏倒计时时长
         *
         * @param showTime long
         */
        void onCountdown(long showTime);
    }

    /**
     * 跳过广告倒计时显示自定义计时器
     */
    class JumpCountDownTimer extends CountDownTimer {
        private TextView countText;

        public JumpCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countText = textView;
        }

        @Override
        public void onTick(long l) {
            // Integer division truncates, so 4999 ms left shows "4 |".
            countText.setText((l / 1000) + " |");
        }

        /**
         * Nothing happens at zero; the splash ends only through provider callbacks or the skip
         * tap.
         */
        @Override
        public void onFinish() {
        }
    }
}
