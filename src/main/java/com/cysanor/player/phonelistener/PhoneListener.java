/*
 * Pauses the shared AudioPlayer when a call rings and resumes it after the call ends, but only if
 * ringing was what paused it. pausedByCall links the three call states, and a handler delays the
 * resume and expires the flag during long calls.
 */
package com.cysanor.player.phonelistener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bytedance.bdtracker.AudioPlayer;

/**
 * 功能描述 : 电话监听事件
 */

public class PhoneListener extends PhoneStateListener {

    private static final String TAG = "PhoneListener";

    /**
     * 10 * 60 * 1000 = 600000 ms, or ten minutes.
     */
    private final int CALL_TIMEOUT_MS = 10 * 60 * 1000;
    private final int RESUME_DELAY_MS = 400;

    private final int MSG_RESUME_PLAYBACK = 1000;
    private final int MSG_CLEAR_PAUSED_FLAG = 1001;

    private Context context;
    private boolean pausedByCall = false;//定义标志量，是来判断 当前的 音乐播放状态 是属于来电话时停止还是自己主动停止的

    public PhoneListener(Context context) {
        this.context = context;
    }

    /**
     * Runs on the looper of the thread that created the listener; only onCallStateChanged posts
     * these two messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESUME_PLAYBACK:
                    AudioPlayer.getInstance(context).start();
                    break;
                case MSG_CLEAR_PAUSED_FLAG:
                    pausedByCall=false;
                    break;
            }
        }
    };

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e(TAG,"CALL_STATE_IDLE");
                if (pausedByCall) {
                    pausedByCall = false;
                    // Cancels the pending ten-minute expiry so it cannot fire during a later call.
                    // Example: ringing pauses playback, answering schedules the expiry, and
                    // hanging up two minutes later clears the flag, cancels the expiry and starts
                    // playback 400 ms later.
                    handler.removeMessages(MSG_CLEAR_PAUSED_FLAG);
                    handler.sendEmptyMessageDelayed(MSG_RESUME_PLAYBACK, RESUME_DELAY_MS);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e(TAG,"CALL_STATE_RINGING");
                //如果正在播放那么关闭播放
                if (AudioPlayer.getInstance(context).isPlaying()) {
                    // If playback was already stopped, the flag stays false, so hanging up will
                    // not start it.
                    pausedByCall = true;
                    AudioPlayer.getInstance(context).pause();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e(TAG,"CALL_STATE_OFFHOOK");
                // The flag stays as ringing left it (set only when ringing paused playback); after
                // ten minutes without idle it is cleared, so a later hang-up does not resume.
                //接电话后十分钟还未响应，则强制停止状态
                if (pausedByCall) {
                    handler.sendEmptyMessageDelayed(MSG_CLEAR_PAUSED_FLAG, CALL_TIMEOUT_MS);
                }
                break;
        }
    }

}
