/*
 * Declares a single general Listener that receives every player event, plus state changes, without
 * a player argument; IMediaPlayer adds per-event listeners on top of it.
 */
package com.cysanor.voicebook.media;

/**
 * A player that reports its events to one general Listener.
 */
public interface IPlayerBase {

    void setListener(Listener listener);

    interface Listener {

        void onPrepared();

        int onCompletion();

        void onBufferingUpdate(int percent);

        void onVideoSizeChanged(int width, int height, int rotation, float ratio);

        boolean onInfo(int what, int extra);

        boolean onError(int what, int extra, Exception e);

        void onStateChanged(int state);

        void onSeekComplete();
    }
}
