/*
 * Loads one express banner ad for a code id into a container the caller supplies, and forwards the
 * ad's lifecycle events to a BannerExpressAdListener. loadAd requests the ad, keeps it in a list,
 * binds the interaction and dislike listeners through bindAd, then starts rendering. The rendered
 * view is placed in the container only when rendering succeeds. The activity and the ad loader are
 * shared between calls, and destroy releases them together with every loaded ad.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.bdtracker.BannerExpressAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class AdBannerExpressShowTTUtil {
    private Activity activity;
    private TTAdNative adNative;
    /**
     * Every loaded ad is kept here so destroy can release it, and only destroy empties the list.
     */
    private List<TTNativeExpressAd> expressAds = new ArrayList<>();

    /**
     * 加载广告
     */
    public void loadAd(Activity activity, String codeId, int expressViewWidth, int expressViewHeight, final ViewGroup container, int index, final BannerExpressAdListener callback) {
        // A null or empty code id returns without a request or any callback.
        if (codeId == null || TextUtils.isEmpty(codeId))
            return;
        // Stored for bindAd, which needs it for the dislike callback and the download listener.
        this.activity = activity;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1) //固定传1
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(600, 300)
                .build();
        // The loader is created once from the first activity and reused by later calls until
        // destroy clears it.
        if (adNative == null)
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdError(code, message);
                // A load failure empties the container so no earlier banner stays visible.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns silently, with no callback to the caller.
                if (ads == null || ads.size() == 0)
                    return;
                TTNativeExpressAd mBannerAd = ads.get(0);
                expressAds.add(mBannerAd);
                callback.onAdLoaded();
                bindAd(mBannerAd, callback, container);
                // Listeners are bound before render() is called, so render success or failure
                // reaches the code that moves the view into the container.
                mBannerAd.render();
            }
        });
    }

    private void bindAd(TTNativeExpressAd ad, final BannerExpressAdListener callback, final ViewGroup container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                callback.onAdClicked(view, type);
            }

            @Override
            public void onAdShow(View view, int type) {
                callback.onAdShow(view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                callback.onRenderFail(view, msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                callback.onRenderSuccess(view, width, height);
                // The container is cleared before the add, so it holds only the latest rendered
                // view.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(view);
            }
        });
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                callback.onDislikeSelected(position, value);
                // Choosing a dislike reason removes the banner from the container, while
                // cancelling leaves it in place.
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
        // Only ads whose interaction type is download get the shared download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
            return;
        ad.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (expressAds != null) {
            for (TTNativeExpressAd ad : expressAds) {
                ad.destroy();
            }
            expressAds.clear();
        }
        // With the loader nulled, the next loadAd creates a new one from the activity passed to
        // it.
        adNative = null;
        activity = null;
    }

}
