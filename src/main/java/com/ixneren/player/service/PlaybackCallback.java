/*
 * Callbacks for playback events: play and pause, mode and speed changes, seeking, chapter skips
 * and stop.
 */
package com.ixneren.player.service;

public interface PlaybackCallback {

    void onPlay();

    void onPlayModeChanged(int playMode);

    void onPause();

    void onSpeedChanged(int speed);

    void onFastForward();

    void onRewind();

    void onNext();

    void onPrevious();

    void onStop();

}
