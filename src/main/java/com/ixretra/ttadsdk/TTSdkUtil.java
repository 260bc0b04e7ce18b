package com.ixretra.ttadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * TT SDK 的入口: 广告管理器和下载类广告的下载监听.
 */
public class TTSdkUtil {

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static TTAppDownloadListener getDownloadListener(Activity activity) {
        return new AppDownloadStatusListener(activity);
    }
}
