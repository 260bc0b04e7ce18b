/*
 * Loads one chapter-end advert into the reading screen's ad container and reports whether it was
 * shown. showChapterEndAd checks the views and data, clears the previous creative, then picks a
 * path. Type-4 adverts go by sdk id prefix to the TT, Baidu or ADX loader, and every other type
 * goes to showFeedAd, which renders the advert's own image or GIF. A failed SDK load goes to
 * retryLoad, which asks AdManager for another advert and counts the attempt until flushReport
 * sends the failures and resets the counter and id list. The save*ReportEvent methods store the
 * latest result in shared fields that reportChapterEnd reads right away to send an exposure or
 * failure report, and destroy releases the SDK objects and drops the activity.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.InsertAdListener;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.ChapterEndAdContainer;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ScreenMask;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.UrlSigner;
import com.fenvozo.ffmob.model.NatiAd;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterEndAdController {
    private static final String TAG = "c";
    private Activity activity;
    private String bookId;

    private AdRelativeLayout adView;
    private ImageView closeView;
    private RelativeLayout adContainer;
    private BaiduNative baiduNative;
    private com.ads.insert.adInsertAction.NativeAdInsertAction adxInsertAction;
    private AdvertData adxAdvert;
    private AdSdkManager ttAdManager;
    /**
     * chapterAdId is the position id passed back to AdManager.requestAdvert on every retry, while
     * adId is the value appended to adIds for each retry.
     */
    private int chapterAdId;
    private int adId;
    private String sdkId;
    private static final String SOURCE_CODE_15 = "15";
    private static final String SOURCE_CODE_16 = "16";
    private static final String SOURCE_CODE_17 = "17";
    private static final String SOURCE_CODE_18 = "18";
    private static final String SOURCE_CODE_20 = "20";
    /**
     * Retries since the last flush. Only flushReport, showFeedAd and the constructor set it back
     * to zero; reset does not, so the count carries over when a retry leads to another
     * showChapterEndAd call.
     */
    private int reportCount = 0;
    /**
     * Only read as the starting limit of ReportCounter.
     */
    private int maxReportCount = 3;
    /**
     * Extra JSON from AdUtils.buildExtraJson for the latest report event, sent along with failure
     * reports.
     */
    private String reportKey = "";
    /**
     * One string entry per retry, so the same adId can appear several times; it is sent and
     * cleared by flushReport.
     */
    private List<String> adIds;

    /**
     * First value of DeviceInfo2.getScreenSize(), used as the displayed width of images and passed
     * to the TT container.
     */
    private int adWidth;

    /**
     * When rootView is null the three views stay null, and showChapterEndAd then returns at its
     * first check on every call.
     */
    public ChapterEndAdController(Activity activity, View rootView, String bookId, String moblieOpt) {
        this.activity = activity;
        this.bookId = bookId;
        adWidth = DeviceInfo2.getScreenSize().first.intValue();
        adIds = new ArrayList<>();
        if (rootView != null) {
            adContainer = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
            adView = (AdRelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
            closeView = (ImageView) rootView.findViewById(R.id.adv_plaque_closed_view);
        }
        reportCount = 0;
    }

    public void showChapterEndAd(AdvertData advert, Clearable clearable) {
        LogUtil.i(TAG, "-------");
        // Returns without side effects if a view is missing, the activity is gone or finishing,
        // the advert is null or not visible, or there is no book id.
        if (adContainer == null || adView == null || activity == null || activity.isFinishing() || advert == null || !advert.isVisiable() || TextUtils.isEmpty(bookId))
            return;
        // Removes the previous creative and Baidu request before a new one is loaded into the same
        // views.
        reset();
        chapterAdId = advert.getId();
        LogUtil.i(TAG, "showChapterEndAd  data: " + advert);
        // Reads the width again so a screen size change since construction affects this advert.
        adWidth = DeviceInfo2.getScreenSize().first.intValue();
        adId = advert.getAdId();
        sdkId = advert.getSdkId();
        if (advert.isVisiable()) {
            if (activity != null && activity instanceof ReadActivity) {
                ReadActivity readActivity = (ReadActivity) activity;
                AdvertData data = null;
                if (readActivity.advertHolder != null) {
                    data = readActivity.advertHolder.getData();
                }
                if (data == null) {
                    data = new AdvertData();
                }
                // Marks the chapter-end ad as shown once the holder's chapterEnd value is 0 or not
                // above the retry count. For example, chapterEnd 2 with reportCount 3 sets the
                // flag, and chapterEnd 5 with reportCount 3 does not.
                if (data.getChapterEnd() == 0 || (data.getChapterEnd() <= reportCount)) {
                    ReadSettings.getInstance().setAdChapterEndShown(true);
                }
            }
            // Type 4 means an SDK-served advert, and the sdk id prefix picks the loader. A type-4
            // advert with any other prefix loads nothing and leaves the container hidden after
            // reset.
            if (advert.getAdType() == 4) {
                if (advert.getSdkId().startsWith("TT_SDK")) {  // 头条广告
                    loadTtAd(advert, clearable);
                } else if (advert.getSdkId().startsWith("TT_FEED")) {  // 头条信息流
                    loadTtAd(advert, clearable);
                } else if (advert.getSdkId().startsWith("BAI_DU")) {  // 百度广告
                    loadBaiduAd(advert, clearable);
                } else if (advert.getSdkId().startsWith("ADX_SDK")) {  // ADX广告
                    loadAdxAd(advert, clearable);
                }
            } else {
                showFeedAd(advert, clearable);
            }
        }
    }

    /**
     * Uses AdManager's app key and code id when they are set, and falls back to string resources
     * when they are empty.
     */
    private void loadAdxAd(final AdvertData advert, Clearable clearable) {
        String appKey = AdManager.getAppKey(advert.getSdkId());
        String codeKey = AdManager.getAdField(advert.getSdkId(), advert.getAdvId());
        String appId = TextUtils.isEmpty(appKey) ? activity.getString(R.string.adx_appid) : appKey;
        String mediaId = TextUtils.isEmpty(codeKey) ? activity.getString(R.string.adx_read_chapterend_id) : codeKey;
        // Kept in a field because the reporter below is created only once and reads it when it
        // fires, so reports always refer to the latest advert.
        adxAdvert = advert;
        // The insert action is built on the first call and reused later, so its views and reporter
        // stay the ones from that first call until destroy releases it.
        if (adxInsertAction == null) {
            adxInsertAction = new com.ads.insert.adInsertAction.NativeAdInsertAction(activity, advert.getAdvId(), adContainer, adView, closeView, new com.bytedance.bdtracker.AdStateReporter() {
                @Override
                public void report(boolean isSuccess, String... message) {  // isSuccess是否加载成功， message错误信息
                    if (isSuccess) {
                        saveAdxReportEvent(bookId, adxAdvert, 1);
                    } else {
                        saveAdxReportEvent(bookId, adxAdvert, 0, message);
                    }
                }
            });
        }
        // loadNext() sends a failure into the retry flow, and loadNext(long) does nothing.
        adxInsertAction.loadNativeAd(appId, mediaId, advert, clearable, new com.bytedance.bdtracker.AdCarouselTimer() {
            @Override
            public void loadNext(long time) {

            }

            @Override
            public void loadNext() {
                retryLoad();
            }

            @Override
            public void onLoaded(Object adData) {  // 广告响应
                // The NatiAd is kept so reportAdxExposure can call display() on it when a success
                // is reported.
                if (adData instanceof NatiAd) {
                    nativeAd = (NatiAd) adData;
                }
                flushReport();
            }
        }, "12,31");
    }

    private void loadBaiduAd(final AdvertData advert, Clearable clearable) {
        final String mAdGroupId = AdManager.getAdField(advert.getSdkId(), advert.getAdvId());
        final String codeKey;
        // An empty AdManager field falls back to the code id in the string resources.
        if (mAdGroupId.isEmpty()) {
            codeKey = activity.getString(R.string.baidu_chapter_end_id);
        } else {
            codeKey = mAdGroupId;
        }
        AdUtils.logRequestByDynamicCode(advert.getAdvId(), advert.getSdkId(), codeKey, "默认");
        // Only one BaiduNative request is alive at a time; the previous one is destroyed before it
        // is replaced.
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        baiduNative = new BaiduNative(activity, codeKey, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(final List<NativeResponse> nativeResponses) {
                // An empty or null result counts as a failure. It is reported, logged and retried,
                // like onNativeFail.
                if (nativeResponses == null || nativeResponses.isEmpty()) {
                    saveBaiduReportEvent(null, null, false, advert, 0, "errortype:2", "sdkre:0");
                    AdUtils.logSdkResponse(bookId, advert.getSdkId(), 2, "");
                    retryLoad();
                    return;
                }
                // A successful load first sends and clears the failures gathered so far, then
                // renders only the first response.
                flushReport();
                showBaiduAd(nativeResponses.get(0), advert, clearable);
            }

            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                saveBaiduReportEvent(null, null, false, advert, 0, "errortype:1", "sdkre:" + arg0.name());
                retryLoad();
                AdUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 1, arg0.name());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);
    }

    /**
     * Inflates a fresh Baidu layout and makes it the only child of adView. The impression is
     * recorded later in reportBaiduExposure, once the image result is known.
     */
    private void showBaiduAd(final NativeResponse response, final AdvertData advert, Clearable clearable) {
        final RelativeLayout layout_ad_content = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_bd_chapterend_layout, null);
        adContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams_a = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams_a);
        adView.removeAllViews();
        adView.addView(layout_ad_content);
        adView.postInvalidate();
        // This local close button belongs to the inflated layout and hides the closeView field
        // inside this method.
        ImageView closeView = (ImageView) layout_ad_content.findViewById(com.cysanor.player.R.id.adv_close_view);
        final TextView textView = (TextView) layout_ad_content.findViewById(com.cysanor.player.R.id.txt_ad_source);
        textView.setVisibility(View.VISIBLE);
        textView.setText("百度");
        TextView adTitleTextView = (TextView) layout_ad_content.findViewById(com.cysanor.player.R.id.adtitle);
        if (!TextUtils.isEmpty(response.getTitle())) {
            adTitleTextView.setText(response.getTitle());
        } else {
            adTitleTextView.setVisibility(View.GONE);
        }
        final ImageView imageView = (ImageView) layout_ad_content.findViewById(com.cysanor.player.R.id.adimg);
        // Tags the view with its URL, which the image loader callback receives with the image.
        imageView.setTag(response.getImageUrl());
        ImageLoader.getInstance().displayImage(response.getImageUrl(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // An image failure is reported with impressionRecorded false, so
                // reportBaiduExposure does not call recordImpression for it.
                saveBaiduReportEvent(response, layout_ad_content, false, advert, 0, "errortype:1", "sdkre:" + failReason.getType().name());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // When the bitmap is applied, showType is 1. If setBitmapToView rejects it,
                // showType is 0, but impressionRecorded is still true in both branches.
                if (setBitmapToView(imageUri, view, loadedImage))
                    saveBaiduReportEvent(response, layout_ad_content, true, advert, 1);
                else
                    saveBaiduReportEvent(response, layout_ad_content, true, advert, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Passes the click to the SDK response first, then sends this app's click report, then
        // lets the caller clear the ad.
        layout_ad_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                response.handleClick(view);
                AdUtils.reportAdClick(activity, bookId, advert);
                if (clearable != null) clearable.clear();
            }
        });
        // Closing opens the VIP center as well as calling clear.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(activity, bookId);
                if (clearable != null) clearable.clear();
            }

        });
    }

    /**
     * Returns without loading or retrying when neither AdManager nor resources give a code id. It
     * also does nothing when the object cache holds no SDK manager under the key below.
     */
    private void loadTtAd(final AdvertData advert, final Clearable clearable) {
        final String mAdGroupId = AdManager.getAdField(advert.getSdkId(), advert.getAdvId());
        final String codeKey;
        if (mAdGroupId.isEmpty()) {
            codeKey = activity.getString(R.string.ttsdk_chapter_end_id);
        } else {
            codeKey = mAdGroupId;
        }
        if (TextUtils.isEmpty(codeKey))
            return;
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            ttAdManager = (AdSdkManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTAdManager");
            AdUtils.logRequestByDynamicCode(advert.getAdvId(), advert.getSdkId(), codeKey, "默认");
            ChapterEndAdContainer ttAdParams = createTtParams(codeKey);
            // The SDK manager draws into adContainer and adView through the container built by
            // createTtParams, and reports back through this listener.
            ttAdManager.showAd(ttAdParams, new InsertAdListener() {
                @Override
                public void onAdShow() {
                    // onAdShow only logs, and only in debug builds; the exposure report comes from
                    // onAdResult.
                    if (GlobalApp.getInstance().isDebug()) {
                        AdUtils.logSdkResponse(bookId, advert.getSdkId(), 3, null);
                    }
                }

                @Override
                public void onAdFailed(int code, String msg, String sdkReason, boolean needRetry) {
                    AdUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 1, "无");
                    saveTtReportEvent(advert, code, msg, sdkReason);
                    // A failure is always reported, but it is retried only when the SDK sets
                    // needRetry.
                    if (needRetry) {
                        retryLoad();
                    }
                }

                @Override
                public void onAdResult(int type, String message) {
                    // Any result, whatever its type, counts as a success: pending failures are
                    // flushed and showType 1 is reported.
                    flushReport();
                    saveTtReportEvent(advert, 1);
                }

                @Override
                public void onAdClicked(String source) {
                    // 点击广告时回调
                    AdUtils.reportAdClick(activity, bookId, advert);
                    if (clearable != null) clearable.clear();
                    // A click whose source is "download" also calls
                    // AdManager.getGG78Advert(false).
                    if (source.equals("download")) {
                        AdManager.getGG78Advert(false);
                    }
                }

                @Override
                public void onAdClosed() {
                    // 点击关闭时回调
                    IntentLauncher.openVipCenter(activity, bookId);
                    if (clearable != null) clearable.clear();
                }
            });
        }
    }

    /**
     * Sends the sdk id, ad id, retry count and retried ids in one report, then resets both so the
     * next run of failures starts from zero.
     */
    private void flushReport() {
        AdUtils.reportAdLoadFailures(sdkId, bookId, adId, reportCount, adIds);
        reportCount = 0;
        adIds.clear();
    }

    /**
     * Packs the activity, both layouts, the current adWidth and the code id for
     * AdSdkManager.showAd; adWidth must already be set by showChapterEndAd.
     */
    private ChapterEndAdContainer createTtParams(final String codeKey) {
        final ChapterEndAdContainer ttAdParams = new ChapterEndAdContainer();
        ttAdParams.setActivity(activity);
        ttAdParams.setRootLayout(adContainer);
        ttAdParams.setAdLayout(adView);
        ttAdParams.setWidth(adWidth);
        ttAdParams.setCodeId(codeKey);
        return ttAdParams;
    }

    /**
     * Renders the advert from its own data, with no SDK, and reports through reportShow instead of
     * reportChapterEnd.
     */
    private void showFeedAd(final AdvertData data, Clearable clearable) {
        final RelativeLayout layout_ad_content = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        adContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams_a = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams_a);
        adView.removeAllViews();
        adView.addView(layout_ad_content, layoutParams_a);
        adView.postInvalidate();
        // No SDK retry applies on this path, so the counter starts again from zero.
        reportCount = 0;
        layout_ad_content.findViewById(com.cysanor.player.R.id.adv_details_view).setVisibility(View.GONE);
        // Only type 1 fills the title, description and icon; other types hide the whole title
        // block.
        if (data.getAdType() == 1) {
            TextView adTitleTextView = (TextView) layout_ad_content.findViewById(com.cysanor.player.R.id.adtitle);
            adTitleTextView.setText(data.getAdName());
            // The title turns gray only when ScreenMask.isNightModeDisabled() returns true.
            if (ScreenMask.isNightModeDisabled()) {
                adTitleTextView.setTextColor(activity.getResources().getColor(com.cysanor.player.R.color.gray_888888));
            }
            TextView descView = (TextView) layout_ad_content.findViewById(com.cysanor.player.R.id.desc);
            descView.setText(data.getAdText());
            descView.setMaxLines(1);
            ImageView iconImv = (ImageView) layout_ad_content.findViewById(com.sdk.R.id.icon);
            ImageLoader.getInstance().displayImage(data.getIconUrl(), iconImv, GlobalApp.getInstance().getDefaultCoverOptions(), null);
        } else {
            layout_ad_content.findViewById(com.cysanor.player.R.id.adv_title_layout).setVisibility(View.GONE);
        }
        // An empty image URL shows no image and sends no show or failure report.
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            if (FileUtils.isGifUrl(data.getImageUrl())) {
                layout_ad_content.findViewById(com.cysanor.player.R.id.adimg).setVisibility(View.GONE);
                GifView gifView = (GifView) layout_ad_content.findViewById(com.cysanor.player.R.id.ad_gif_img);
                gifView.setVisibility(View.VISIBLE);
                // A cached GIF is shown and reported at once; otherwise the view is tagged and the
                // download callback shows it later.
                if (FileUtils.isGifCached(data.getImageUrl())) {
                    gifView.setMovie(FileUtils.loadGifMovie(data.getImageUrl()));
                    reportShow(bookId, data, 1);
                } else {
                    gifView.setTag(data.getImageUrl());
                    AdManager.downloadGif(data.getImageUrl(), new AdManager.GifLoadCallback() {
                        @Override
                        public void onGifLoaded(String path, boolean success) {
                            // The movie is set and the show reported only after a successful
                            // download for this same URL, when the tagged GifView is still in the
                            // layout. A failed download reports a failure.
                            if (data.getImageUrl().equals(path)) {
                                View view = layout_ad_content.findViewWithTag(path);
                                if (view != null && view instanceof GifView && success) {
                                    adContainer.setVisibility(View.VISIBLE);
                                    GifView gifView1 = (GifView) view;
                                    gifView1.setMovie(FileUtils.loadGifMovie(data.getImageUrl()));
                                    reportShow(bookId, data, 1);
                                } else if (view != null && view instanceof GifView) {
                                    reportShow(bookId, data, 0);
                                }
                            }
                        }
                    });
                }
            } else {
                // Static images hide the GIF view and go through the image loader, where
                // setBitmapToView decides between success and failure.
                layout_ad_content.findViewById(com.cysanor.player.R.id.ad_gif_img).setVisibility(View.GONE);
                final ImageView imageView = (ImageView) layout_ad_content.findViewById(com.cysanor.player.R.id.adimg);
                imageView.setVisibility(View.VISIBLE);
                imageView.setTag(data.getImageUrl());
                ImageLoader.getInstance().displayImage(data.getImageUrl(), imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        reportShow(bookId, data, 0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (setBitmapToView(imageUri, view, loadedImage))
                            reportShow(bookId, data, 1);
                        else
                            reportShow(bookId, data, 0);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.getQuoteUrl())) {
                    // A quote URL ending in "&md=" is replaced on the advert data itself by a
                    // signed URL from UrlSigner before the click is handled.
                    if (data.getQuoteUrl().endsWith("&md=")) {
                        data.setQuoteUrl(UrlSigner.buildSignedUrl(activity, data.getQuoteUrl()));
                    }
                }
                AdClickHandler.onAdClicked(activity, data, null);
                if (clearable != null) clearable.clear();
            }
        });
        // The close button itself comes from the constructor's layout, and AdCloseManager wires
        // its behavior with the same clearable.
        AdCloseManager.getInstance().bindCloseButton(clearable, closeView, bookId);
    }

    // 重试超过上限后上报失败记录，否则重新请求广告
    private void retryLoad() {
        // Starting from 0, failures at counts 0 through 4 each record an id and request again, so
        // there are five retries; the next failure, at count 5, flushes instead. The request
        // reuses chapterAdId.
        if (reportCount > 4) {
            flushReport();
        } else {
            adIds.add(adId + "");
            AdManager.firstLoad78 = true;
            AdManager.requestAdvert(bookId, chapterAdId, null, 1);
            reportCount += 1;
        }
    }

    /**
     * Hides and empties the ad views, destroys the Baidu request and clears the stored advert.
     * Unlike destroy, it keeps the ADX action, the activity and the retry counter.
     */
    public void reset() {
        if (adView != null) {
            adView.removeAllViews();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        // With advert null, reportChapterEnd sends nothing until a new save*ReportEvent call
        // stores one.
        if (advert != null) {
            advert = null;
        }
    }

    /**
     * After this the activity is null: showChapterEndAd returns early, and setBitmapToView returns
     * false for any late image callback.
     */
    public void destroy() {
        if (adView != null) {
            adView.removeAllViews();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (adxInsertAction != null) {
            adxInsertAction.release();
            adxInsertAction = null;
        }
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        activity = null;
    }


    /**
     * Holds up to limit records, each keyed by its insertion index. addRecord returns the new
     * count and stops storing at the limit. For example, with limit 3 a fourth call stores nothing
     * and returns 3.
     */
    private class ReportCounter {
        int count = 0;
        int limit = maxReportCount;
        boolean reported = false;
        Map<Integer, Integer> records = new HashMap<>();

        public boolean getReported() {
            return reported;
        }

        public void setReported(boolean reported) {
            this.reported = reported;
        }

        public int addRecord(int reportCount) {
            if (count < limit) {
                records.put(count, reportCount);
                count++;
            }
            return count;
        }

        public void setLimit(int l) {
            this.limit = l;
        }

        public boolean isFull() {
            return count >= limit;
        }
    }

    /**
     * Shared report state: each save*ReportEvent call overwrites these fields, and the
     * report*Exposure methods read them.
     */
    private NatiAd nativeAd;
    private NativeResponse nativeResponse = null;
    private View nativeView = null;
    private boolean impressionRecorded = false;

    private AdvertData advert = null;
    /**
     * 1 means shown and any other value means failed; it stays -1 until the first report event.
     */
    private int showType = -1;

    /**
     * Stores this event in the shared fields and reports it right away, so only the latest event
     * is ever held. The message parts end up in reportKey.
     */
    private void saveAdxReportEvent(String bookId, AdvertData data, int showType, String... message) {
        if (data == null)
            return;
        reportKey = AdUtils.buildExtraJson(data.getAdId(), message);
        this.advert = data;
        this.showType = showType;
        LogUtil.e(TAG, "saveADXReportEvent----------");
        reportChapterEnd();
    }

    /**
     * Also keeps the Baidu response and its inflated view, which reportBaiduExposure needs for
     * recordImpression. The failure paths pass null for both.
     */
    private void saveBaiduReportEvent(NativeResponse nativeResponse, RelativeLayout nativeView, boolean impressionRecorded, AdvertData data, int showType, String... message) {
        if (data == null)
            return;
        reportKey = AdUtils.buildExtraJson(data.getAdId(), message);
        this.nativeResponse = nativeResponse;
        this.impressionRecorded = impressionRecorded;
        this.showType = showType;
        this.nativeView = nativeView;
        this.advert = data;
        reportChapterEnd();
    }

    /**
     * Success calls pass no message, so buildExtraJson gets an empty array.
     */
    private void saveTtReportEvent(AdvertData data, int showType, String... message) {
        if (data == null)
            return;
        reportKey = AdUtils.buildExtraJson(data.getAdId(), message);
        this.advert = data;
        this.showType = showType;
        reportChapterEnd();
    }

    /**
     * Inside ReadActivity the state goes to the activity as is. Elsewhere 1 sends a show report
     * and any other value sends a failure.
     */
    private void reportShow(String bookId, AdvertData data, int state) {
        if (activity instanceof ReadActivity) {
            ((ReadActivity) activity).reportAdShowState(bookId, data, state);
        } else if (1 == state) {
            AdUtils.reportAdShow(activity, bookId, data);
        } else {
            AdUtils.reportAdFail(bookId, data);
        }
    }

    /**
     * Applies the bitmap only when the activity is still active, the container exists, and the
     * URI, bitmap and ImageView are all usable; otherwise the view is left as it is and false is
     * returned.
     */
    public boolean setBitmapToView(String imageUri, View view, Bitmap loadedImage) {
        if (activity != null && !activity.isFinishing() && this.adContainer != null) {
            if (!TextUtils.isEmpty(imageUri) && loadedImage != null && !loadedImage.isRecycled() && view != null && view instanceof ImageView) {
                ViewGroup.LayoutParams param = view.getLayoutParams();
                param.width = adWidth;
                // Keeps the aspect ratio at the full ad width. For example, adWidth 1080 and a
                // 600×300 bitmap give 1080 / 600 × 300 = 540 px.
                param.height = (int) (adWidth * 1.0f / (float) loadedImage.getWidth() * (float) loadedImage.getHeight());
                view.setLayoutParams(param);
                ((ImageView) view).setImageBitmap(loadedImage);
                return true;
            }
        }
        return false;
    }


    /**
     * Reports only inside a ReadActivity that allows ad exposure, and only for type-4 adverts,
     * using the same prefix routing as showChapterEndAd.
     */
    public void reportChapterEnd() {
        if ((activity instanceof ReadActivity) && ((ReadActivity) activity).canReportAdExposure()) {
            if (advert != null && advert.getAdType() == 4) {
                if (advert.getSdkId().startsWith("TT_SDK")) {  // 头条广告
                    reportTtExposure();
                } else if (advert.getSdkId().startsWith("TT_FEED")) {  // 头条广告
                    reportTtExposure();
                } else if (advert.getSdkId().startsWith("BAI_DU")) {  // 百度广告
                    reportBaiduExposure();
                } else if (advert.getSdkId().startsWith("ADX_SDK")) {  // ADX广告
                    reportAdxExposure();
                }
            }
        }
    }

    /**
     * On success it calls display() on the stored NatiAd, if there is one, before the show report;
     * otherwise it sends a failure with reportKey.
     */
    private void reportAdxExposure() {
        LogUtil.i(TAG, "上报章末尾ADX广告曝光信息");
        if (1 == showType) {
            if (nativeAd != null) {
                nativeAd.display();
            }
            AdUtils.reportAdShow(activity, advert.getAdvId(), advert);
        } else {
            AdUtils.reportAdFailWithReason(advert, reportKey);
        }
    }

    /**
     * Success is decided by showType alone, as set by the last saveTtReportEvent call.
     */
    private void reportTtExposure() {
        LogUtil.i(TAG, "上报章末尾头条广告曝光信息");
        if (1 == showType) {
            AdUtils.reportAdShow(activity, advert.getAdvId(), advert);
        } else {
            AdUtils.reportAdFailWithReason(advert, reportKey);
        }
    }

    private void reportBaiduExposure() {
        LogUtil.i(TAG, "上报章末尾百度广告曝光信息");
        // recordImpression depends on impressionRecorded, not on showType, so a bitmap rejected by
        // setBitmapToView records an impression and also sends a failure report.
        if (impressionRecorded) {
            if (nativeResponse != null && nativeView != null) {
                LogUtil.i(TAG, "上报章末尾百度广告曝光信息到头条");
                nativeResponse.recordImpression(nativeView);
            }
            if (GlobalApp.getInstance().isDebug()) {
                AdUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 3, null);
            }
        }
        if (1 == showType) {
            AdUtils.reportAdShow(activity, advert.getAdvId(), advert);
        } else {
            AdUtils.reportAdFailWithReason(advert, reportKey);
        }
    }
}
