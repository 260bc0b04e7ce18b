/* Stand-in for the Baidu Mobads SDK (not served by any registry): the splash ad; it loads on creation and answers onAdFailed on the main thread, so the app's own countdown and next source run. */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;

    public SplashAd(Context context, ViewGroup parent, SplashAdListener listener, String adPlaceId, boolean canClick) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SplashAd.this.listener != null) {
                    SplashAd.this.listener.onAdFailed("no ad");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
