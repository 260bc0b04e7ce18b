/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): loads one native ad for a slot; every load answers "no ad" on the main thread, so the app goes on to its next source. */
package com.fenvozo.ffmob.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NativeAdLoader {
    public static final int NO_AD = 204;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdCallback callback;

    public NativeAdLoader(Activity activity, String appId, String posId) {
    }

    public void loadAd(NativeAdCallback adCallback) {
        callback = adCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdFailed(NO_AD, "no ad");
                }
            }
        });
    }

    public void destroy() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
