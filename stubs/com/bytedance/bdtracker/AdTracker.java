/* Stand-in for the FFT (ADX) ad SDK's event tracker (ad SDK, not served by any registry): the SDK's report server is not available, so events are only written to the log. */
package com.bytedance.bdtracker;

import android.util.Log;

public class AdTracker {

    public static void track(TrackEvent event) {
        Log.d("AdTracker", String.valueOf(event));
    }
}
