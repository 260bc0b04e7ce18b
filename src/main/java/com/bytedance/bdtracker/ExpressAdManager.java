/*
 * Contract for loading a template banner into a given container with listener callbacks, plus
 * destroy and release, and cacheable as a CachedAdManager.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 模板横幅广告管理
 */
public interface ExpressAdManager extends CachedAdManager {

    void loadBannerAd(Activity context, String sdkCodeId, int sdkWidth, int sdkHeight, ViewGroup adContainer, int time, BannerExpressAdListener listener);

    void destroy();

    void release();
}
