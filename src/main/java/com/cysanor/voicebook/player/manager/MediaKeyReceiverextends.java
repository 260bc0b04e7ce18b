/*
 * Turns headset and media button presses into play/pause, next or previous commands that are
 * dispatched through MediaManager. Dedicated media keys map straight to a handler message. Headset
 * hook presses are counted instead: the first press schedules a task one second later, and that
 * task reads the count, posts the matching message and resets the count. The count is static and
 * guarded by a lock on the class, because both the receiving thread and the scheduler thread use
 * it.
 */
package com.cysanor.voicebook.player.manager;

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

public class MediaKeyReceiverextends extends BroadcastReceiver {

    /**
     * Static, so presses delivered to different receiver instances are counted together.
     */
    private static int pressCount = 0;//耳机键连按次数，区分单击、双击及三击
    /**
     * Window after the first press in which further presses count toward the same gesture.
     */
    private static int pressDelayMillis = 1000; //双击的响应速率时间
    private static final int MSG_PLAY_PAUSE = 1;
    private static final int MSG_NEXT = 2;
    private static final int MSG_PREVIOUS = 3;

    /**
     * A single thread, so pending press tasks run one at a time.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(
                Intent.EXTRA_KEY_EVENT);
        // Only key-down events are counted, so each press is seen once rather than on both
        // key-down and key-up.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // Drops any message this handler has not yet processed, so a new press cancels a command
        // that is still queued.
        handler.removeCallbacksAndMessages(null);

        Log.e("线控","keyEvent.getKeyCode()--" + keyEvent.getKeyCode() + ",,,keyEvent.getAction()--" + keyEvent.getAction());

        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            synchronized (MediaKeyReceiverextends.class) {
                pressCount++;

                // Only the first press schedules the task; later presses inside the window only
                // raise the count. Example: three presses 300 ms apart leave a count of 3 when the
                // task runs at 1000 ms, so it sends previous.
                if (pressCount == 1) {
                    KeyPressTask task = new KeyPressTask();
                    scheduler.schedule(task, pressDelayMillis, TimeUnit.MILLISECONDS);
                }
            }

        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            // Play and play/pause both map to the toggle message.
            handler.sendEmptyMessage(MSG_PLAY_PAUSE);
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Pause also goes through the toggle message rather than a pause-only command.
            handler.sendEmptyMessage(MSG_PLAY_PAUSE);
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
            handler.sendEmptyMessage(MSG_NEXT);
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            handler.sendEmptyMessage(MSG_PREVIOUS);
        }
    }

    /**
     * 延迟结束后按连按次数分发：播放/暂停、下一首、上一首
     */
    class KeyPressTask extends TimerTask {
        public KeyPressTask() {
        }

        public void run() {
            try {
                synchronized (MediaKeyReceiverextends.class) {
                    if (pressCount == 1) {
                        handler.sendEmptyMessage(MSG_PLAY_PAUSE);
                    } else if (pressCount == 2) {
                        handler.sendEmptyMessage(MSG_NEXT);
                    } else if (pressCount >= 3) {
                        handler.sendEmptyMessage(MSG_PREVIOUS);
                    }
                    // Reset inside the lock, so the next press starts a new gesture and schedules
                    // a new task.
                    pressCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Messages posted from the scheduler thread are handled here, on the looper of the thread that
     * created the receiver, and this is where the manager dispatch happens.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAY_PAUSE:
                    MediaManager.getInstance().dispatchPlayPause();
                    break;
                case MSG_NEXT:
                    MediaManager.getInstance().dispatchNext();
                    break;
                case MSG_PREVIOUS:
                    MediaManager.getInstance().dispatchPrevious();
                    break;
                default:
                    break;
            }
        }
    };
}
