/*
 * Fills an activity's ad layout with either a standard banner or a single feed ad drawn by
 * FeedsBannerView, and reports results to a BannerAdListener. Each load first copies the activity,
 * layouts, size and code id out of the container it is given, then requests one ad with that width
 * and height as the accepted image size. The listener gets onAdResult with 1 for success, or 0
 * with an error type and the SDK code. After that come show and click events, and for banners a
 * close event on dislike. The loader and activity persist across loads until destroy.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.ixretra.ttadsdk.view.FeedsBannerView;
import com.bytedance.bdtracker.BannerAdListener;
import com.bytedance.bdtracker.AdContainerBase;
import com.bytedance.bdtracker.BannerAdContainer;
import com.bytedance.bdtracker.FixbarAdContainer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdBannerShowTTUtil {
    private Activity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout adContainer;
    private FeedsBannerView feedsBannerView;
    private TTAdNative adNative;
    private int width;
    private int height;
    /**
     * One instance is shared by every addView, so the ad fills the container in both dimensions.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    /**
     * Copied from the container's code id and passed to FeedsBannerView, separately from the
     * codeId argument that is used for the request.
     */
    private String slotId;
    /**
     * 赋值
     */
    private void readParams(AdContainerBase mb) {
        // A container of any other type leaves every field unchanged from the previous load.
        if (mb instanceof BannerAdContainer) {
            BannerAdContainer cb = (BannerAdContainer) mb;
            activity = cb.getActivity();
            rootLayout = cb.getRootLayout();
            adContainer = cb.getAdLayout();
            height = cb.getHeight();
            width = cb.getWidth();
            slotId=cb.getCodeId();
        } else if (mb instanceof FixbarAdContainer) {
            FixbarAdContainer fb = (FixbarAdContainer) mb;
            activity = fb.getActivity();
            rootLayout = fb.getRootLayout();
            adContainer = fb.getAdLayout();
            height = fb.getHeight();
            width = fb.getWidth();
            slotId=fb.getCodeId();
        }
    }

    /**
     * 加载banner 广告
     */
    public void loadBanner(BannerAdContainer bb, String codeId, final BannerAdListener callback) {
        // Fields are read before the code id check, so they are updated even when the call then
        // returns without a request or callback.
        readParams(bb);
        if (codeId == null || TextUtils.isEmpty(codeId))
            return;
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .build();
        // Created once with the first activity read, then reused until destroy.
        if (adNative == null)
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                //加载失败后返回的错误码及其描述信息
                if (20001 == code) {
                    // Code 20001 is reported as errortype:3 and every other code as errortype:1,
                    // followed by the raw code, e.g. 20001 gives "errortype:3", "sdkre:20001".
                    callback.onAdResult(0, "errortype:3", "sdkre:" + code);
                } else {
                    callback.onAdResult(0, "errortype:1", "sdkre:" + code);
                }
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ttBannerAd) {
                // Old views are removed and success is reported before the new banner view is
                // added.
                adContainer.removeAllViews();
                callback.onAdResult(1, "");
                adContainer.addView(ttBannerAd.getBannerView(), layoutParams);
                // Only download-type banners get the shared download listener.
                if (ttBannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttBannerAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
                }
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        callback.onAdClicked("");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        callback.onAdShow();
                    }
                });
                // Choosing any dislike reason is reported as onAdClosed, and cancelling reports
                // nothing.
                ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        callback.onAdClosed();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    /**
     * 加载信息流 广告
     */
    public void loadFeed(FixbarAdContainer fb, String codeId, final BannerAdListener callback) {
        readParams(fb);
        // A null or empty code id returns without a request or callback, after the fields have
        // already been read.
        if (TextUtils.isEmpty(codeId))
            return;
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId) //广告位id
                .setImageAcceptedSize(width, height)
                .build();
        if (adNative == null)
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        //请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (20001 == code) {
                    callback.onAdResult(0, "errortype:3", "sdkre:" + code);
                } else {
                    callback.onAdResult(0, "errortype:1", "sdkre:" + code);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // An empty list counts as errortype:2 with code 0.
                    callback.onAdResult(0, "errortype:2", "sdkre:" + 0);
                    return;
                }
                // Only the first ad in the list is used.
                TTFeedAd ad = ads.get(0);
                bindFeedAd(ad, callback);
            }
        });
    }

    /**
     * 显示feed广告
     */
    private void bindFeedAd(TTFeedAd ttFeedAd, final BannerAdListener callback) {
        // A new view is built for each load, and the previous one is dropped when the container is
        // cleared.
        feedsBannerView = new FeedsBannerView(activity, height, ttFeedAd, slotId);
        adContainer.removeAllViews();
        callback.onAdResult(1, "");
        adContainer.addView(feedsBannerView, layoutParams);
        adContainer.postInvalidate();
        // The whole container is registered as both the click view and the creative view, so a tap
        // anywhere on it reaches the SDK's interaction handling.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adContainer);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(adContainer);
        //调用TTFeedAd的registerViewForInteraction方法绑定可点击的View
        ttFeedAd.registerViewForInteraction(adContainer,  clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            boolean handled = false;

            // Normal and creative clicks both end in the same onAdClicked("") call, and a null ad
            // reports nothing.
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    callback.onAdClicked("");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    callback.onAdClicked("");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    callback.onAdShow();
                }
            }
        });
        // Download-type ads are also given the activity and the shared download listener.
        if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttFeedAd.setActivityForDownloadApp(activity);
            ttFeedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
        }
    }

    /**
     * Clears the feed view's children and drops the loader and activity. The next load recreates
     * the loader and reads the activity again through readParams.
     */
    public void destroy() {
        if (feedsBannerView != null) {
            feedsBannerView.removeAllViews();
            feedsBannerView = null;
        }
        adNative = null;
        activity = null;
    }
}
