package com.bytedance.bdtracker;

/**
 * 横幅广告回调
 */
public interface BannerAdListener extends TtAdListener {

    /**
     * 加载结果：succ 为 1 成功、0 失败，messages 为上报用的说明
     */
    void onAdResult(int succ, String... messages);

    void onAdShow();

    void onAdClicked(String source);

    void onAdClosed();
}
