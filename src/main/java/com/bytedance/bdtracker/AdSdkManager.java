package com.bytedance.bdtracker;

import android.content.Context;

/**
 * 广告 SDK 管理：初始化、按广告容器展示广告、按广告位销毁
 */
public interface AdSdkManager extends CachedAdManager {

    void init(Context context, String sdkAppId);

    /**
     * @param adContainer 广告请求容器（BannerAdContainer、InsertAdContainer 等），决定广告类型
     * @param listener    与容器类型对应的回调
     */
    void showAd(Object adContainer, TtAdListener listener);

    void destroy(String adPositionId);

    boolean isInsertAdLoaded();

    void release();
}
