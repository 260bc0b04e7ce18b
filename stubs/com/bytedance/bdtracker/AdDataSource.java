/* Stand-in for an ad SDK's list-ad source (ad SDK, not served by any registry): every load answers "no ad" through onLoadError on the main thread. */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdDataSource {

    public AdDataSource(Context context, String appId, String appKey) {
    }

    public void load(int adCount, final AdPageCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadError(AdListCallback.ERROR_UNKNOWN, "no ad");
            }
        });
    }
}
