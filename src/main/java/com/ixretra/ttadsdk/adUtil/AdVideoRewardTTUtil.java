/*
 * Loads a vertical reward video ad, wires its events to the caller's listener and shows it when
 * asked. loadAd stores the activity and creates the client once. On load, it stores the ad,
 * attaches the download and interaction listeners, and only then reports onAdLoaded. showAd plays
 * the ad only while the activity is present and not finishing. release clears the client, ad and
 * activity.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.bdtracker.RewardVideoListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Describe 激励视频广告请求
 */

public class AdVideoRewardTTUtil {

    private TTAdNative adNative;
    private TTRewardVideoAd rewardAd;
    private Activity activity;

    @SuppressWarnings("all")
    public void loadAd(final Activity context, String posId, final RewardVideoListener adListener) {
        // Stored so that showAd can play the ad in this activity later.
        activity = context;
        // Created once and reused, tied to the activity of the first call, until release clears
        // it.
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(context);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                adListener.onAdError(code, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                adListener.onVideoCached();
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad or a closing activity ends here silently: no callback reaches the
                // listener, and any earlier ad stays stored.
                if (ad == null || context == null || context.isFinishing()) {
                    return;
                }
                rewardAd = ad;
                // The download listener is set on every reward ad, without checking its
                // interaction type.
                rewardAd.setDownloadListener(TTSdkUtil.getDownloadListener(context));
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {//激励视频广告页展示
                        adListener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {//激励视频广告页面中点击下载
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {//激励视频广告页面关闭
                        adListener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {//激励视频播放完毕
                        adListener.onVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        adListener.onVideoError();
                    }

                    /**
                     * 说明：视频播放完后的奖励验证回调，rewardVerify：是否有效；rewardAmount：奖励个数；rewardName：奖励名称
                     * 如果奖励是根据视频完整播放才进行发放的,那么必须在此回调触发后，才进行奖励操作.
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Forwarded as is; the reward flag, amount and name come from the SDK.
                        adListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {//观看激励视频时，不完整观看点击跳过按钮，跳过视频播放

                    }
                });
                // onAdLoaded comes last, so a show started from it finds the ad stored and its
                // listeners already bound.
                adListener.onAdLoaded();
            }
        });
    }


    /**
     * The checks keep playback from starting when no ad is loaded, after release, or while the
     * activity is finishing.
     */
    public void showAd() {
        //展示广告
        if (rewardAd != null && activity != null && !activity.isFinishing()) {
            rewardAd.showRewardVideoAd(activity);
        }
    }

    /**
     * After this, showAd does nothing, and the next loadAd creates a new client.
     */
    public void release(){
        adNative = null;
        rewardAd = null;
        activity = null;
    }

}
