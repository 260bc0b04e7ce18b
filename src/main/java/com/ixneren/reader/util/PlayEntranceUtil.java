package com.ixneren.reader.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cysanor.voicebook.common.voice.PlayEntranceView;
import com.ixneren.readerapi.utils.DeviceInfo2;

/**
 * Puts the floating audio-book entrance (a rotating cover that opens the book being played) on
 * a reader page, as the voice pages do, and passes the page's lifecycle on to it.
 */
public class PlayEntranceUtil {

    private final String pft;
    private PlayEntranceView entranceView;

    /**
     * @param pft the page's statistics code, logged when the entrance is tapped
     */
    public PlayEntranceUtil(String pft) {
        this.pft = pft;
    }

    /** Adds the 64dp entrance 105dp above the bottom and 14dp from the left of the content. */
    public void attach(ViewGroup rootView, Activity activity) {
        if (rootView == null || activity == null) {
            return;
        }
        entranceView = new PlayEntranceView(activity);
        entranceView.setPft(pft);
        int size = DeviceInfo2.dpToPx(64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = DeviceInfo2.dpToPx(105);
        params.leftMargin = DeviceInfo2.dpToPx(14);
        rootView.addView(entranceView, params);
    }

    public void onResume() {
        if (entranceView != null) {
            entranceView.resumeAnimation();
        }
    }

    public void onPause() {
        if (entranceView != null) {
            entranceView.pauseAnimation();
        }
    }

    public void onDestroy() {
        if (entranceView != null) {
            entranceView.dismiss();
            entranceView = null;
        }
    }
}
