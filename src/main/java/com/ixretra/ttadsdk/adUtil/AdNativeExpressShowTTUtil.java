/*
 * Requests one template ad for a position ID, renders it and places the rendered view in a
 * caller-supplied container, forwarding each event to the caller's listener. loadExpressAd first
 * copies the activity, both layouts and the size from the params into fields that the later
 * callbacks read. It then creates the ad client if there is none and asks for one ad. When the ad
 * arrives, any earlier ad is destroyed, listeners are bound and rendering starts. Only a
 * successful render puts the view on screen. destroy releases the current ad and drops the client
 * and the activity.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.bdtracker.NativeExpressAdListener;
import com.bytedance.bdtracker.NativeExpressAdContainer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Describe 头条模板类广告展示(如信息流广告)
 */

public class AdNativeExpressShowTTUtil {

    /**
     * The ad from the latest successful load; the next successful load destroys it before
     * replacing it.
     */
    private TTNativeExpressAd expressAd;
    private Activity activity;
    private TTAdNative adNative;
    private int expressWidth, expressHeight;
    private RelativeLayout adContainer, adRootLayout;

    /**
     * Must run before the request, because the error, render and dislike callbacks read the
     * container, root layout and activity from these fields.
     */
    private void applyParams(NativeExpressAdContainer params){
        activity = params.getActivity();
        adContainer = params.getAdLayout();
        adRootLayout = params.getRootLayout();
        expressWidth = params.getExpressWidth();
        expressHeight = params.getExpressHeight();
    }


    @SuppressWarnings("all")
    public void loadExpressAd(NativeExpressAdContainer params, String posId, final NativeExpressAdListener adListener) {
        applyParams(params);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();

        // The client is created once and reused by later loads, tied to the activity of the call
        // that created it, until destroy clears it.
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        //请求广告，nativeExpressAD负责将广告返回的资源封装成View返回给客户
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clears any earlier ad from the container, so a failed reload leaves it empty
                // rather than showing a stale ad.
                adContainer.removeAllViews();
                adListener.onAdError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list returns without calling the listener, so neither
                // onAdLoaded nor onAdError fires in that case.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // onAdLoaded is reported before rendering; the view reaches the screen only later,
                // in onRenderSuccess.
                adListener.onAdLoaded();
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Listeners are set before render() so that the render success or failure
                // callbacks reach them.
                bindAdListeners(expressAd,adListener);
                expressAd.render();
            }
        });
    }

    private void bindAdListeners(TTNativeExpressAd ad,final NativeExpressAdListener adListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adListener.onAdClicked(view, type);
            }
            @Override
            public void onAdShow(View view, int type) {
                adListener.onAdShow(view, type);
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                adListener.onRenderFail(view, msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The root layout is made visible only after a successful render, so a render
                // failure leaves its visibility as it was.
                adRootLayout.setVisibility(View.VISIBLE);
                //渲染成功,将广告View添加到界面
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.setLayoutParams(params);
                // Old views are removed first, so the container holds only the newly rendered ad.
                adContainer.removeAllViews();
                adContainer.addView(view);
                adListener.onRenderSuccess(view, width, height);
            }
        });

        //bindDislike
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                adListener.onDislikeSelected(position, value);
                // The caller is notified first, and then the ad view is taken off the screen.
                adContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });

        // Only ads whose interaction type is download get the shared download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
    }

    /**
     * After this call the next loadExpressAd creates a new client from the activity in its own
     * params.
     */
    public void destroy(){
        if(expressAd != null){
            expressAd.destroy();
        }
        adNative = null;
        activity = null;
    }


}
