/* Stand-in for the ADX ad SDK's native-ad loader (ad SDK, not served by any registry): b() answers "no ad" through the listener's error callback on the main thread. */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class adg {

    private final ads listener;

    public adg(Activity activity, ViewGroup container, String appId, String adId, ads listener) {
        this.listener = listener;
    }

    /** Requests an ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new aen(-1, "no ad"));
                }
            }
        });
    }
}
