/* Stand-in for the ADX ad SDK's second splash loader (ad SDK, not served by any registry): a() answers "no ad" through the listener's failure callback on the main thread. */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class agc {

    private final agb listener;

    public agc(Activity activity, String appId, String posId, ViewGroup container, agb listener) {
        this.listener = listener;
    }

    /** Requests the splash ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }
}
