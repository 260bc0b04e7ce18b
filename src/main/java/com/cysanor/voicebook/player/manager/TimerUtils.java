/*
 * Handler that calls resumeIfIdle on a weakly held audio manager when it receives MSG_TICK. Other
 * codes, and any message that arrives after the manager has been garbage collected, are ignored.
 */
package com.cysanor.voicebook.player.manager;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TimerUtils extends Handler {
    private final WeakReference<VoiceAudioManager> managerRef;
    /**
     * Public, so senders can use the same code this handler checks for.
     */
    public static final int MSG_TICK = 1;

    public TimerUtils(VoiceAudioManager trackManger){
        this.managerRef = new WeakReference<>(trackManger);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(managerRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case MSG_TICK:
                managerRef.get().resumeIfIdle();
                break;
            default:
                break;
        }
    }
}
