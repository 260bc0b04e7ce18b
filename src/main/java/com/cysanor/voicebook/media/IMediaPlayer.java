/*
 * Declares the contract of a media player. A source can come from a path, a Uri with optional
 * headers, or a file descriptor, either whole or as a byte range. Around the source it declares
 * volume and a state code. Each event has its own listener interface, and every callback receives
 * the player as its first argument. Through IPlayerBase, an implementation also accepts the one
 * general Listener.
 */
package com.cysanor.voicebook.media;

import android.content.Context;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Media player with a data source, a volume, a state and one listener per event.
 */
public interface IMediaPlayer extends IPlayerBase {

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * offset and length select a byte range within the descriptor, as for the platform player's
     * matching method.
     */
    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException;

    Uri getUri();

    void setVolume(float volume);

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Returns one of the implementation's state codes, for example AndroidMediaPlayer's STATE_
     * constants.
     */
    int getState();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, float sarDen);
    }

    interface OnErrorListener {
        /**
         * e carries the exception behind the error and may be null when the error was reported as
         * codes only.
         */
        boolean onError(IMediaPlayer mp, int what, int extra, Exception e);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
