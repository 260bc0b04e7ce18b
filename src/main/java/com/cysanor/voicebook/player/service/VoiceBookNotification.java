/*
 * Shows a persistent notification for the audiobook player, built from a custom RemoteViews layout
 * with the book name, chapter title, a play/pause icon and three buttons. Each button sends a
 * broadcast that the inner receiver turns into calls on the service, which every handler casts to
 * VoiceBookService, so the service given to getInstance must be one. The object also listens to
 * BookPalyManager and redraws on play, pause, error and end events. Callers obtain it through
 * getInstance, call register to post it and start the receiver, and call unregister to remove it
 * and stop listening.
 */
package com.cysanor.voicebook.player.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.common.util.VoiceStartActivityUtils;

/**
 * 听书通知栏显示
 */
public class VoiceBookNotification extends Notification implements BookPalyManager.BookPlayListener {

    private static final String TAG = "VoiceBookNotification";

    /**
     * Single shared instance; it is rebuilt when getInstance is called with a different service.
     */
    private static VoiceBookNotification instance;
    private static final String NOTIFICATION_ID_TEXT = "100002";

    /**
     * Used by both notify and cancel, so each refresh replaces the same posted notification and
     * cancel removes it.
     */
    private final static int NOTIFICATION_ID = 100001;
    /**
     * These action strings must match both the intent filter and the button intents built in the
     * constructor.
     */
    private final static String ACTION_QUIT = "com.cysanor.voicebook.player.service.LivingVoiceBookService.quit";
    private final static String ACTION_START_TO_QUIT =
            "com.cysanor.voicebook.player.service.LivingVoiceBookService.starttoquit";
    private final static String ACTION_NEXT = "com.cysanor.voicebook.player.service.LivingVoiceBookService.next";
    private Service service;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    /**
     * Guards receiver registration so repeated register calls do not register the receiver twice;
     * unregister resets it.
     */
    private boolean registered = false;
    private NotificationReceiver receiver;
    private IntentFilter intentFilter;

    public static VoiceBookNotification getInstance(Service service) {
        // A new instance is made when none exists or when a different service is passed; the old
        // one is removed from BookPalyManager first so it stops receiving player events.
        if (instance == null || instance.service != service) {
            if (instance != null) {
                BookPalyManager.getInstance().remove(instance);
            }
            instance = new VoiceBookNotification(service);
        }
        return instance;
    }


    /**
     * Fills the public Notification fields directly and starts with the pause icon on the
     * play/stop button.
     */
    private VoiceBookNotification(Service service) {
        this.service = service;
        notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.wgt_voice_book_notifaction_layout);
        remoteViews.setImageViewResource(R.id.vb_paly_stop_notifi_opt_view, R.drawable.voice_inform_pause);
        // 设置notification的布局和图标
        contentView = remoteViews;
        icon = R.drawable.logo;
        when = System.currentTimeMillis();
        // 常驻通知，不可清除
        flags = FLAG_NO_CLEAR;
        tickerText = "";

        // 按钮广播接收
        receiver = new NotificationReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_QUIT);
        intentFilter.addAction(ACTION_START_TO_QUIT);
        intentFilter.addAction(ACTION_NEXT);


        // 点击退出
        Intent intentQuit = new Intent(ACTION_QUIT);
        // Each button has its own action and request code (0, 1, 2; the content intent uses 3);
        // the quit intent replaces any earlier one with FLAG_CANCEL_CURRENT, the others update in
        // place.
        PendingIntent quitPendingIntent = PendingIntent.getBroadcast(this.service, 0, intentQuit,
                PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.vb_quit_notifi_opt_view, quitPendingIntent);

        // 播放/停止
        Intent intentStartStop = new Intent(ACTION_START_TO_QUIT);
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(this.service, 1, intentStartStop,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.vb_paly_stop_notifi_opt_view, startPendingIntent);
        // 下一章
        Intent intentRefresh = new Intent(ACTION_NEXT);
        PendingIntent rfPendingIntent = PendingIntent.getBroadcast(this.service, 2, intentRefresh,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.vb_next_notifi_opt_view, rfPendingIntent);

        // Tapping the notification body opens the voice detail screen built by
        // VoiceStartActivityUtils.
        Intent contetIntent = VoiceStartActivityUtils.createVoiceDetailIntent(this.service,
                "enterance", "");
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this.service, 3, contetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置notification 的PendingIntent
        contentIntent = contentPendingIntent;
        // 注册界面监听
        BookPalyManager.getInstance().add(this);
    }

    public void register() {
        // Posts or refreshes the notification on every call, even when the receiver is already
        // registered.
        updateNotification();
        if (!registered) {
            // Only the app's own notification may send these actions.
            this.service.registerReceiver(receiver, intentFilter, this.service.getPackageName() + ".permission.BROADCAST", null);
            BookPalyManager.getInstance().remove(this);
            // Re-adding after a remove restores the listener that unregister took away.
            BookPalyManager.getInstance().add(this);
        }
        registered = true;
    }

    /**
     * 播放与停止
     */
    public void handlePlayStop(int type) {
        // When playing, pauses and redraws; when not playing, nothing changes except a toast,
        // which type 1 (quit) suppresses, so quitting while paused shows nothing.
        if (((VoiceBookService) service).isPlaying()) {
            ((VoiceBookService) service).pause();
            updateNotification();
        } else {
            if (type != 1) { // 不是退出
                Toast.makeText(service,"正在准备播放...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pausePlayback() {
        ((VoiceBookService) service).play();
        updateNotification();
    }

    /**
     * 更新标题、章节和播放按钮
     */
    private void updateNotification() {
        remoteViews.setTextViewText(R.id.wgt_tts_notifi_title_view, ((VoiceBookService) service).getBookName());
        remoteViews.setTextViewText(R.id.wgt_tts_notifi_chapter_view, ((VoiceBookService) service).getChapterTitle());
        // The button shows the pause icon while playing and the play icon otherwise, so it always
        // offers the opposite action.
        if (((VoiceBookService) service).isPlaying()) {
            remoteViews.setImageViewResource(R.id.vb_paly_stop_notifi_opt_view, R.drawable.voice_inform_pause);
        } else {
            remoteViews.setImageViewResource(R.id.vb_paly_stop_notifi_opt_view, R.drawable.voice_inform_play);
        }
        notificationManager.notify(NOTIFICATION_ID, this);
    }

    // 取消通知
    public void unregister() {
        // Removing the listener first keeps later player events from reposting the notification
        // after cancel.
        BookPalyManager.getInstance().remove(this);
        notificationManager.cancel(NOTIFICATION_ID);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // such as on a second unregister call; the catch absorbs it.
        try {
            // 解除监听
            service.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so the next register call registers the receiver again.
        registered = false;

    }

    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "action: " + action);
            // Quit pauses any playback without a toast, then cancels the notification and stops
            // the receiver, so no further button presses are handled until register is called.
            if (ACTION_QUIT.equals(action)) {
                // 播放暂停
                handlePlayStop(1);
                // 取消通知栏
                unregister();
            } else if (ACTION_START_TO_QUIT.equals(action)) {
                // The play/stop button toggles: playing leads to a pause through
                // handlePlayStop(2), otherwise playback resumes through pausePlayback.
                if (((VoiceBookService) service).isPlaying()) {
                    handlePlayStop(2);
                } else {
                    pausePlayback();
                }
            } else if (ACTION_NEXT.equals(action)) {
                ((VoiceBookService) service).playNext();
            }
        }
    }

    /**
     * Preparation, pay and list events need no change to the notification, so these callbacks are
     * empty.
     */
    @Override
    public void startPrepare() {
    }

    @Override
    public void prepareEnd(String message) {

    }

    @Override
    public void kartunCall(int status) {
    }

    @Override
    public void startPay(int chapterIndex) {
    }

    @Override
    public void audioPlay() {
        // Playback state changes refresh the text and the play/pause icon.
        updateNotification();
    }

    @Override
    public void audioPause() {
        updateNotification();
    }

    @Override
    public void error() {
        updateNotification();
    }

    @Override
    public void playEnd() {
        updateNotification();
    }


    @Override
    public void updateAllList(int status) {
    }

}
