/*
 * Loads one express draw-video ad through the ad SDK, renders it, and on a successful render
 * places the rendered view in a layout with a close button inside the caller's container.
 * loadDrawVideoAd first copies the activity, layouts and size from the params into fields, because
 * the render callback runs later and reads them there. The held ad, loader and activity are shared
 * between loads, callbacks and release(). After release() the activity is null, so a render that
 * finishes later returns without touching the layouts.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixretra.ttadsdk.R;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.bdtracker.DrawVideoAdListener;
import com.bytedance.bdtracker.DrawVideoAdContainer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class AdExpressDrawVideoTTUtil {
    private Activity activity;
    private TTAdNative ttAdNative;
    private RelativeLayout videoContainer, expressLayout;
    private TTNativeExpressAd expressAd;
    private int expressWidth, expressHeight;

    /**
     * Every load overwrites these fields, so callbacks from an earlier load that are still pending
     * see the layouts and size of the latest call.
     */
    private void applyAdParams(DrawVideoAdContainer params) {
        activity = params.getActivity();
        videoContainer = params.getAdLayout();
        expressLayout = params.getRootLayout();

        expressWidth = params.getExpressWidth();
        expressHeight = params.getExpressHeight();
    }

    /**
     * Results reach the listener in this order: onAdError when the request fails or returns
     * nothing, otherwise onAdLoaded and then render, show, click and close events for each
     * returned ad.
     */
    public void loadDrawVideoAd(DrawVideoAdContainer params, String codeId, final DrawVideoAdListener listener) {
        applyAdParams(params);
        // Only the express view size comes from the params; the image size is always 640x320, and
        // a single ad is requested.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        // The loader is created once, bound to the activity of that call, and reused by later
        // loads until release() clears it.
        if (ttAdNative == null) {
            ttAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        //调用广告的接口
        ttAdNative.loadExpressDrawFeedAd(slot, new TTAdNative.NativeExpressAdListener() {
            //请求失败
            @Override
            public void onError(int code, String message) {
                listener.onAdError(code, message);
            }

            //请求成功
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as error code 0, and nothing is rendered.
                if (ads == null || ads.size() == 0) {
                    listener.onAdError(0, "返回无广告！");
                    return;
                }
                listener.onAdLoaded();
                // The previous ad is destroyed before it is replaced, so expressAd only ever holds
                // the newest ad for release() to destroy.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Every returned ad gets listeners and is rendered, but only the first is kept in
                // expressAd.
                for (TTNativeExpressAd ad : ads) {
                    ad.setCanInterruptVideoPlay(false);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        //广告被点击之后回调
                        @Override
                        public void onAdClicked(View view, int type) {
                            listener.onAdClicked();
                        }

                        //广告展示后回调
                        @Override
                        public void onAdShow(View view, int type) {
                            listener.onAdShow();
                        }

                        //渲染失败注册监听
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            listener.onRenderFail();
                        }

                        //渲染成功后回调
                        @Override
                        public void onRenderSuccess(final View view, float width, float height) {
                            listener.onRenderSuccess();
                            if (activity == null) {
                                return;
                            }
                            // The view is inflated without a parent and then becomes the only
                            // child of videoContainer; the rendered ad view goes into
                            // ad_video_layout inside it.
                            ViewGroup videoView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_tt_draw_video_view, null);
                            expressLayout.setVisibility(View.VISIBLE);
                            // The container fills the parent's width, and its height wraps the
                            // inflated content.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            videoContainer.setLayoutParams(params);
                            // Clearing the container first means a second successful render
                            // replaces the earlier view instead of stacking on top of it.
                            videoContainer.removeAllViews();
                            videoContainer.addView(videoView);
                            videoContainer.postInvalidate();
                            ImageView closeView = videoView.findViewById(R.id.adv_close_view);
                            closeView.setBackgroundResource(R.drawable.ad_close_big);
                            closeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The close button only notifies the listener; it neither
                                    // removes the views nor destroys the ad.
                                    listener.onAdClosed();
                                }
                            });
                            ((RelativeLayout) videoView.findViewById(R.id.ad_video_layout)).addView(view);
                        }
                    });
                    ad.render();
                }
            }
        });
    }

    /**
     * The next loadDrawVideoAd recreates the loader from the activity in its params.
     */
    public void release() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        ttAdNative = null;
        activity = null;
    }
}
