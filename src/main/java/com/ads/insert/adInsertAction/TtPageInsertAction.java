/*
 * Shows a TT SDK interstitial through an AdSdkManager kept in the app's global object cache.
 * action(...) resolves the placement id and uses buildRequest(...) to pack the activity, layouts,
 * width and colors into an InsertAdContainer, which the manager renders. InsertAdListener
 * callbacks then report results, notify or advance the AdCarouselTimer, and clear the ad. When the
 * manager is not cached, no request is made and the timer is not advanced. onDestory() asks the
 * manager to destroy this advId's ad after the base cleanup.
 */
package com.ads.insert.adInsertAction;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.InsertAdListener;
import com.bytedance.bdtracker.AdSdkManager;
import com.bytedance.bdtracker.InsertAdContainer;
import com.bytedance.bdtracker.TtInsertActionBase;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

/**
 * 今日头条 sdk 插屏
 */

public class TtPageInsertAction extends TtInsertActionBase {

    /**
     * Set from the object cache on each action(...) call that finds a cached manager; it stays
     * null otherwise, which onDestory() checks.
     */
    private AdSdkManager ttAdManager;

    public TtPageInsertAction(Activity mActivity, String mAdvId, RelativeLayout mMainLayout, AdRelativeLayout mImageLayout, ImageView mImageClose) {
        super(mActivity, mAdvId, mMainLayout, mImageLayout, mImageClose);
    }

    @Override
    public void action(final AdvertData adv, final Clearable clearable, final AdCarouselTimer timer) {
        String adField = AdManager.getAdField(adv.getSdkId(), adv.getAdvId());
        if(adField.isEmpty()){
            // "BIG" sdk ids fall back to the large page resource and all others to the regular
            // one; an empty result stops the request below.
            if(adv.getSdkId().contains("BIG")) {
                adField = mActivity.getString(R.string.ttsdk_read_large_page_id);
            }else {
                adField = mActivity.getString(R.string.ttsdk_read_page_id);
            }
        }
        if (TextUtils.isEmpty(adField)) {
            return;
        }
        // The manager is looked up under a fixed class-name key. Without that entry the method
        // ends silently, with no request, log or timer call.
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            ttAdManager = (AdSdkManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTAdManager");
            AdUtils.logRequestByDynamicCode(adv.getAdvId(), adv.getSdkId(), adField, "默认");
            InsertAdContainer mTTAdNative = buildRequest(adField);
            ttAdManager.showAd(mTTAdNative, new InsertAdListener() {

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdResult(int code, String msg) {
                    // The result code is passed as succ, so only code 1 counts as a shown ad in
                    // reportAdResult(...); the message is what the timer receives in onLoaded.
                    timer.onLoaded(msg);
                    reportAdResult(adv, code, msg);
                }

                @Override
                public void onAdFailed(int errorCode, String errorMsg, String sdk, boolean needTimerFinish) {
                    // The sdk name is appended as an extra after the error message. The timer
                    // advances only when the manager sets needTimerFinish.
                    reportAdResult(adv, errorCode, errorMsg, sdk);
                    AdUtils.logSdkResponse(adv.getAdvId(), adv.getSdkId(),1, errorMsg);
                    if(needTimerFinish)
                        timer.loadNext();
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad opens the VIP center and then clears the ad.
                    IntentLauncher.openVipCenterAd(mActivity);
                    if (clearable != null)
                        clearable.clear();
                }

                @Override
                public void onAdClicked(String adType) {
                    // A click with adType "VIDEO" is recorded as a show carrying the
                    // "adType:VIDEO" extra instead of as a click; adType must be non-null here.
                    if (adType.equals("VIDEO")) {
                        AdUtils.reportAdShowWithAdid(mActivity, mAdvId, adv, "adType:VIDEO");
                    } else {
                        AdUtils.reportAdClick(mActivity, mAdvId, adv);
                    }
                    if (clearable != null)
                        clearable.clear();
                }
            });
        }
    }

    private InsertAdContainer buildRequest(String adField){
        InsertAdContainer mTTAdNative = new InsertAdContainer();
        mTTAdNative.setActivity(mActivity);
        mTTAdNative.setRootLayout(mMainLayout);
        mTTAdNative.setAdLayout(mImageLayout);
        mTTAdNative.setImageWidth(mImageWidth);
        mTTAdNative.setCodeId(adField);
        mTTAdNative.setDescColor(getDescColor());
        mTTAdNative.setTitleColor(getTitleColor());
        return mTTAdNative;
    }

    /**
     * 成功失败结果上报
     *
     * @param adv       广告实体
     * @param succ      是否成功
     * @param extra     附加信息
     */
    private void reportAdResult(AdvertData adv, int succ, String... extra) {
        // Inside ReadActivity the result goes to handleAdResult, which receives no show urls.
        // Elsewhere a succ of 1 reports a show, and any other value reports a failure with the
        // extra JSON.
        if (adv == null || mActivity == null || mActivity.isFinishing())
            return;
        String extraStr = AdUtils.buildExtraJson(adv.getAdId(), extra);
        if (mActivity instanceof ReadActivity) {//阅读器内交由阅读器处理
            ((ReadActivity) mActivity).handleAdResult(adv.getAdvId(), adv, succ, extraStr);
        } else {
            if (1 == succ) {
                AdUtils.reportAdShow(mActivity, adv.getAdvId(), adv);
            } else {
                AdUtils.reportAdFailWithReason(adv, extraStr);
            }
        }
    }

    @Override
    public void onDestory() {
        // The base cleanup runs first, then the manager destroys the ad for mAdvId if one was
        // obtained.
        super.onDestory();
        if (ttAdManager != null)
            ttAdManager.destroy(mAdvId);
    }
}
