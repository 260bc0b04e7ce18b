/*
 * Loads one native ad and puts it on screen in a given container. On success the first ad is
 * wrapped as NativeAdData and passed to the listener. The container's children are then replaced
 * by the ad's view, and the container is registered so clicks and impressions reach the listener.
 * NativeAdWrapper maps SDK ad fields onto NativeAdData, returning empty strings or null where the
 * SDK has nothing.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenvozo.ffmob.aggregation.ads.NativeAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements NativeAd {
    private AdSlot adSlot;
    private TTAdNative adNative;

    private NativeAdCallback listener;
    private ViewGroup container;

    public NativeAdLoader(Activity activity, ViewGroup container, AdSlotSetting setting, NativeAdCallback listener) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // No native ad type is set on this slot; it carries only code id, count, image size and
        // deep-link support.
        adSlot = new AdSlot.Builder()
                .setCodeId(setting.getCodeId())
                .setAdCount(1)
                .setImageAcceptedSize(setting.getImageWidth(), setting.getImageHeight())
                .setSupportDeepLink(true)
                .build();

        this.listener = listener;
        this.container = container;
    }

    @Override
    public void load() {
        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                listener.onAdError(new AdError(i, s));
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad is used, matching the count of one requested by the slot.
                TTNativeAd ad = list.get(0);
                // The listener gets the data before the ad view is attached to the container.
                listener.onAdLoaded(new NativeAdWrapper(ad));

                // Clears whatever the container held, including an earlier ad, so only one ad view
                // remains.
                container.removeAllViews();
                container.addView(ad.getAdView());

                // The container serves both as the registered view and as the clickable view, so a
                // click anywhere in it counts.
                ad.registerViewForInteraction(container, container, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        listener.onAdShow();
                    }
                });
            }
        });
    }

    /**
     * Read-only view over one SDK native ad. Each getter asks the SDK object again rather than
     * caching.
     */
    public static class NativeAdWrapper implements NativeAdData {
        private TTNativeAd nativeAd;

        public NativeAdWrapper(TTNativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getIcon() {
            TTImage icon = nativeAd.getIcon();

            // A missing icon becomes an empty string, not null.
            return icon == null ? "" : icon.getImageUrl();
        }

        @Override
        public String getDesc() {
            return nativeAd.getDescription();
        }

        @Override
        public String getImageUrl2() {
            List<TTImage> imageList = nativeAd.getImageList();

            // Returns the first image URL, or "" when the list is null or empty.
            return imageList == null || imageList.isEmpty() ? "" : imageList.get(0).getImageUrl();
        }

        @Override
        public String getButtonText() {
            return nativeAd.getButtonText();
        }

        @Override
        public List<String> getImgs() {
            List<TTImage> imageList = nativeAd.getImageList();

            // Unlike getImageUrl2, no images gives null here, not an empty value.
            if (imageList == null || imageList.isEmpty()) {
                return null;
            } else {
                // URLs stay in the SDK's order, one for each image.
                List<String> imageUrls = new ArrayList<>();
                for (TTImage image : imageList) {
                    imageUrls.add(image.getImageUrl());
                }

                return imageUrls;
            }
        }

        /**
         * This getter, and the getters for app name, version, privacy URL, ad tag and template id,
         * return null because nothing from the SDK ad maps to them.
         */
        @Override
        public String getSource() {
            return null;
        }

        /**
         * Does nothing; the ad view is attached in load(), not here.
         */
        @Override
        public void display(View view) {

        }

        @Override
        public void unregisterView(View view) {

        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getAppVersion() {
            return null;
        }

        @Override
        public String getPrivacyUrl() {
            return null;
        }

        /**
         * Clicks reach the SDK through registerViewForInteraction in load(), so nothing is
         * forwarded here.
         */
        @Override
        public void click(View view) {
        }

        @Override
        public String getAdTag() {
            return null;
        }

        @Override
        public String getTemplateId() {
            return null;
        }
    }
}
