/*
 * Adapts SDK banner loading to the BannerAd interface. The constructor builds a slot for one
 * banner from the setting's code id and image size. load() requests it; on success it stores the
 * banner view, tells the listener, and then forwards click and show events. getView hands out
 * whatever view the last successful load stored.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.fenvozo.ffmob.aggregation.ads.BannerAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;

import java.util.concurrent.atomic.AtomicReference;

public class BannerAdLoader implements BannerAd {
    private final TTAdNative adNative;
    private final AdSlot adSlot;

    private BannerAdCallback listener;
    /**
     * Empty until a load succeeds; each later success replaces the stored view.
     */
    private AtomicReference<View> bannerView;

    public BannerAdLoader(Activity activity, AdSlotSetting setting, BannerAdCallback listener) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setCodeId(setting.getCodeId())
                .setImageAcceptedSize(setting.getImageWidth(), setting.getImageHeight())
                .build();

        this.listener = listener;
        this.bannerView = new AtomicReference<>();
    }

    @Override
    public void setListener(BannerAdCallback listener) {
    }

    @Override
    public void load() {
        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message reach the listener unchanged, wrapped in
                // AdError.
                listener.onAdError(new AdError(i, s));
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                // Stored before onAdLoaded is called, so getView inside that callback returns the
                // new view.
                bannerView.set(ttBannerAd.getBannerView());
                listener.onAdLoaded();

                // Attached after onAdLoaded returns, and it forwards to the same listener given to
                // the constructor.
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        listener.onAdShow();
                    }
                });
            }
        });
    }

    @Override
    public View getView() {
        // Null until a load has succeeded.
        return bannerView.get();
    }

    @Override
    public void destroy() {

    }
}
