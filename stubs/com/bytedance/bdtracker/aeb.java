/* Stand-in for the ADX ad SDK's native ad classes (ad SDK, not served by any registry). The SDK answers "no ad", so no instance is made by it; a_2 is the video-capable native ad type the app checks for. */
package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;


public class aeb {

    /** Native ad whose media (video) view is attached to a container by c(). */
    public abstract static class a_2 implements NativeAdData {

        /** Attaches the ad's media view to the container. */
        public void c(ViewGroup container) {
            View media = e();
            if (media != null && media.getParent() == null) {
                container.addView(media);
            }
        }

        /** The ad's media view. */
        public abstract View e();

    }
}
