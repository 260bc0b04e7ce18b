/* Stand-in for the FFT ad aggregation SDK (not served by any registry): a native ad of the aggregation and its events; the loaded ad is handed over as the app's NativeAdData. */
package com.fenvozo.ffmob.aggregation.ads;

import com.bytedance.bdtracker.NativeAdData;
import com.fenvozo.ffmob.aggregation.base.BaseAd;

public interface NativeAd extends BaseAd {
    interface NativeAdCallback {
        void onAdError(AdError error);

        void onAdLoaded(NativeAdData ad);

        void onAdShow();

        void onAdClicked();
    }
}
