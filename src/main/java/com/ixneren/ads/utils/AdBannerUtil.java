/*
 * Draws one ad slot's banner into views found in the given root view and keeps the slot filled.
 * showBanner records the ad as current, clears the old views and passes the ad to a loader chosen
 * by adType and sdkId. Loaders call onShown on success and onLoadFailed on failure. onShown resets
 * the failure run and schedules refreshTask; onLoadFailed asks AdManager for a replacement or,
 * once retries run out, hides the banner. The host drives the life cycle with onPause and
 * onResume, and calls destroy last.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.BannerAdContainer;
import com.bytedance.bdtracker.BannerAdListener;
import com.bytedance.bdtracker.BannerExpressAdListener;
import com.bytedance.bdtracker.ExpressAdManager;
import com.bytedance.bdtracker.FixbarAdContainer;
import com.bytedance.bdtracker.Playable;
import com.fenvozo.ffmob.model.NatiAd;
import com.fenvozo.ffmob.nativead.NativeAdCallback;
import com.fenvozo.ffmob.nativead.NativeAdLoader;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.ttapi.TtAdLoadListener;
import com.ixneren.ads.view.FeedsBaiduBannerView;
import com.ixneren.ads.view.FeedsBannerView;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅广告的展示: 按广告类型画进 advertise_view 的广告容器(自营图片/GIF, 穿山甲横幅/信息流/模板,
 * 百度, ADX, 头条API). SDK 无广告时向服务端要下一条, 最多 MAX_RETRY 次, 之后隐藏横幅.
 * 有轮播时间的广告按时(至少30秒)刷新, 暂停时停止刷新.
 */
public class AdBannerUtil {
    /**
     * Replacement requests allowed per failure run. With 3, a slot can fail four times in a row
     * (the first ad plus three replacements) before the banner is hidden.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Lower bound for the refresh delay: a carouselTime of 10 seconds becomes 30000 ms, while 45
     * seconds stays 45000 ms.
     */
    private static final long MIN_CAROUSEL_MS = 30000;

    /**
     * Not final, because destroy sets it to null. refreshTask, onLoadFailed and the asynchronous
     * loader callbacks check it, so their work is dropped after destroy.
     */
    private Activity activity;
    private final String advId;
    private final String pageId;
    /**
     * Told to play when an ad is shown and to pause when the banner is hidden; may be null.
     */
    private Playable adViewListener;
    private final RelativeLayout plaqueLayout;
    private final RelativeLayout plaqueView;
    private final FrameLayout bannerFrame;
    private final ImageView closedView;
    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The ad now being loaded or shown. Late SDK callbacks compare their own ad with it and drop
     * results for an ad that has since been replaced; onLoadFailed ignores failures of older ads
     * the same way.
     */
    private AdvertData current;
    /**
     * Number of replacement requests made since the last successful show; cleared by onShown and
     * again after giving up.
     */
    private int retryCount;
    /**
     * Ids of the ads that failed during the current run, sent together in one report when retries
     * are used up.
     */
    private final List<String> failedAdIds = new ArrayList<>();
    private boolean paused;
    /**
     * Refresh delay in milliseconds. 0 means the ad has no carousel time, and then scheduleRefresh
     * posts nothing.
     */
    private long carouselMs;
    private BaiduNative baiduNative;
    private NativeAdLoader adxLoader;

    /**
     * Asks AdManager for this slot's next ad, passing the current ad's id, or -1 when there is
     * none. It does nothing while paused or after destroy.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !paused) {
                AdManager.showAdIfAllowed(advId, current == null ? -1 : current.getId());
            }
        }
    };

    /**
     * rootView must contain the four advertise views. The findViewById results are cast directly,
     * so a missing view is stored as null and a view of the wrong type throws ClassCastException
     * here.
     */
    public AdBannerUtil(Activity activity, View rootView, String advId, String pageId, Playable adViewListener) {
        this.activity = activity;
        this.advId = advId;
        this.pageId = pageId;
        this.adViewListener = adViewListener;
        plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        plaqueView = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
        bannerFrame = (FrameLayout) rootView.findViewById(R.id.adv_banner_view);
        closedView = (ImageView) rootView.findViewById(R.id.adv_plaque_closed_view);
    }

    public void setAdViewListener(Playable adViewListener) {
        this.adViewListener = adViewListener;
    }

    public void showBanner(AdvertData data) {
        if (activity == null || activity.isFinishing() || data == null) {
            return;
        }
        // Cancels any pending refresh first, so a refresh queued for the old ad cannot fire after
        // the new one arrives.
        handler.removeCallbacks(refreshTask);
        // An ad marked not visible only hides the banner; nothing is scheduled for it, so the slot
        // stays empty until the next showBanner or onResume.
        if (!data.isVisiable()) {
            hideBanner();
            return;
        }
        // Set before any loader starts, so that their callbacks can compare against it.
        current = data;
        // carouselTime 0 gives 0, so no refresh; 20 gives max(30000, 20000) = 30000; 60 gives
        // 60000. The 1000L keeps the multiplication in long.
        carouselMs = data.getCarouselTime() > 0 ? Math.max(MIN_CAROUSEL_MS, data.getCarouselTime() * 1000L) : 0;
        // Removes the previous ad's views before the new ad loads.
        clearViews();
        // Any adType other than 4 is drawn as the app's own image ad; type 4 goes to a third-party
        // SDK chosen by the sdkId prefix.
        if (data.getAdType() != 4) {
            showOwnAd(data);
            return;
        }
        // A null sdkId is turned into a value that matches no prefix, so it reaches the failure
        // branch instead of throwing.
        String sdkId = data.getSdkId() == null ? "" : data.getSdkId();
        // None of these prefixes starts another, so an sdkId matches at most one branch. BAI_DU
        // and BD_FEEDS share the Baidu loader.
        if (sdkId.startsWith("TT_EXPRESS")) {
            showTtExpress(data);
        } else if (sdkId.startsWith("TT_FEED")) {
            showTtBanner(data, true);
        } else if (sdkId.startsWith("TT_SDK")) {
            showTtBanner(data, false);
        } else if (sdkId.startsWith("TT_API")) {
            showTtApi(data);
        } else if (sdkId.startsWith("BAI_DU") || sdkId.startsWith("BD_FEEDS")) {
            showBaidu(data);
        } else if (sdkId.startsWith("ADX_SDK")) {
            showAdx(data);
        } else {
            // An unknown SDK counts as a load failure, so it follows the same retry path as an
            // empty answer.
            onLoadFailed(data, "errortype:4");
        }
    }

    /**
     * 自营广告: 图片或GIF, 点击按广告跳转.
     */
    private void showOwnAd(final AdvertData data) {
        final String imageUrl = data.getImageUrl();
        // A missing image URL counts as a failure and starts a replacement request.
        if (TextUtils.isEmpty(imageUrl)) {
            onLoadFailed(data, "errortype:2");
            return;
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHandler.onAdClicked(activity, data, null);
            }
        };
        // GifView draws from a cached file. An uncached GIF is added empty and filled in once its
        // download finishes.
        if (FileUtils.isGifUrl(imageUrl)) {
            final GifView gifView = new GifView(activity);
            // The URL tag lets the download callback find out whether this view is still the one
            // in plaqueView.
            gifView.setTag(imageUrl);
            gifView.setOnClickListener(click);
            addAdView(gifView);
            if (FileUtils.isGifCached(imageUrl)) {
                gifView.setMovie(FileUtils.loadGifMovie(imageUrl));
            } else {
                AdManager.downloadGif(imageUrl, new AdManager.GifLoadCallback() {
                    @Override
                    public void onGifLoaded(String url, boolean success) {
                        // Applies the result only if the download is for this URL and this same
                        // GifView is still attached. A view already replaced by a later ad is left
                        // alone.
                        if (imageUrl.equals(url) && plaqueView.findViewWithTag(imageUrl) == gifView) {
                            if (success) {
                                gifView.setMovie(FileUtils.loadGifMovie(imageUrl));
                            } else {
                                onLoadFailed(data, "errortype:1");
                            }
                        }
                    }
                });
            }
        } else {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(click);
            addAdView(imageView);
            // ImageLoader fills the view asynchronously; the code below does not wait for the
            // image.
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
        // Own ads count as shown at once, so the show report and the refresh schedule start here,
        // before any GIF download ends.
        onShown(data);
    }

    private void showTtBanner(final AdvertData data, boolean feed) {
        String codeId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        // The manager is looked up in the app's object cache and type-checked, so a missing or
        // wrong entry fails over to a replacement instead of throwing.
        Object manager = GlobalApp.getInstance().getObjectCache().get(AdUtils.TT_AD_MANAGER_CLASS);
        if (TextUtils.isEmpty(codeId) || !(manager instanceof AdSdkManager)) {
            onLoadFailed(data, "errortype:4");
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), codeId, "默认");
        // Width is the full screen width in pixels; the height comes from bannerHeight.
        int width = plaqueLayout.getResources().getDisplayMetrics().widthPixels;
        int height = bannerHeight();
        BannerAdListener listener = new BannerAdListener() {
            @Override
            public void onAdResult(int succ, String... messages) {
                // 1 means an ad was shown; any other value passes the SDK's messages on as failure
                // reasons.
                if (succ == 1) {
                    plaqueLayout.setVisibility(View.VISIBLE);
                    onShown(data);
                } else {
                    onLoadFailed(data, messages);
                }
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked(String source) {
                AdUtils.reportAdClick(activity, advId, data);
            }

            // A close from the SDK hides the banner. hideBanner does not cancel an already queued
            // refresh.
            @Override
            public void onAdClosed() {
                hideBanner();
            }
        };
        // The feed style uses FixbarAdContainer and the plain banner uses BannerAdContainer; both
        // get the same activity, layouts, code id and size.
        if (feed) {
            FixbarAdContainer container = new FixbarAdContainer();
            container.setActivity(activity);
            container.setRootLayout(plaqueLayout);
            container.setAdLayout(plaqueView);
            container.setCodeId(codeId);
            container.setWidth(width);
            container.setHeight(height);
            ((AdSdkManager) manager).showAd(container, listener);
        } else {
            BannerAdContainer container = new BannerAdContainer();
            container.setActivity(activity);
            container.setRootLayout(plaqueLayout);
            container.setAdLayout(plaqueView);
            container.setCodeId(codeId);
            container.setWidth(width);
            container.setHeight(height);
            ((AdSdkManager) manager).showAd(container, listener);
        }
    }

    private void showTtExpress(final AdvertData data) {
        String codeId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        Object manager = GlobalApp.getInstance().getObjectCache().get(AdUtils.TT_EXPRESS_AD_MANAGER_CLASS);
        if (TextUtils.isEmpty(codeId) || !(manager instanceof ExpressAdManager)) {
            onLoadFailed(data, "errortype:4");
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), codeId, "默认");
        // The express SDK takes sizes in dp, so pixels are divided by density: 1080 px at density
        // 3 gives 360 dp.
        float density = plaqueLayout.getResources().getDisplayMetrics().density;
        int widthDp = (int) (plaqueLayout.getResources().getDisplayMetrics().widthPixels / density);
        int heightDp = (int) (bannerHeight() / density);
        ((ExpressAdManager) manager).loadBannerAd(activity, codeId, widthDp, heightDp, bannerFrame, 30,
                new BannerExpressAdListener() {
                    @Override
                    public void onAdError(int code, String message) {
                        onLoadFailed(data, "errortype:1", "sdkre:" + code);
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        AdUtils.reportAdClick(activity, advId, data);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        onLoadFailed(data, "errortype:1", "sdkre:" + code);
                    }

                    // Only a successful render makes the layout and bannerFrame, the container
                    // handed to loadBannerAd, visible.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        plaqueLayout.setVisibility(View.VISIBLE);
                        bannerFrame.setVisibility(View.VISIBLE);
                        onShown(data);
                    }

                    // Choosing a dislike reason removes the banner in the same way as a close.
                    @Override
                    public void onDislikeSelected(int position, String value) {
                        hideBanner();
                    }
                });
    }

    private void showTtApi(final AdvertData data) {
        String posId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        String appId = AdManager.getAppKey(data.getSdkId());
        if (TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId)) {
            onLoadFailed(data, "errortype:4");
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), posId, "默认");
        TTApiAdHelper.loadBanner(posId, appId, 1, new TtAdLoadListener() {
            @Override
            public void onResult(final TtAdCreative creative, int code) {
                // Dropped when the activity is gone or another ad has replaced this one while the
                // request was running.
                if (activity == null || activity.isFinishing() || current != data) {
                    return;
                }
                // A response without a first image URL is treated like no ad.
                if (creative == null || TextUtils.isEmpty(creative.getFirstImageUrl())) {
                    onLoadFailed(data, "errortype:1", "sdkre:" + code);
                    return;
                }
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtils.reportAdClick(activity, advId, data);
                        TTApiAdHelper.handleAdClick(activity, creative);
                    }
                });
                addAdView(imageView);
                ImageLoader.getInstance().displayImage(creative.getFirstImageUrl(), imageView);
                // The impression URLs are copied into a new list before being sent.
                TTApiAdHelper.sendReport(new ArrayList<>(creative.getShowUrls()));
                onShown(data);
            }
        });
    }

    private void showBaidu(final AdvertData data) {
        String posId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        if (TextUtils.isEmpty(posId)) {
            onLoadFailed(data, "errortype:4");
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), posId, "默认");
        // Only one Baidu loader is kept: the previous one is destroyed before a new request
        // starts.
        if (baiduNative != null) {
            baiduNative.destroy();
        }
        baiduNative = new BaiduNative(activity, posId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (activity == null || activity.isFinishing() || current != data) {
                    return;
                }
                // An empty list is reported with sdkre:0, the same reason an empty ADX answer
                // gets.
                if (list == null || list.isEmpty()) {
                    onLoadFailed(data, "errortype:2", "sdkre:0");
                    return;
                }
                final NativeResponse response = list.get(0);
                View bannerView = new FeedsBaiduBannerView(response, advId);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtils.reportAdClick(activity, advId, data);
                        response.handleClick(v);
                    }
                });
                addAdView(bannerView);
                response.recordImpression(bannerView);
                onShown(data);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // No staleness check is needed here, because onLoadFailed itself ignores ads that
                // are no longer current.
                onLoadFailed(data, "errortype:1", "sdkre:" + errorCode.name());
            }
        });
        baiduNative.makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build());
    }

    private void showAdx(final AdvertData data) {
        String appId = AdManager.getAppKey(data.getSdkId());
        String posId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        // Without a configured app key, the one from string resources is used; only a missing slot
        // id counts as a failure.
        if (TextUtils.isEmpty(appId)) {
            appId = activity.getString(R.string.adx_appid);
        }
        if (TextUtils.isEmpty(posId)) {
            onLoadFailed(data, "errortype:4");
            return;
        }
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), posId, "默认");
        // As with Baidu, the previous loader is destroyed before a new one is created.
        if (adxLoader != null) {
            adxLoader.destroy();
        }
        adxLoader = new NativeAdLoader(activity, appId, posId);
        adxLoader.loadAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(final NatiAd ad) {
                if (activity == null || activity.isFinishing() || current != data) {
                    return;
                }
                if (ad == null) {
                    onLoadFailed(data, "errortype:2", "sdkre:0");
                    return;
                }
                View bannerView = new FeedsBannerView(ad);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtils.reportAdClick(activity, advId, data);
                        ad.click(activity);
                    }
                });
                addAdView(bannerView);
                onShown(data);
            }

            @Override
            public void onAdFailed(int code, String message) {
                onLoadFailed(data, "errortype:1", "sdkre:" + message);
            }
        });
    }

    /**
     * Replaces whatever plaqueView holds, makes both layers visible and reapplies the dimming for
     * the current screen setting.
     */
    private void addAdView(View view) {
        plaqueView.removeAllViews();
        plaqueView.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        plaqueView.setVisibility(View.VISIBLE);
        plaqueLayout.setVisibility(View.VISIBLE);
        handleNightStyleChanged();
    }

    /**
     * A success ends the failure run: retry count and failed ids are cleared before the show is
     * reported and the next refresh is scheduled.
     */
    private void onShown(AdvertData data) {
        retryCount = 0;
        failedAdIds.clear();
        AdCloseManager.getInstance().showBanner(plaqueView, closedView, null, false);
        AdUtils.reportAdShow(activity, advId, data);
        if (adViewListener != null) {
            adViewListener.play();
        }
        scheduleRefresh();
    }

    /**
     * SDK 没给出广告: 报告失败, 向服务端要同一广告位的下一条广告; 次数用完就隐藏横幅.
     */
    private void onLoadFailed(AdvertData data, String... reason) {
        // Ignores failures after destroy and failures of an ad that is no longer current, so one
        // ad's failure cannot start retries for another.
        if (activity == null || data != current) {
            return;
        }
        AdUtils.reportAdFailWithReason(data, AdUtils.buildExtraJson(data.getAdId(), reason));
        // With MAX_RETRY 3, failures one to three each request a replacement and raise retryCount
        // to 1, 2 and 3. The fourth sends all four ids in one report, resets the run and hides the
        // banner.
        failedAdIds.add(String.valueOf(data.getAdId()));
        if (retryCount < MAX_RETRY) {
            retryCount++;
            // Asks for another ad for the same slot, passing the failed ad's id.
            AdManager.requestAdvert(advId, data.getId(), null, 1);
        } else {
            AdUtils.reportAdLoadFailures(data.getSdkId(), advId, data.getAdId(), retryCount, failedAdIds);
            retryCount = 0;
            failedAdIds.clear();
            hideBanner();
            // Even after giving up, a refresh is scheduled when the last ad had a carousel time,
            // so the slot is tried again later.
            scheduleRefresh();
        }
    }

    /**
     * Clears the pending task first, so at most one refresh is queued at a time.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        if (carouselMs > 0 && !paused) {
            handler.postDelayed(refreshTask, carouselMs);
        }
    }

    /**
     * One slot id uses the menu banner height; every other slot uses the normal banner height.
     */
    private int bannerHeight() {
        return plaqueLayout.getResources().getDimensionPixelSize(
                "GG-83".equals(advId) ? R.dimen.banner_ad_menu_height : R.dimen.banner_ad_height);
    }

    /**
     * Empties both containers but leaves plaqueLayout's visibility to the caller.
     */
    private void clearViews() {
        plaqueView.removeAllViews();
        bannerFrame.removeAllViews();
        bannerFrame.setVisibility(View.GONE);
    }

    /**
     * Hides and empties the banner and pauses the listener, but keeps current and any refresh that
     * is already queued.
     */
    public void hideBanner() {
        plaqueLayout.setVisibility(View.GONE);
        clearViews();
        if (adViewListener != null) {
            adViewListener.pause();
        }
    }

    /**
     * 夜间模式下横幅压暗显示.
     */
    public void handleNightStyleChanged() {
        // Full opacity when ReadSettings.isScreenOn returns true, half otherwise. It is set on
        // both containers, so SDK views and own views match.
        float alpha = ReadSettings.getInstance().isScreenOn() ? 1f : 0.5f;
        plaqueView.setAlpha(alpha);
        bannerFrame.setAlpha(alpha);
    }

    /**
     * Stops the refresh timer but leaves the ad on screen and the SDK loaders alive.
     */
    public void onPause() {
        paused = true;
        handler.removeCallbacks(refreshTask);
    }

    /**
     * 列表中的横幅滑出屏幕: 同暂停, 广告保留.
     */
    public void onPauseInList() {
        onPause();
    }

    /**
     * Does nothing unless onPause ran before, so repeated resumes do not queue extra refreshes.
     */
    public void onResume() {
        if (!paused) {
            return;
        }
        paused = false;
        // With no ad, or with the banner hidden, a new ad is requested at once; a visible ad
        // instead waits a full carousel period again.
        if (current == null || plaqueLayout.getVisibility() != View.VISIBLE) {
            handler.post(refreshTask);
        } else {
            scheduleRefresh();
        }
    }

    public void destroy() {
        // Removes every pending message, including refreshTask, before anything is released.
        handler.removeCallbacksAndMessages(null);
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        if (adxLoader != null) {
            adxLoader.destroy();
            adxLoader = null;
        }
        // This is the shared instance from the object cache, the same one showTtExpress loaded
        // through.
        Object express = GlobalApp.getInstance().getObjectCache().get(AdUtils.TT_EXPRESS_AD_MANAGER_CLASS);
        if (express instanceof ExpressAdManager) {
            ((ExpressAdManager) express).destroy();
        }
        clearViews();
        // With current and activity cleared, onLoadFailed, refreshTask and the asynchronous loader
        // guards ignore any callbacks that arrive late.
        current = null;
        adViewListener = null;
        activity = null;
    }
}
