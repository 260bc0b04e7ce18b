/*
 * Requests one splash ad, shows its view full size in a caller-supplied container and forwards
 * click, show, skip and time-over events to the caller's listener. loadSplash applies the params,
 * creates a new client on every call and passes a timeout given in seconds. Once the ad loads, the
 * view is added and the SDK's own countdown and skip button are turned off. A load error hides the
 * root layout. release drops the client and activity.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.bdtracker.SpreadAdListener;
import com.bytedance.bdtracker.SpreadAdContainer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Describe 开屏广告请求展示
 */

public class AdSpreadShowTTUtil {

    private TTAdNative adNative;
    private Activity activity;
    private int imageWidth, imageHeight;
    private RelativeLayout splashRoot, splashContainer;

    /**
     * ti is a timeout in seconds that is converted to milliseconds for the request, so ti = 3
     * gives 3000.
     */
    @SuppressWarnings("all")
    public void loadSplash(SpreadAdContainer params, String posId, long ti, final SpreadAdListener adListener) {
        applyParams(params);
        // A new client is made on every call here rather than being reused.
        adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(posId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        //加载广告，超时时间 ti 以秒为单位
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Hiding the root on error means a failed splash leaves nothing of the splash area
                // visible.
                splashRoot.setVisibility(View.GONE);
                adListener.onAdError(code, message);
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad is reported as an error with code 0 and an empty message.
                if (ttSplashAd == null) {
                    adListener.onAdError(0,"");
                    return;
                }
                adListener.onAdLoaded();
                View view = ttSplashAd.getSplashView();
                // The view fills the container on both axes and is centred within it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Container and root are made visible before the view is added. Earlier views are
                // cleared first, so only the new one stays.
                splashContainer.setVisibility(View.VISIBLE);
                splashRoot.setVisibility(View.VISIBLE);
                splashContainer.removeAllViews();
                splashContainer.addView(view, params);
                // The listener is attached after the view is added; each SDK event is forwarded
                // without its view or type arguments.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adListener.onAdClicked();
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        adListener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        adListener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        adListener.onAdTimeOver();
                    }
                });
                //不开启开屏广告倒计时功能以及不显示跳过按钮
                ttSplashAd.setNotAllowSdkCountdown();
            }
        }, (int) (ti * 1000));
    }


    /**
     * The root layout is the outer area whose visibility is switched, and the ad layout is the
     * container that receives the splash view.
     */
    private void applyParams(SpreadAdContainer params){
        activity = params.getActivity();
        splashRoot = params.getRootLayout();
        splashContainer = params.getAdLayout();
        imageWidth = params.getImageWidth();
        imageHeight = params.getImageHeight();
    }

    /**
     * Clears references only; views already added to the container stay there.
     */
    public void release(){
        adNative = null;
        activity = null;
    }

}
