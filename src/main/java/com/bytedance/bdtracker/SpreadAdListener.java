/*
 * Splash ad callbacks: error, load, click, show, skip, and the display time running out.
 */
package com.bytedance.bdtracker;

/**
 * 开屏广告回调
 */
public interface SpreadAdListener extends TtAdListener {

    void onAdError(int code, String message);

    void onAdLoaded();

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdTimeOver();
}
