/* Stand-in for the FFT ad aggregation SDK (not served by any registry): a banner ad of the aggregation and its events. */
package com.fenvozo.ffmob.aggregation.ads;

import android.view.View;

import com.fenvozo.ffmob.aggregation.base.BaseAd;

public interface BannerAd extends BaseAd {
    void setListener(BannerAdCallback listener);

    View getView();

    void destroy();

    interface BannerAdCallback {
        void onAdError(AdError error);

        void onAdLoaded();

        void onAdShow();

        void onAdClicked();
    }
}
