/*
 * Callbacks for a template banner: load error or success, render failure or success with the
 * rendered size, show and click events carrying a type code, and a dislike choice.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * 穿山甲模板（express）广告回调
 */
public interface BannerExpressAdListener extends TtAdListener {

    void onAdError(int code, String message);

    void onAdLoaded();

    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String message, int code);

    void onRenderSuccess(View view, float width, float height);

    /**
     * 用户选择了不喜欢的原因
     */
    void onDislikeSelected(int position, String value);
}
