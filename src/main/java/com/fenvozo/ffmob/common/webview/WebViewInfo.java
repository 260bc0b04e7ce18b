/*
 * Supplies the ad id, pos id and ad type that FFTWebview is constructed with.
 */
package com.fenvozo.ffmob.common.webview;

import com.fenvozo.ffmob.common.AdType;

/**
 * 被包装提供给webview的广告信息
 */
public interface WebViewInfo {

    String getAdId();

    String getPosId();

    AdType getAdType();
}
