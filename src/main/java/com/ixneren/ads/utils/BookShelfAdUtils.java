/*
 * Loads one bookshelf ad and publishes the outcome through MessageCenter. loadAd routes a visible
 * type-4 advert to the Baidu, TT feed-manager or ADX loader by sdkId prefix, and publishes any
 * other visible advert directly. On success, each loader stores the image URL and an SDK object in
 * the advert, dispatches message 1031 with it, and calls reportResult. Failures go through
 * onAdFailed into tryNextAd, which requests a replacement advert until retryCount reaches 3, then
 * reports the chain and dispatches 1032. retryCount, adIdList and advertData are fields shared by
 * these callbacks, so one instance tracks one retry chain at a time.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.ixretra.ttadsdk.impl.MzAdvFeedsCallBack;
import com.ads.insert.adInsertAction.NativeAdInsertAction;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.NativeAdData;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdContainerView;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.fenvozo.ffmob.model.NatiAd;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdUtils {

    private static final String TAG = "AdMzBookShelfUtils";
    private Activity activity;
    private AdvertData advertData;
    /**
     * Ids, as text, of the adverts that already failed in the current chain; they are sent with
     * the chain report.
     */
    private List<String> adIdList;
    /**
     * Number of the current attempt in the retry chain. It starts at 1, tryNextAd raises it, and
     * reportResult sets it back to 1.
     */
    private int retryCount = 1;

    private NativeAdInsertAction insertAction;

    private BaiduNative baiduNative;

    private AdFeedManager ttFeedsManager;
    private TTFeedAd ttFeedAd;

    private TTAdNative ttAdNative;

    public BookShelfAdUtils(Activity activity) {
        this.activity = activity;
        this.adIdList = new ArrayList<>();
    }


    public void loadAd(AdvertData advertData, AdContainerView.AdCallBack adCallBack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (advertData == null) {
            return;
        }
        // tryNextAd and reportResult read the advert from this field. A type-4 sdkId matching none
        // of the three prefixes starts no load and reports nothing.
        this.advertData = advertData;
        if (advertData.isVisiable()) {
            if (advertData.getAdType() == 4) {
                LogUtil.i(TAG, "sdkId = " + advertData.getSdkId());
                if (advertData.getSdkId().startsWith("BD_FEEDS")) {
                    loadBaiduAd(advertData);
                } else if (advertData.getSdkId().startsWith("TT_FEED")) {
                    loadTtAd(advertData);
                } else if (advertData.getSdkId().startsWith("ADX_SDK")) {
                    loadAdxAd(advertData);
                }
            } else {
                // A non-SDK advert needs no network load: it is published as is with message 1031,
                // and the chain is reported as a success.
                Message message = Message.obtain();
                message.obj = advertData;
                message.what = 1031;
                MessageCenter.dispatchLocally(message);
                reportResult();
            }

        } else {
            // hidden ad: skip the retries and report the failure at once
            retryCount = 4;
            // With retryCount at 4, tryNextAd takes its limit branch at once, so the report
            // carries count 4 before 1032 is posted.
            onAdFailed();
        }
    }

    private void loadAdxAd(AdvertData advertData) {
        // Values from AdManager are used first; the string resources are used only when AdManager
        // returns an empty string.
        String adxAppId = AdManager.getAppKey(advertData.getSdkId());
        if (adxAppId.isEmpty()) {
            adxAppId = activity.getString(R.string.adx_appid);
        }
        String adxAppUnitId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (adxAppUnitId.isEmpty()) {
            adxAppUnitId = activity.getString(R.string.adx_book_shelf_id);

        }
        // The insert action is created once and reused by later loads. Its two layouts and image
        // view are new views not attached to any parent.
        if (insertAction == null) {
            insertAction = new NativeAdInsertAction(activity, advertData.getAdvId(), new RelativeLayout(activity), new RelativeLayout(activity), new ImageView(activity));
        }
        // loadNext() is the failure path and onLoaded(Object) the success path. The ADX failure advances the
        // retry chain before the failure is reported.
        insertAction.loadNativeAd(adxAppId, adxAppUnitId, advertData, null, new AdCarouselTimer() {
            @Override
            public void loadNext() {
                onAdFailed();
                AdUtils.reportAdFail(advertData.getAdvId(), advertData);
            }

            @Override
            public void loadNext(long j) {
            }

            @Override
            public void onLoaded(Object objects) {
                List<String> imgsList;
                String imageUrl = "";
                if (objects instanceof NatiAd) {
                    imgsList = ((NatiAd) objects).getImgs();
                } else if (objects instanceof NativeAdData) {
                    imgsList = ((NativeAdData) objects).getImgs();
                } else {
                    imgsList = null;
                }
                // Only the first image is used. A result of another type, or one with no images,
                // leaves the URL empty but is still published as a success.
                if (imgsList != null && imgsList.size() > 0) {
                    imageUrl = imgsList.get(0);
                }
                advertData.setImageUrl(imageUrl);
                advertData.setExtra(objects);
                Message message = Message.obtain();
                message.what = 1031;
                message.obj = advertData;
                MessageCenter.dispatchLocally(message);
                // The success path reports the chain result here. This also resets
                // retryCount to 1 and clears adIdList.
                reportResult();
            }
        }, "24");

    }

    /**
     * 加载百度广告
     */
    private void loadBaiduAd(AdvertData advertData) {
        String baiduAppId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (baiduAppId.isEmpty()) {
            baiduAppId = activity.getString(R.string.baidu_bookshelf_mz_id);

        }
        // If both the AdManager value and the resource are empty, the method returns without
        // reporting and without advancing the retry chain.
        if (TextUtils.isEmpty(baiduAppId)) {
            return;
        }
        AdUtils.reportAdRequest(advertData, baiduAppId, "默认");
        // Destroys any earlier native loader, so this class holds only one Baidu request object;
        // release destroys the last one.
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        baiduNative = new BaiduNative(activity, baiduAppId, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Success needs at least one response, and the first one must still be available
                // for this activity. Otherwise the retry chain advances and the failure is
                // reported.
                if (list == null || list.isEmpty() || !list.get(0).isAdAvailable(activity)) {
                    onAdFailed();
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    return;
                }

                NativeResponse nativeResponse = list.get(0);
                advertData.setImageUrl(nativeResponse.getImageUrl());
                advertData.setExtra(nativeResponse);
                Message message = Message.obtain();
                message.what = 1031;
                message.obj = advertData;
                MessageCenter.dispatchLocally(message);
                reportResult();
            }

            @Override
            public void onNativeFail(NativeErrorCode error) {
                onAdFailed();
                AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, error.name());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(requestParameters);
    }

    /**
     * 加载穿山甲广告
     */
    private void loadTtAd(AdvertData advertData) {
        String ttAppId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (ttAppId.isEmpty()) {
            ttAppId = activity.getString(R.string.ttsdk_bookshelf_mz_id);
        }
        if (TextUtils.isEmpty(ttAppId)) {
            return;
        }
        AdUtils.reportAdRequest(advertData, ttAppId, "默认");
        // The feed manager is looked up in the app's object cache by class name. When it is
        // absent, only a debug log is written: no message is dispatched and the retry chain does
        // not advance.
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTFeedsAdManager")) {
            ttFeedsManager = (AdFeedManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTFeedsAdManager");
            ttFeedsManager.loadAd(activity, ttAppId, 690, 338, new MzAdvFeedsCallBack() {

                @Override
                public void onFeedsAdLoad(TTFeedAd ttFeedAd) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (ttFeedAd == null || ttFeedAd.getImageList() == null || ttFeedAd.getImageList().size() == 0) {
                        onAdFailed();
                        AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                        return;
                    }
                    advertData.setImageUrl(ttFeedAd.getImageList().get(0).getImageUrl());
                    // Here the extra is the feed manager itself, not the loaded ad as in
                    // loadTtFeedAd.
                    advertData.setExtra(ttFeedsManager);
                    Message message = Message.obtain();
                    message.what = 1031;
                    message.obj = advertData;
                    MessageCenter.dispatchLocally(message);
                    reportResult();
                }

                @Override
                public void onFeedsAdEvent(String message) {
                }

                @Override
                public void onFeedsAdError(int code, String message, boolean additional) {
                    Log.d("TTFeedAd", " utils onFeedAdLoad onError");
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    // Error 20001 is logged with response type 3 and any other code with 1. The
                    // failure is always reported, but the retry chain advances only when
                    // additional is true.
                    if (20001 == code) {
                        AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, "" + code);
                    } else {
                        AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, "" + code);
                    }
                    if (additional) {
                        onAdFailed();
                    }
                }

                @Override
                public void onFeedsAdDestroy() {
                    // The manager's destroy callback clears this field, so the next success cannot
                    // store a destroyed manager as an extra.
                    ttFeedsManager = null;
                }
            });
        } else {
            LogUtil.d(TAG, "class not init ");
        }

    }

    /**
     * 加载穿山甲广告
     */

    public void loadTtFeedAd(AdvertData advertData) {
        // Resolves the id the same way as loadTtAd, but loads directly through a new TTAdNative
        // from TTSdkUtil's ad manager, asking for one 690x338 ad.
        String ttAppId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (ttAppId.isEmpty()) {
            ttAppId = activity.getString(R.string.ttsdk_bookshelf_mz_id);
        }
        if (TextUtils.isEmpty(ttAppId)) {
            return;
        }
        if (ttFeedAd != null) {
            ttFeedAd = null;
        }
        AdUtils.reportAdRequest(advertData, ttAppId, "默认");

        AdSlot adSlot = new AdSlot.Builder().setAdCount(1).setCodeId(ttAppId).setImageAcceptedSize(690, 338)
                .build();

        ttAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                onAdFailed();
                AdUtils.reportAdFail(advertData.getAdvId(), advertData);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    onAdFailed();
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    return;
                }
                // The first ad is kept in the field and set as the advert's extra on success. An
                // empty list and an ad without images both count as failures.
                ttFeedAd = list.get(0);
                if (ttFeedAd == null || ttFeedAd.getImageList() == null || ttFeedAd.getImageList().size() == 0) {
                    onAdFailed();
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    return;
                }
                advertData.setImageUrl(ttFeedAd.getImageList().get(0).getImageUrl());
                advertData.setExtra(ttFeedAd);
                Message message = Message.obtain();
                message.what = 1031;
                message.obj = advertData;
                MessageCenter.dispatchLocally(message);
                reportResult();
            }
        });
    }


    /**
     * Single entry point for failures from every loader.
     */
    private void onAdFailed() {
        tryNextAd();
    }

    private void tryNextAd() {
        // Worked chain: a failure at count 1 records the id, requests another advert and moves to
        // 2, and the same happens at 2. The third failure reports count 3 with two ids, resets the
        // chain and then posts 1032.
        if (retryCount >= 3) {
            reportResult();
            Message message = Message.obtain();
            message.what = 1032;
            MessageCenter.dispatchLocally(message);
            return;
        }
        // loadAd never resets retryCount, so the next loadAd on this instance continues the same
        // chain after this replacement request.
        adIdList.add(advertData.getAdId() + "");
        AdManager.requestAdvert(advertData.getAdvId(), advertData.getId(), null, 1);
        retryCount++;
    }

    private void reportResult() {
        // Called on every success and at the end of a failed chain, so the count and ids describe
        // the whole chain. The reset that follows starts the next chain at 1 with an empty list.
        AdUtils.reportAdLoadFailures(advertData.getSdkId(), advertData.getAdvId(), advertData.getAdId(), retryCount, adIdList);
        retryCount = 1;
        adIdList.clear();
    }

    /**
     * After this, loadAd returns at once, and the callbacks that check the activity return early.
     */
    public void release() {
        activity = null;
        if (baiduNative != null) {
            baiduNative.destroy();
        }
        if (insertAction != null) {
            insertAction = null;
        }
    }
}
