/*
 * Initializes the ad SDK at most once per process by loading app status, building a TTAdConfig
 * from its app key and name, and passing it to TTAdSdk.init with the application context.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvozo.ffmob.common.status.APPStatus;
import com.fenvozo.ffmob.common.status.StatusManager;

public class AdSdkInitializer {
    private static volatile boolean initialized;

    /**
     * synchronized makes the check and the set one step, so two threads cannot both run init.
     */
    public static synchronized void initialize(Context context) {
        if (!initialized) {
            StatusManager.getInstance().init(context);
            APPStatus appStatus = StatusManager.getInstance().getAppStatus();

            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appStatus.getAppKey())
                    .appName(appStatus.getAppName())
                    .build();

            TTAdSdk.init(context.getApplicationContext(), config);
            // Set only after init returns, so if init throws, the next call tries again.
            initialized = true;
        }
    }
}
