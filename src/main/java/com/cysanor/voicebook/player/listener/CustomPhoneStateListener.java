/*
 * Pauses playback when a call rings and resumes it when the line goes idle, unless the call was
 * off-hook for ten minutes or more. Going off-hook starts a one-shot timer that sets a flag after
 * 600,000 ms. The idle state reads that flag to choose between resuming playback and only clearing
 * the flag.
 */
package com.cysanor.voicebook.player.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cysanor.voicebook.player.service.VoiceBookService;

import java.util.Timer;
import java.util.TimerTask;

public class CustomPhoneStateListener extends PhoneStateListener {
    private VoiceBookService voiceBookService;
    private Timer timer;
    private boolean timeoutReached = false;

    public CustomPhoneStateListener(VoiceBookService voiceBookService) {
        this.voiceBookService = voiceBookService;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                voiceBookService.pause();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //开始计时
                timer = new Timer();
                // 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timeoutReached = true;
                    }
                }, 10 * 60 * 1000);

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Under ten minutes, playback resumes and the pending timer is cancelled. A call
                // that rings and is missed goes straight to idle with the flag false, so playback
                // also resumes.
                if (!timeoutReached) {
                    voiceBookService.play();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }else{
                    // After a long call playback stays paused, and the flag is reset for the next
                    // call.
                    timeoutReached = false;
                }
                break;
            default:
                break;
        }
    }
}
