/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the result of a native ad load. */
package com.fenvozo.ffmob.nativead;

import com.fenvozo.ffmob.model.NatiAd;

public interface NativeAdCallback {
    void onAdLoaded(NatiAd ad);

    void onAdFailed(int code, String message);
}
