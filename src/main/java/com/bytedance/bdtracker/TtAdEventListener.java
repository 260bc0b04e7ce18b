/*
 * Show and click callbacks for an ad already bound to a view; the click callback passes the
 * clicked view.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * 已绑定的穿山甲广告的展示与点击回调
 */
public interface TtAdEventListener {

    void onAdShow();

    void onAdClicked(View view);
}
