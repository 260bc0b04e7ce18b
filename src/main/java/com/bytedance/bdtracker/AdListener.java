/*
 * Callbacks that BannerView uses to report a ready or failed banner.
 */
package com.bytedance.bdtracker;

public interface AdListener {
    void onAdReady();

    void onAdFail();
}
