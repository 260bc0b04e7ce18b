/*
 * Contract for full-screen and rewarded video ads. Load methods take an Activity, an ad code id
 * and a listener, show methods take no arguments, and destroy ends the manager.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

/**
 * 视频广告管理：全屏视频与激励视频的加载、展示与销毁
 */
public interface VideoAdManager extends CachedAdManager {

    void loadInsertVideo(Activity context, String codeId, InsertVideoListener listener);

    void showInsertVideo();

    void loadRewardVideo(Activity context, String codeId, RewardVideoListener listener);

    void showRewardVideo();

    void destroy();
}
