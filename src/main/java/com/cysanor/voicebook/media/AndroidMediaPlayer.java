/*
 * Adapts the platform MediaPlayer to the AMediaPlayer base. The constructor routes each platform
 * callback into the base class's notify methods, and the control calls consult the state kept
 * through setState and getState before touching the platform player. The expected order is a
 * setDataSource call, then prepareAsync, then playback calls once the prepared callback has set
 * STATE_PREPARED. release frees the platform player, which is never replaced, so after
 * STATE_RELEASED only the volume guard and isPlaying still check the state.
 */
package com.cysanor.voicebook.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * AMediaPlayer over android.media.MediaPlayer. Position and length read 0 until the source is
 * prepared, and calls that the platform player refuses in the current state are skipped.
 */
public class AndroidMediaPlayer extends AMediaPlayer {

    /**
     * State codes passed to the base class's setState; this class only tests them for equality, so
     * their numeric order carries no meaning.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_STOPPED = 7;
    public static final int STATE_ERROR = 8;
    public static final int STATE_RELEASED = 9;

    /**
     * Created with the instance and freed by release; no other MediaPlayer is ever made for this
     * object.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AndroidMediaPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                notifyPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When onError returns false the platform player goes on to call onCompletion;
                // this guard keeps STATE_ERROR and drops that completion event.
                if (getState() == STATE_ERROR) {
                    return;
                }
                setState(STATE_COMPLETED);
                notifyCompletion();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifySeekComplete();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The error is recorded before listeners run, so they already see STATE_ERROR;
                // their answer goes back to the platform player and decides whether the completion
                // callback follows.
                setState(STATE_ERROR);
                return notifyError(what, extra, null);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyInfo(what, extra);
            }
        });
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The base class sees the source first; if it throws, the platform player is not touched.
        super.setDataSource(context, uri, headers);
        // In this branch the Uri is passed on as plain text, so any headers are not used.
        if (context == null) {
            // A plain path or URL given as text.
            mediaPlayer.setDataSource(uri.toString());
        } else {
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException,
            IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd, offset, length);
    }

    public void prepareAsync() throws IllegalStateException {
        // STATE_PREPARING is set before the asynchronous prepare; STATE_PREPARED only arrives
        // later through the onPrepared callback registered in the constructor.
        setState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    public void start() throws IllegalStateException {
        // Outside the ready states the call does nothing; for example, a start while PREPARING is
        // dropped, not queued for later.
        if (isReady()) {
            mediaPlayer.start();
            setState(STATE_STARTED);
        }
    }

    public void pause() throws IllegalStateException {
        // A prepared player is paused only if setSpeed started it; otherwise the call is skipped.
        if (isReady() && (getState() != STATE_PREPARED || mediaPlayer.isPlaying())) {
            // Example: state PREPARED with the platform player not playing, so nothing is paused
            // and the state stays PREPARED.
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void stop() throws IllegalStateException {
        // STOPPED is not a ready state, so after this start, seek and position reads are skipped
        // until the player is prepared again.
        if (isReady()) {
            mediaPlayer.stop();
            setState(STATE_STOPPED);
        }
    }

    public void release() {
        // reset runs before the platform player is freed; the state becomes RELEASED last.
        reset();
        mediaPlayer.release();
        setState(STATE_RELEASED);
    }

    public boolean isPlaying() {
        // The state tests come first so that, by short-circuit evaluation, a released or failed
        // platform player is never asked whether it is playing.
        return getState() != STATE_RELEASED && getState() != STATE_ERROR && mediaPlayer.isPlaying();
    }

    public long getDuration() {
        // The platform duration is an int of milliseconds, widened here to long.
        return isReady() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) throws IllegalStateException {
        if (isReady()) {
            // The platform seekTo takes int milliseconds; completion is reported later through the
            // onSeekComplete callback.
            mediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Accepted in every state except RELEASED, including before a source is set.
        if (getState() != STATE_RELEASED) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Needs API 23. Setting a speed starts a prepared player, as the platform player does.
     */
    public void setSpeed(float speed) {
        // On platforms below API 23, or outside the ready states, the speed is silently not
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isReady()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private boolean isReady() {
        // The ready states are PREPARED, STARTED, PAUSED and COMPLETED; IDLE, PREPARING, STOPPED,
        // ERROR and RELEASED are all excluded.
        int state = getState();
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED;
    }
}
