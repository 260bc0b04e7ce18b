/* Stand-in for the FFT ad aggregation SDK (not served by any registry): an interstitial ad of the aggregation and its events. */
package com.fenvozo.ffmob.aggregation.ads;

import com.fenvozo.ffmob.aggregation.base.BaseAd;

public interface InteractionAd extends BaseAd {
    void setListener(InteractionAdCallback listener);

    void show();

    void destroy();

    interface InteractionAdCallback {
        void onAdError(AdError error);

        void onAdLoaded();

        void onAdShow();

        void onAdClicked();
    }
}
