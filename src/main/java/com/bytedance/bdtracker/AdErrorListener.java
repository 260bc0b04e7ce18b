/*
 * Callback pair that reports an ad failing to load or timing out.
 */
package com.bytedance.bdtracker;

public interface AdErrorListener {
    void onAdError();

    void onAdTimeout();
}
