/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the view of a loaded native video ad; the stand-in serves no ads, so it has nothing to show. */
package com.fenvozo.ffmob.video;

import android.app.Activity;

import com.fenvozo.ffmob.model.NatiAd;

public class AdView {
    private NatiAd ad;

    public AdView(Activity activity, NatiAd ad, boolean autoPlay, boolean muted, String extra) {
        this.ad = ad;
    }

    public void show() {
    }

    public void release() {
        ad = null;
    }
}
