/*
 * Adapts SDK interaction ad loading to the InteractionAd interface. The constructor builds a slot
 * for one interaction ad with deep links enabled. load() resets the stored ad, then requests a new
 * one. On success it stores the ad, tells the listener, and forwards click and show events;
 * dismissal is not forwarded. show() displays the stored ad on the constructor's activity, so it
 * must follow a successful load.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.fenvozo.ffmob.aggregation.ads.InteractionAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;

import java.util.concurrent.atomic.AtomicReference;

public class InteractionAdLoader implements InteractionAd {
    private TTAdNative adNative;
    private AdSlot adSlot;

    /**
     * Created anew in load(), so it is null before the first load and empty until that load
     * succeeds.
     */
    private AtomicReference<TTInteractionAd> interactionAd;
    private InteractionAdCallback listener;
    private Activity activity;

    public InteractionAdLoader(Activity activity, AdSlotSetting setting, InteractionAdCallback listener) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);

        this.listener = listener;

        adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                .setCodeId(setting.getCodeId())
                .setImageAcceptedSize(setting.getImageWidth(), setting.getImageHeight())
                .setSupportDeepLink(true)
                .build();

        this.activity = activity;
    }

    @Override
    public void setListener(InteractionAdCallback listener) {
    }

    @Override
    public void load() {
        // A fresh reference per load drops any earlier ad, so show() between a new load and its
        // success finds nothing to show.
        interactionAd = new AtomicReference<>();

        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message are wrapped unchanged in AdError.
                listener.onAdError(new AdError(i, s));
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // Stored before onAdLoaded is called, so show() may be called from inside that
                // callback.
                interactionAd.set(ttInteractionAd);
                listener.onAdLoaded();

                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdDismiss() {

                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // Throws NullPointerException if called before load() or before the ad arrives.
        interactionAd.get().showInteractionAd(activity);
    }

    @Override
    public void destroy() {

    }
}
