/*
 * Callbacks for interstitial and chapter-end feed ads: show, load failure with a retry hint, load
 * result, click with its source, and close.
 */
package com.bytedance.bdtracker;

/**
 * 插页/章末信息流广告回调
 */
public interface InsertAdListener extends TtAdListener {

    void onAdShow();

    /**
     * 加载失败
     *
     * @param needRetry 是否需要换下一个广告源重试
     */
    void onAdFailed(int code, String message, String sdkReason, boolean needRetry);

    /**
     * 加载结果：code 为 1 表示填充成功
     */
    void onAdResult(int code, String message);

    void onAdClicked(String source);

    void onAdClosed();
}
