/*
 * Rewarded video callbacks: load, caching, show, click, close, playback completion or error, and
 * the reward check with its amount and name.
 */
package com.bytedance.bdtracker;

/**
 * 激励视频广告回调
 */
public interface RewardVideoListener {

    void onAdError(int code, String message);

    void onAdLoaded();

    void onVideoCached();

    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
