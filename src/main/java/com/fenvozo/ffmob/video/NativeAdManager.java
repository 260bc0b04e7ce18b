/*
 * Wraps a native ad loader so a caller can load, show and release one ad view. The constructor
 * sets up the shared status manager and builds the loader from the app and unit ids. loadAd hands
 * the loader a callback that stores a new AdView on success or notifies the event listener on
 * failure. show only works once onAdLoaded has assigned adView.
 */
package com.fenvozo.ffmob.video;

import android.app.Activity;
import android.util.Log;

import com.bytedance.bdtracker.ScreenUtil;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.model.NatiAd;
import com.fenvozo.ffmob.nativead.NativeAdCallback;
import com.fenvozo.ffmob.nativead.NativeAdLoader;

public class NativeAdManager {
    private static final String TAG = "e";
    private AdView adView;
    private Activity activity;
    private NativeAdLoader adLoader;
    private boolean muted;
    private boolean autoPlay;
    private AdEventListener listener;


    public NativeAdManager(Activity activity, String appId, String unitId, AdEventListener listener) {
        // Defaults to autoplay on and sound on.
        this(activity, appId, unitId, listener, true, false);
    }

    public NativeAdManager(Activity activity, String appId, String unitId, AdEventListener listener, boolean muted) {
        // Keeps autoplay on and sets only the muted flag.
        this(activity, appId, unitId, listener, true, muted);
    }

    public NativeAdManager(Activity activity, String appId, String unitId, AdEventListener listener, boolean autoPlay, boolean muted) {
        StatusManager.getInstance().init(activity);
        this.activity = activity;
        this.listener = listener;
        adLoader = new NativeAdLoader(activity, appId, unitId);
        this.muted = muted;
        this.autoPlay = autoPlay;
        Log.i(TAG, "dpi type: "+ScreenUtil.getDpiType(activity));
    }

    public void loadAd() {
        adLoader.loadAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NatiAd ad) {
                // Each successful load replaces the previous view; success is not reported to the
                // listener.
                adView = new AdView(activity, ad, autoPlay, muted, "");
            }

            @Override
            public void onAdFailed(int errorCode, String msg) {
                Log.i(TAG, "load Ad failed");
                listener.onAdLoadFailed();
            }
        });
    }

    public void show() {
        adView.show();
    }

    public void release(){
        // The null check lets release run even if no ad ever loaded.
        if(adView != null){
            adView.release();
        }

    }
}
