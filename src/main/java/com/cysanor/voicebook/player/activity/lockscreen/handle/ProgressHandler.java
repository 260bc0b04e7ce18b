/*
 * Turns queued messages into calls on a lock screen activity that it holds only through a weak
 * reference, so pending messages do not keep that activity reachable. Code 1 refreshes progress,
 * code 2 sets up view data, and any other code is ignored.
 */
package com.cysanor.voicebook.player.activity.lockscreen.handle;

import android.os.Handler;
import android.os.Message;

import com.cysanor.voicebook.player.activity.lockscreen.LockScreenActivity;

import java.lang.ref.WeakReference;

public class ProgressHandler extends Handler {
    private final WeakReference<LockScreenActivity> activityRef;

    public ProgressHandler(LockScreenActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LockScreenActivity activity = activityRef.get();
        // Once the activity has been garbage collected, messages are dropped without any call.
        if (activity == null) {
            return;
        }
        switch (msg.what){
            case 1:
                activity.updateProgress();
                break;
            case 2:
                activity.initViewData();
                break;
            default:
                break;
        }
    }
}
