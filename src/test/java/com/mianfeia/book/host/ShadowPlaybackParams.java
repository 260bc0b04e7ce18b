package com.mianfeia.book.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The device's player keeps the playback parameters (speed) it is given, as a device's does; the stock shadow drops them. */
@Implements(MediaPlayer.class)
public class ShadowPlaybackParams extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    public float speed() {
        return params.getSpeed();
    }
}
