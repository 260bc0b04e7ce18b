/* Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): the SDK entry point; it hands out the ad manager, whose loaders answer "no ad". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
