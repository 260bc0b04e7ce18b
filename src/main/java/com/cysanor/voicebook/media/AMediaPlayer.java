/*
 * Base player that keeps the data-source URI and a state number, and fans each playback event out
 * to two kinds of observers: the optional per-event listeners set through the final setters, and
 * one IPlayerBase.Listener. Subclasses report events through the protected notify methods, which
 * call the per-event listener first and then the general one. setState stores the state and at
 * once reports it to the general listener. reset drops every listener but keeps the URI and state.
 */
package com.cysanor.voicebook.media;

import android.content.Context;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public abstract class AMediaPlayer implements IMediaPlayer {
    /**
     * Set by the three-argument setDataSource, which the path and two-argument URI overloads
     * reach.
     */
    protected Uri uri;
    protected IPlayerBase.Listener listener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    /**
     * Starts at 1; changed only through setState, which also notifies.
     */
    private int state = 1;

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The path is parsed as a URI and passed on with a null context.
        setDataSource(null, Uri.parse(path));
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Only records the URI; context and headers are ignored here.
        this.uri = uri;
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException {
        // File descriptor sources are rejected by both overloads.
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException,
            IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void setVolume(float volume) {
        // Passes the same value as both arguments of the two-argument setVolume.
        setVolume(volume, volume);
    }

    @Override
    public int getState() {
        return state;
    }

    protected void setState(int state) {
        // Stored before notifying, so a listener calling getState sees the new value.
        this.state = state;
        notifyStateChanged();
    }

    @Override
    public final void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void setListener(IPlayerBase.Listener listener) {
        this.listener = listener;
    }

    /**
     * Both observers are called when present; either may be null.
     */
    protected final void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (listener != null) {
            listener.onPrepared();
        }
    }

    protected final void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
        if (listener != null) {
            listener.onCompletion();
        }
    }

    protected final void notifyBufferingUpdate(int buffering) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, buffering);
        }
        if (listener != null) {
            listener.onBufferingUpdate(buffering);
        }
    }

    protected final void notifySeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    protected final void notifyVideoSizeChanged(final int width, final int height, final int sarNum,
            final float sarDen) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
        if (listener != null) {
            listener.onVideoSizeChanged(width, height, sarNum, sarDen);
        }
    }

    /**
     * Both observers are called when set, even if the first returns true; the result is their OR,
     * e.g. false from the error listener and true from the general listener gives true.
     */
    protected final boolean notifyError(final int framework_err, final int impl_err, final Exception e) {
        boolean result = false;
        if (errorListener != null) {
            result = errorListener.onError(this, framework_err, impl_err, e);
        }
        if (listener != null) {
            result |= listener.onError(framework_err, impl_err, e);
        }
        return result;
    }

    /**
     * Same OR rule as notifyError: true means at least one observer handled the info.
     */
    protected final boolean notifyInfo(final int what, final int extra) {
        boolean result = false;
        if (infoListener != null) {
            result = infoListener.onInfo(this, what, extra);
        }
        if (listener != null) {
            result |= listener.onInfo(what, extra);
        }
        return result;
    }

    protected final void notifyStateChanged() {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Clears all eight listener references so no event reaches any observer until new ones are
     * set; uri and state are left as they are.
     */
    public void reset() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
        listener = null;
    }
}
