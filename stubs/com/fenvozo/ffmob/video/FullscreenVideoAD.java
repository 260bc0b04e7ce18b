/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): a full-screen video ad; every load answers onLoadFail on the main thread, so the app goes on without one. */
package com.fenvozo.ffmob.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FullscreenVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoADListener listener;

    public FullscreenVideoAD(Activity activity, String appId, String posId, VideoADListener listener, boolean preload) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFail();
            }
        });
    }

    public void showAD() {
    }
}
