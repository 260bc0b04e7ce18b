/* Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): every load answers the SDK's "no ad" error on the main thread, so the app's fallbacks run. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

class NoFillAdNative implements TTAdNative {
    static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "没有广告";
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void noAd(final ErrorListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        noAd(listener);
    }

    /**
     * The timeout argument is ignored here and onTimeout is never called; every call ends in
     * onError. The SDK instead calls onTimeout when the splash ad does not load within that time.
     */
    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noAd(listener);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        noAd(listener);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noAd(listener);
    }
}
