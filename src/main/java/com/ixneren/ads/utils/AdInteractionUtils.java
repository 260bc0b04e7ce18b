/*
 * Handles clicks and impressions for feed adverts whose AdvertData.getExtra() may hold an SDK
 * object. A click is passed to the SDK response or to AdClickHandler and then reported.
 * Impressions are deduplicated through one static hash shared by all adverts, so only repeated
 * reports in a row for the same object are dropped. buildNativeWrapper builds the NativeAdHolder
 * that handleAdClick later unwraps for BAI_DU clicks.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.NativeAdData;
import com.bytedance.bdtracker.NativeAdHolder;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdItemCallback;
import com.ixneren.dbservice.entity.IBook;
import com.fenvozo.ffmob.model.NatiAd;

public class AdInteractionUtils {
    /**
     * Hash of the last advert or SDK object reported as shown, 0 at start. Only consecutive
     * repeats are suppressed, so showing A, then B, then A reports A twice.
     */
    private static int lastImpressionHash = 0;

    public static void handleAdClick(Activity context, View view, AdvertData advertData, AdItemCallback adItemCallback) {
        if (advertData == null) {
            return;
        }

        // BAI_DU adverts holding a NativeAdHolder let the SDK handle the click on the stored view.
        // TT_SDK and ADX_SDK adverts get no navigation here, and every other advert goes through
        // AdClickHandler with no Clearable.
        if (advertData.getSdkId().startsWith("BAI_DU") && advertData.getExtra() instanceof NativeAdHolder) {
            NativeAdHolder adHolder = (NativeAdHolder) advertData.getExtra();
            NativeResponse nativeResponse = adHolder.getNativeResponse();
            nativeResponse.handleClick(adHolder.getView());
        } else if (!advertData.getSdkId().startsWith("TT_SDK") && !advertData.getSdkId().startsWith("ADX_SDK")) {
            AdClickHandler.handleAdClick(context, advertData, null);
        }

        // The click is reported for every SDK type, including the types that get no navigation
        // here.
        AdUtils.reportAdClick(null, advertData.getAdvId(), advertData);

        if (adItemCallback != null) {
            adItemCallback.onClicked(advertData.getId());
        }
    }

    public static void recordImpression2(boolean isVisible, AdvertData advert, View view) {
        if (!isVisible || advert == null || view == null) {
            return;
        }

        Object sdkAd = advert.getExtra();
        if (sdkAd == null) {
            // Without an SDK object, the AdvertData's own hash is the dedupe key; with one, the
            // SDK object's hash is the key.
            int hash = advert.hashCode();
            if (hash != lastImpressionHash) {
                lastImpressionHash = hash;
                AdUtils.reportAdShow(null, advert.getAdvId(), advert);
            }
        } else {
            int hash = sdkAd.hashCode();
            if (hash != lastImpressionHash) {
                lastImpressionHash = hash;
                if (sdkAd instanceof NativeResponse) {
                    NativeResponse nativeResponse = (NativeResponse) sdkAd;
                    nativeResponse.recordImpression(view);
                } else if (sdkAd instanceof AdFeedManager) {
                    // AdFeedManager objects return before reportAdShow, but their hash is already
                    // stored, so a repeat of the same object is still treated as seen.
                    return;
                } else if (sdkAd instanceof NatiAd) {
                    NatiAd nativeResponse = (NatiAd) sdkAd;
                    nativeResponse.display();
                } else if (sdkAd instanceof NativeAdData) {
                    NativeAdData nativeAd = (NativeAdData) sdkAd;
                    nativeAd.display(view);
                }

                AdUtils.reportAdShow(null, advert.getAdvId(), advert);

                lastImpressionHash = hash;
            }
        }
    }

    /**
     * Returns a NativeAdHolder that pairs the NativeResponse with the view, for BAI_DU adverts
     * only; in every other case it returns null.
     */
    public static Object buildNativeWrapper(IBook book, Point pointDown, Point pointUp, View view) {
        Object result = null;
        if (book instanceof AdvertData) {
            AdvertData advert = (AdvertData) book;
            if (advert.getSdkId().startsWith("BAI_DU") && advert.getExtra() instanceof NativeResponse) {
                NativeAdHolder holder = new NativeAdHolder();
                holder.setNativeResponse((NativeResponse) advert.getExtra());
                holder.setView(view);
                result = holder;
            }
        }

        return result;
    }
}
