/*
 * Side banner ad callbacks: show, click with the clicked view, and close.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * 侧边横幅广告回调
 */
public interface SideBannerListener {

    void onAdShow();

    void onAdClicked(View view);

    /**
     * 用户选择了不喜欢（关闭）
     */
    void onAdClosed();
}
