/*
 * Callbacks for an ad being shown, clicked, closed or skipped.
 */
package com.bytedance.bdtracker;

public interface AdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdSkip();
}
