/*
 * Loads a video ad as a native ad and plays it in a container. The constructor fixes the
 * container, autoplay and mute settings. On success, loadAd builds a VideoController over the ad
 * in that container and then reports onLoadFinish. play, resume and pause2 all use the controller,
 * so they need a successful load first.
 */
package com.fenvozo.ffmob.video;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.ScreenUtil;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.model.NatiAd;
import com.fenvozo.ffmob.nativead.NativeAdCallback;
import com.fenvozo.ffmob.nativead.NativeAdLoader;

public class VideoAdManager {
    private ViewGroup container;
    private Activity activity;
    private VideoADListener listener;
    private boolean mute;
    private boolean autoPlay;
    private static final String TAG = "a";

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Null until the first successful load; each later success replaces it.
     */
    private VideoController controller;

    private NativeAdLoader nativeLoader;

    public VideoAdManager(Activity activity, ViewGroup container, String slotId, String posId, VideoADListener listener) {
        // Defaults: autoPlay true and mute false.
        this(activity, container, slotId, posId,listener, true, false);


    }

    public VideoAdManager(Activity activity, ViewGroup container, String slotId, String posId, VideoADListener listener, boolean mute) {
        // autoPlay is always true here; only mute is chosen by the caller.
        this(activity, container, slotId, posId, listener, true, mute);
    }

    public VideoAdManager(Activity activity, ViewGroup container, String slotId, String posId, VideoADListener listener, boolean autoPlay, boolean mute) {
        StatusManager.getInstance().init(activity);
        if (container == null) {
            this.container = new RelativeLayout(activity);
        }

        this.activity = activity;
        this.listener = listener;
        this.container = container;
        nativeLoader = new NativeAdLoader(activity, slotId, posId);
        this.mute = mute;

        this.autoPlay = autoPlay;

        // A null container becomes a new RelativeLayout on the activity, so getContainer never
        // returns null after construction.
        if (container == null) {
            this.container = new RelativeLayout(activity);
        } else {
            this.container = container;
        }

        Log.i(TAG, "dpi type: " + ScreenUtil.getDpiType(activity));
    }

    public void loadAd() {
        nativeLoader.loadAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NatiAd ad) {
                // The controller is built before the listener is told, so play is usable inside
                // onLoadFinish.
                controller = new VideoController(activity, container, ad, listener, autoPlay, mute);
                listener.onLoadFinish();
            }

            @Override
            public void onAdFailed(int code, String message) {
                Log.i(TAG, "load Ad failed");
                // The existing controller, or null, is left as it was.
                listener.onLoadFail();
            }
        });
    }

    public void play() {
        controller.play();
    }

    public void resume() {
        controller.resume();
    }

    public void pause2() {
        // Pauses the player taken from the controller directly instead of going through a
        // controller method.
        controller.getPlayer().pause();
    }

}
