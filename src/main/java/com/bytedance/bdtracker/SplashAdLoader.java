/*
 * Loads a splash ad into a container with a 2-second load timeout. The slot is built on each load
 * from the setting's image size. On success the container's children are replaced by the splash
 * view, and clicks and impressions go to the listener. A load timeout, a user skip and the end of
 * display time all report onAdDismissed; only SDK errors report onAdError.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenvozo.ffmob.aggregation.ads.SplashAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;

public class SplashAdLoader implements SplashAd {
    /**
     * Passed to loadSplashAd as the load timeout in milliseconds.
     */
    private static final int TIMEOUT_MS = 2000;

    private Activity activity;
    private ViewGroup container;

    private SplashAdCallback listener;
    private TTAdNative adNative;

    private AdSlotSetting setting;

    public SplashAdLoader(Activity activity, ViewGroup container, AdSlotSetting setting, SplashAdCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        this.setting = setting;

        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Override
    public void load() {
        // Built inside load(), so the image size is read from the setting at each call.
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(setting.getImageWidth(), setting.getImageHeight())
                .build();

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                listener.onAdError(new AdError(i, s));
            }

            @Override
            public void onTimeout() {
                // A timeout counts as a dismissal, not an error, so the caller carries on as if
                // the ad had been skipped.
                listener.onAdDismissed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                View view = ttSplashAd.getSplashView();

                // Removes earlier children so the splash view is the container's only child.
                container.removeAllViews();
                container.addView(view);

                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both end in the same dismissed callback, so the
                        // caller cannot tell them apart.
                        listener.onAdDismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdDismissed();
                    }
                });
            }
        }, TIMEOUT_MS);
    }
}
