/* Stand-in for the FFT ad aggregation SDK (not served by any registry): a splash ad of the aggregation and its events. */
package com.fenvozo.ffmob.aggregation.ads;

import com.fenvozo.ffmob.aggregation.base.BaseAd;

public interface SplashAd extends BaseAd {
    interface SplashAdCallback {
        void onAdError(AdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
