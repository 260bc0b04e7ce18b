/*
 * Forwards banner-express loads to a single helper that is created on first load. destroy and
 * release both call the helper's destroy and keep the instance, so a later load reuses it.
 */
package com.ixretra.ttadsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixretra.ttadsdk.adUtil.AdBannerExpressShowTTUtil;
import com.bytedance.bdtracker.BannerExpressAdListener;
import com.bytedance.bdtracker.ExpressAdManager;

public class TTExpressAdManager implements ExpressAdManager {

    private AdBannerExpressShowTTUtil bannerExpressUtil;

    @Override
    public void loadBannerAd(Activity context, String sdkCodeId,int sdkWidth, int sdkHeight, ViewGroup adContainer, int time, final BannerExpressAdListener adLoaderAca) {
        if(null == bannerExpressUtil){
            bannerExpressUtil = new AdBannerExpressShowTTUtil();
        }
        // Every call goes through the same helper, whatever code id, size or container is passed.
        bannerExpressUtil.loadAd(context,sdkCodeId,sdkWidth,sdkHeight,adContainer,time,adLoaderAca);
    }

    @Override
    public void destroy() {
        if(null != bannerExpressUtil){
            bannerExpressUtil.destroy();
        }
    }

    /**
     * 释放实体类
     */
    @Override
    public void release() {
        if(null != bannerExpressUtil){
            bannerExpressUtil.destroy();
        }
    }
}
