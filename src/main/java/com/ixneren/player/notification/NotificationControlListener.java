package com.ixneren.player.notification;

/**
 * What the buttons of the player notification ask the player to do.
 */
public interface NotificationControlListener {

    void onPlay();

    void onPause();

    /** 15 s forward. */
    void onFastForward();

    /** 15 s back. */
    void onRewind();

    void onNext();

    void onPrevious();

    void onClose();
}
