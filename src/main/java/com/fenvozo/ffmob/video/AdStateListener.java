/*
 * Callback contract for three ad events: shown, clicked and closed.
 */
package com.fenvozo.ffmob.video;

public interface AdStateListener {
    void onAdShow();
    void onAdClick();
    void onAdClose();
}
