/*
 * Callbacks for a full-screen video ad: error, load, click, show and video caching.
 */
package com.bytedance.bdtracker;

/**
 * 全屏视频（插屏视频）广告回调
 */
public interface InsertVideoListener {

    void onAdError(int code, String message);

    void onAdLoaded();

    void onAdClicked();

    void onAdShow();

    void onVideoCached();
}
