/*
 * Loads a portrait full-screen video ad and plays it when asked. loadAd stores the activity,
 * creates the client once, drops any earlier ad and sends the request. When the ad arrives it is
 * stored, the caller is notified, and an interaction listener that forwards click and show events
 * is bound. Completion of caching is forwarded as onVideoCached. showAd plays the stored ad in the
 * stored activity. release clears all three references.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.bdtracker.InsertVideoListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Describe 插屏视频广告请求及展示
 */

public class AdVideoInsertTTUtil {

    /**
     * Passed to the request as its orientation value, which asks for a portrait video.
     */
    private static final int ORIENTATION_PORTRAIT = 1; //全屏竖版
    private static final int ORIENTATION_LANDSCAPE = 2; //横屏

    private static final int STATUS_IDLE = 0x00;//闲置状态

    private TTAdNative adNative;
    private TTFullScreenVideoAd fullScreenAd;
    private Activity activity;

    @SuppressWarnings("all")
    public void loadAd(Activity ac, String posId, final InsertVideoListener adListener) {
        activity = ac;
        // The client is created once and reused until release; later calls only update the stored
        // activity.
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(ac);
        }
        // Dropping the earlier ad makes showAd do nothing until this new request succeeds.
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告代码位ID 全屏视频的代码位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(ORIENTATION_PORTRAIT)  //设置横竖屏
                .build();
        //全屏广告加载监听
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                adListener.onAdError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad is reported as an error with code 0 and the message "0".
                if (ad == null) {
                    adListener.onAdError(0,"0");
                    return;
                }
                // Stored before adListener.onAdLoaded(), so a show triggered from that call finds the ad.
                fullScreenAd = ad;
                adListener.onAdLoaded();
                //设置视频播放相关的回调
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onAdClose() {
                        //广告播放结束或中途关闭时回调
                    }

                    // A click on the ad area is forwarded as onAdClicked.
                    @Override
                    public void onAdVideoBarClick() {
                        adListener.onAdClicked();
                        //点击广告区域时回调
                    }

                    @Override
                    public void onAdShow() {
                        //广告展示时回调
                        adListener.onAdShow();
                    }

                    @Override
                    public void onVideoComplete() {
                        //广告视频播放结束时回调
                    }

                });
            }

            @Override
            public void onFullScreenVideoCached() {
                adListener.onVideoCached();
                //缓存完毕时回调，此回调后调用FullScreenVideoAd.showFullScreenVideoAd可正常播放广告
            }
        });
    }


    /**
     * With no loaded ad, or after release, this does nothing; the ad stays stored after it is
     * shown.
     */
    public void showAd() {
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * After this, showAd does nothing, and the next loadAd creates a new client.
     */
    public void release(){
        adNative = null;
        fullScreenAd = null;
        activity = null;
    }

}
