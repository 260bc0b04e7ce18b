/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the screen that plays a reward video. The stand-in plays none: it tells the listener the ad closed and finishes. */
package com.fenvozo.ffmob.rewardvideo;

import android.app.Activity;
import android.os.Bundle;

import com.fenvozo.ffmob.video.AdStateListener;

import java.lang.ref.WeakReference;

public class FFRewardVideoActivity extends Activity {
    public static WeakReference<AdStateListener> listenerRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdStateListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onAdClose();
        }
        finish();
    }
}
