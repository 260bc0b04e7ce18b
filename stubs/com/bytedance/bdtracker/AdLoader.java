/* Stand-in for the FFT (ADX) ad SDK's ad loader (ad SDK, not served by any registry): every request answers "no ad" through onFailure on the main thread. */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

public class AdLoader {

    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void load(AdRequest request, final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
