package org.geometerplus.zlibrary.ui.android.library;

import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.util.WakeLockHelper;

/**
 * The activity that hosts the page widget. While pages are being drawn it keeps the screen on
 * for the reader's own sleep time.
 */
public abstract class ZLAndroidActivity extends AnalyticsSupportedActivity {
    private long myWakeLockTime;

    public void createWakeLock() {
        final long now = System.currentTimeMillis();
        if (now - myWakeLockTime > 1000) {
            myWakeLockTime = now;
            WakeLockHelper.acquireWakeLock(this);
        }
    }

    @Override
    public void onPause() {
        WakeLockHelper.releaseWakeLock();
        myWakeLockTime = 0;
        super.onPause();
    }
}
