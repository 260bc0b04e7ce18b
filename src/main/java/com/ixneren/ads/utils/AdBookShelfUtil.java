/*
 * Loads one bookshelf ad for an activity. When the advert's ad type is 4, it picks the Baidu, TT
 * SDK or ADX loader by the prefix of the SDK id; any other type is dispatched as-is with message
 * 1031. A successful load stores the image URL and native object into the AdvertData, broadcasts
 * 1031, then reportLoadandReset submits failure stats and resets the counters. Failures go through
 * doAdFail to reloadAdAndNotice, which records the failed ad id and asks AdManager for another
 * advert until mFailCount reaches 3, then dispatches 1032. The callbacks share mAdvertData,
 * mFailCount and failAdids.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.insert.adInsertAction.NativeAdInsertAction;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.FeedAdLoadListener;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.NativeAdData;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.fenvozo.ffmob.model.NatiAd;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告工具类
 */
@SuppressLint("DefaultLocale")
public class AdBookShelfUtil {
    private static final String TAG = "AdBookShelfUtil";

    /**
     * The advert currently being loaded; each showAd call replaces it, and the failure and
     * reporting steps read it.
     */
    private AdvertData mAdvertData;
    private Activity mActivity;
    private AdFeedManager mTTFeedsAdManager;
    private NativeAdInsertAction mADXInsertAction;
    private BaiduNative mBaiduNative;
    /**
     * Starts at 1 and rises with each replacement request. Trace: 1 fails and requests another
     * (2), which fails and requests another (3), whose failure gives up with 1032, so at most two
     * replacements follow the first advert.
     */
    private int mFailCount = 1;
    /**
     * Ad ids that failed during the current cycle; they are sent with the load report and cleared
     * afterwards.
     */
    private List<String> failAdids;

    public AdBookShelfUtil(Activity activity) {
        mActivity = activity;
        failAdids = new ArrayList<>();
    }

    public void showAd(AdvertData advert) {
        if (mActivity == null || mActivity.isFinishing() || advert == null) {
            return;
        }
        mAdvertData = advert;
        // An invisible advert sets the count to 4 so that the very next failure check gives up
        // immediately with 1032, requesting no replacement.
        if (mAdvertData.isVisiable()) {
            if (mAdvertData.getAdType() == 4) {
                // Type 4 adverts whose SDK id matches none of the three prefixes are neither shown
                // nor treated as failures.
                if (mAdvertData.getSdkId().startsWith("BAI_DU")) {
                    showBaidu(advert);
                } else if (mAdvertData.getSdkId().startsWith("TT_SDK")) {
                    showTTSdk(advert, null);
                } else if (mAdvertData.getSdkId().startsWith("ADX_SDK")) {
                    showADX(advert);
                }
            } else {
                // Non-SDK adverts skip loading and go straight out as 1031, via dispatchLocally,
                // whereas the SDK loaders use broadcastLocally.
                Message msg = Message.obtain();
                msg.obj = mAdvertData;
                msg.what = 1031;
                MessageCenter.dispatchLocally(msg);
            }
        } else {
            mFailCount = 4;
            doAdFail();
        }
    }


    private void showADX(final AdvertData advertData) {
        // Both the app key and the slot id fall back to string resources when AdManager returns an
        // empty value.
        String appId = AdManager.getAppKey(advertData.getSdkId());
        if (appId.isEmpty()) {
            appId = mActivity.getString(R.string.adx_appid);
        }
        String posId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (posId.isEmpty()) {
            posId = mActivity.getString(R.string.adx_book_shelf_id);
        }
        // The ADX action is created once and reused by later calls; its layouts and image view are
        // fresh, unattached views.
        if (mADXInsertAction == null) {
            mADXInsertAction = new NativeAdInsertAction(mActivity, advertData.getAdvId(), new RelativeLayout(mActivity), new RelativeLayout(mActivity), new ImageView(mActivity));
        }
        // loadNext() is treated as a failure and triggers a retry, while loadNext(long) is
        // ignored.
        mADXInsertAction.loadNativeAd(appId, posId, advertData, null, new AdCarouselTimer() {
            @Override
            public void loadNext() {
                doAdFail();
            }

            @Override
            public void loadNext(long l) {
            }

            @Override
            public void onLoaded(Object nativeData) {
                List<String> imgs = null;
                if (nativeData instanceof NatiAd) {
                    imgs = ((NatiAd) nativeData).getImgs();
                } else if (nativeData instanceof NativeAdData) {
                    imgs = ((NativeAdData) nativeData).getImgs();
                }
                // Takes the first image of either native type, or an empty string when none is
                // available.
                String imgUrl = imgs != null && imgs.size() > 0 ? imgs.get(0) : "";
                advertData.setImageUrl(imgUrl);
                advertData.setExtra(nativeData);
                Message msg = Message.obtain();
                msg.what = 1031;
                msg.obj = advertData;
                MessageCenter.broadcastLocally(msg);
                reportLoadandReset();
            }
        }, "6");
    }

    private void showBaidu(final AdvertData advertData) {
        String posId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (posId.isEmpty()) {
            posId = mActivity.getString(R.string.baidu_book_shelf_id);
        }
        // The request is reported before loading, so each attempt is counted whatever its outcome.
        AdUtils.reportAdRequest(advertData, posId, "默认");
        // Any earlier Baidu loader is destroyed before a new one replaces it, so only one is live
        // per helper.
        if (mBaiduNative != null) {
            mBaiduNative.destroy();
            mBaiduNative = null;
        }
        mBaiduNative = new BaiduNative(mActivity, posId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Results that arrive after the activity is finishing, or after destroy has
                // cleared it, are dropped without retrying.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                //只考虑一条信息流
                if (list == null || list.isEmpty() || !list.get(0).isAdAvailable(mActivity)) {
                    // Only the first response is considered; if it is missing or unavailable, the
                    // load counts as a failure.
                    doAdFail();
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    return;
                }
                NativeResponse nrAd = list.get(0);
                advertData.setImageUrl(nrAd.getImageUrl());
                advertData.setExtra(nrAd);
                Message msg = Message.obtain();
                msg.what = 1031;
                msg.obj = advertData;
                MessageCenter.broadcastLocally(msg);
                reportLoadandReset();
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                doAdFail();
                AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, nativeErrorCode.name());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();

        mBaiduNative.makeRequest(requestParameters);
    }

    private void doAdFail() {
        reloadAdAndNotice();
    }

    private void showTTSdk(final AdvertData advertData, final Clearable extra) {
        String posId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (posId.isEmpty()) {
            posId = mActivity.getString(R.string.ttsdk_bookshelf_id);
        }
        // If the slot id is still empty after the fallback, the method returns silently, without a
        // failure report or retry.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        // The TT manager comes only from the app's object cache; if that key is absent, no load
        // happens and the failure path is not run either.
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTFeedsAdManager")) {
            mTTFeedsAdManager = (AdFeedManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTFeedsAdManager");
            AdUtils.reportAdRequest(advertData, posId, "默认");
            mTTFeedsAdManager.loadAd(mActivity, posId, 690, 338, new FeedAdLoadListener() {
                @Override
                public void onFeedsAdEvent(String mAdvUrl) {
                    advertData.setImageUrl(mAdvUrl);
                    // The manager itself, not a single ad object, becomes the advert's extra.
                    advertData.setExtra(mTTFeedsAdManager);
                    Message msg = Message.obtain();
                    msg.what = 1031;
                    msg.obj = advertData;
                    MessageCenter.broadcastLocally(msg);
                    reportLoadandReset();
                }

                @Override
                public void onFeedsAdError(int errorCode, String msg, boolean isReTry) {
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    // Error 20001 is logged with a different status value from all other error
                    // codes.
                    if (20001 == errorCode) {
                        AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, "" + errorCode);
                    } else {
                        AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, "" + errorCode);
                    }
                    // A replacement is requested only when the SDK flags the error as retryable;
                    // otherwise the failure is only reported.
                    if (isReTry) {
                        doAdFail();
                    }
                }

                @Override
                public void onFeedsAdDestroy() {

                }
            });
        }
    }

    /**
     * Once the limit is reached, it reports and resets first, then tells listeners with 1032 that
     * no ad will be shown. Below the limit, it records the failed ad id, requests a replacement
     * advert and increments the count.
     */
    private void reloadAdAndNotice() {
        if (mFailCount >= 3) {
            reportLoadandReset();
            Message msg = Message.obtain();
            msg.what = 1032;
            MessageCenter.dispatchLocally(msg);
            return;
        }
        failAdids.add("" + mAdvertData.getAdId());
        AdManager.requestAdvert(mAdvertData.getAdvId(), mAdvertData.getId(), null, 1);
        mFailCount++;
    }

    /**
     * Sends the final attempt count and failed ids for the current advert, then starts a fresh
     * cycle at 1 with an empty list.
     */
    private void reportLoadandReset() {
        AdUtils.reportAdLoadFailures(mAdvertData.getSdkId(), mAdvertData.getAdvId(), mAdvertData.getAdId(), mFailCount, failAdids);
        mFailCount = 1;
        failAdids.clear();
    }

    /**
     * After this, showAd returns at once and the Baidu callback ignores results, because both
     * check mActivity.
     */
    public void destroy() {
        mActivity = null;
        mADXInsertAction = null;
    }
}
