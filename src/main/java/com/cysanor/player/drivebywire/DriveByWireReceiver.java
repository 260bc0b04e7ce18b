/*
 * Turns media-button broadcasts into playback commands. The dedicated play, pause, next and
 * previous keys post a message right away. Headset-hook presses are counted over a one-second
 * window that starts with the first press, and when the window ends, the count picks play/pause,
 * next or previous. Every command reaches DriveByWireController through the handler.
 */
package com.cysanor.player.drivebywire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述 : 车载中控播放命令
 */

public class DriveByWireReceiver extends BroadcastReceiver {

    private static final String TAG = "DriveByWireReceiver";
    private final int MSG_PLAY_PAUSE = 1;
    private final int MSG_NEXT = 2;
    private final int MSG_PREVIOUS = 3;

    private static final int CLICK_TIMEOUT_MS = 1000;
    /**
     * Static and guarded by the class lock, so presses on different receiver instances add to one
     * shared count.
     */
    private static int clickCount = 0;

    /**
     * Built without a looper argument, so messages run on the looper of the thread that created
     * the receiver, even when they are posted from the scheduler thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_PAUSE:
                    DriveByWireController.getInstance().playOrPause();
                    break;
                case MSG_NEXT:
                    DriveByWireController.getInstance().next();
                    break;
                case MSG_PREVIOUS:
                    DriveByWireController.getInstance().previous();
                    break;
            }
        }
    };

    /**
     * One static background thread runs all click-window timers.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        // Only key-down events pass, so a press and its release act once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // Drops any message this instance's handler has not yet handled before the new key is
        // acted on.
        handler.removeCallbacksAndMessages(null);

        // 耳机键按下次数决定播放/暂停、下一首或上一首
        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            synchronized (DriveByWireReceiver.class) {
                clickCount++;
                // Only the first press of a window schedules the timer; later presses only raise
                // the count. Example: two presses within 1000 ms leave the count at 2, which the
                // task turns into next.
                if (clickCount == 1) {
                    ClickTimeoutTask task = new ClickTimeoutTask();
                    scheduler.schedule(task, CLICK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
            Log.e(TAG, "KeyEvent = KEYCODE_MEDIA_PLAY");
            handler.sendEmptyMessage(MSG_PLAY_PAUSE);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            Log.e(TAG, "KeyEvent = KEYCODE_MEDIA_PAUSE");
            // Play and pause keys both send the same toggle message.
            handler.sendEmptyMessage(MSG_PLAY_PAUSE);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
            Log.e(TAG, "KeyEvent = KEYCODE_MEDIA_NEXT");
            handler.sendEmptyMessage(MSG_NEXT);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            Log.e(TAG, "KeyEvent = KEYCODE_MEDIA_PREVIOUS");
            handler.sendEmptyMessage(MSG_PREVIOUS);
        }
    }

    /**
     * 点击事件处理线程
     */
    class ClickTimeoutTask extends TimerTask {

        @Override
        public void run() {
            try {
                synchronized (DriveByWireReceiver.class) {
                    // One press gives play/pause, two give next, and three or more give previous.
                    // The count then returns to 0, so the next press opens a new window.
                    if (clickCount == 1) {
                        handler.sendEmptyMessage(MSG_PLAY_PAUSE);
                    } else if (clickCount == 2) {
                        handler.sendEmptyMessage(MSG_NEXT);
                    } else if (clickCount >= 3) {
                        handler.sendEmptyMessage(MSG_PREVIOUS);
                    }
                    clickCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
