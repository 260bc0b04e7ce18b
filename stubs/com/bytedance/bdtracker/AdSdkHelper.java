/* Stand-in for the FFT (ADX) ad SDK's start-up helper (ad SDK, not served by any registry): the SDK's services are not available, so init only keeps the application context. */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

public class AdSdkHelper {

    private static Context appContext;

    public static void init(Activity activity) {
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
