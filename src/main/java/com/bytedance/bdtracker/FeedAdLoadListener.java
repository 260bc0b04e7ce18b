package com.bytedance.bdtracker;

/**
 * 信息流/横幅广告加载回调
 */
public interface FeedAdLoadListener {

    /**
     * 加载失败
     *
     * @param isFeed 信息流加载失败为 true，横幅加载失败或信息流无广告为 false
     */
    void onFeedsAdError(int code, String message, boolean isFeed);

    /**
     * 加载成功，带第一张图片地址（横幅为空串）
     */
    void onFeedsAdEvent(String imageUrl);

    /**
     * 信息流一次加载结束（成功或无广告之后）
     */
    void onFeedsAdDestroy();
}
