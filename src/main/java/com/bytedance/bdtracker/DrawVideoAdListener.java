/*
 * Lifecycle callbacks for a draw video ad: error, load, render result, show, click and close.
 */
package com.bytedance.bdtracker;

/**
 * 竖版视频（draw）模板广告回调
 */
public interface DrawVideoAdListener extends TtAdListener {

    void onAdError(int code, String message);

    void onAdLoaded();

    void onAdClicked();

    void onAdShow();

    void onRenderFail();

    void onRenderSuccess();

    void onAdClosed();
}
