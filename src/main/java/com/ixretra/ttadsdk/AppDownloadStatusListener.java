package com.ixretra.ttadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * TT 下载类广告的下载监听, 在 TTAdManager.init 时作为全局监听交给 SDK.
 */
public class AppDownloadStatusListener implements TTAppDownloadListener {
    private final Context context;

    public AppDownloadStatusListener(Context context) {
        this.context = context.getApplicationContext();
    }
}
