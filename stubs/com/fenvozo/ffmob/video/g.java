/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the player view of a video creative (a(listener) sets its listener, a() gives the view). */
package com.fenvozo.ffmob.video;

import android.view.View;

public interface g {
    void a(f listener);

    View a();
}
