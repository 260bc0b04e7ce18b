/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): plays a loaded video ad in a container with a MediaPlayer; the stand-in serves no ads, so it is never made. */
package com.fenvozo.ffmob.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.fenvozo.ffmob.model.NatiAd;

public class VideoController {
    private final MediaPlayer player = new MediaPlayer();
    private final VideoADListener listener;

    public VideoController(Activity activity, ViewGroup container, NatiAd ad, VideoADListener listener, boolean autoPlay, boolean mute) {
        this.listener = listener;
    }

    public void play() {
        listener.onStart();
    }

    public void resume() {
        listener.onStart();
    }

    public MediaPlayer getPlayer() {
        return player;
    }
}
