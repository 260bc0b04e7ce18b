/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the events of a native video ad. */
package com.fenvozo.ffmob.video;

public interface AdEventListener {
    void onAdLoadFailed();
}
