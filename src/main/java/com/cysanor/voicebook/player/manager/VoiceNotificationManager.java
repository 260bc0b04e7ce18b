/*
 * Shows and maintains an ongoing playback notification for a VoiceBookService, built from a custom
 * RemoteViews layout with quit, play/pause and next buttons. Each button fires a broadcast, and
 * the inner receiver maps its action to service calls. The notification is then re-posted with the
 * current book name, chapter title and play/pause icon. Broadcasts do nothing until show() has
 * built a notification. hide() reverses show() and drops the shared instance, so the next
 * getInstance builds a fresh manager. A playback listener keeps the view in step with play, pause,
 * end and error events.
 */
package com.cysanor.voicebook.player.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.common.util.VoiceStartActivityUtils;
import com.cysanor.voicebook.player.service.VoiceBookService;

public class VoiceNotificationManager {

    private final NotificationManager notificationManager;
    private final RemoteViews remoteViews;
    /**
     * Fixed id for notify and cancel, so every update replaces the same notification rather than
     * adding a new one.
     */
    private int notificationId = 100001;
    /**
     * Channel id used only on Android O and later; the channel itself is created in show().
     */
    private String channelId = "mfzs_voice";
    private final VoiceBookService service;

    /**
     * Shared across callers; getInstance creates it once and hide() sets it back to null.
     */
    private static VoiceNotificationManager instance;
    private final PendingIntent contentIntent;
    private Notification notification = null;
    private final NotificationActionReceiver receiver;
    private final IntentFilter intentFilter;
    /**
     * These three action strings are registered in intentFilter, each is sent by one button's
     * PendingIntent, and the receiver matches them with equals.
     */
    private static final String ACTION_QUIT = "com.cysanor.voicebook.player.service.LivingVoiceBookService" + ".quit";
    private static final String ACTION_START_TO_QUIT = "com.cysanor.voicebook.player.service.LivingVoiceBookService" + ".starttoquit";
    private static final String ACTION_NEXT = "com.cysanor.voicebook.player.service.LivingVoiceBookService" + ".next";

    private VoiceNotificationManager(VoiceBookService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.wgt_voice_book_notifaction_layout);
        receiver = new NotificationActionReceiver();

        intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_QUIT);
        intentFilter.addAction(ACTION_START_TO_QUIT);
        intentFilter.addAction(ACTION_NEXT);

        // Request codes 0 to 2, and 3 for the content intent, keep each PendingIntent separate;
        // FLAG_CANCEL_CURRENT replaces any earlier quit intent, while FLAG_UPDATE_CURRENT reuses
        // an existing one and refreshes its extras.
        PendingIntent broadcast = PendingIntent.getBroadcast(service, 0, new Intent(ACTION_QUIT), PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.vb_quit_notifi_opt_view, broadcast);

        broadcast = PendingIntent.getBroadcast(service, 1, new Intent(ACTION_START_TO_QUIT), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.vb_paly_stop_notifi_opt_view, broadcast);

        broadcast = PendingIntent.getBroadcast(service, 2, new Intent(ACTION_NEXT), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.vb_next_notifi_opt_view, broadcast);

        // Tapping the notification body opens the detail screen built by createVoiceDetailIntent.
        Intent intent=VoiceStartActivityUtils.createVoiceDetailIntent(service,"enterance","");
        contentIntent = PendingIntent.getActivity(service, 3
                , intent
                , PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * The service argument is only used when no instance exists, on the first call or after
     * hide(); other calls return the existing instance unchanged.
     */
    public static VoiceNotificationManager getInstance(VoiceBookService service) {
        if (instance == null) {
            instance = new VoiceNotificationManager(service);
        }
        return instance;
    }

    public void show() {
        //适配Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O onward a notification needs a channel, so it is created before building;
            // creating an id that already exists keeps the current channel.
            createChannel(channelId, "听书状态", NotificationManager.IMPORTANCE_DEFAULT);
            notification = new NotificationCompat.Builder(service, channelId)
                    .setSmallIcon(R.drawable.logo)
                    .setCustomContentView(remoteViews).setContentIntent(contentIntent)
                    .build();
        } else {
            // Channels do not exist before O, so no channel id is given and the timestamp is set
            // explicitly.
            notification = new NotificationCompat.Builder(service, null)
                    .setSmallIcon(R.drawable.logo)
                    .setWhen(System.currentTimeMillis())
                    .setCustomContentView(remoteViews).setContentIntent(contentIntent)
                    .build();
        }

        if (notification != null) {
            // Assignment replaces any flags the builder set with only the ongoing flag, which
            // keeps the user from swiping the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // Posts the notification with current text and icon before the receiver and listener
            // begin changing it.
            updateNotification();
            // Only the app's own notification may send these actions.
            service.registerReceiver(receiver, intentFilter, service.getPackageName() + ".permission.BROADCAST", null);
            BookPalyManager.getInstance().add(playListener);
        }
    }
    /**
     * Detaches the listener, removes the notification and unregisters the receiver; an unregister
     * that throws, for example when show() never ran, is only logged.
     */
    public void hide() {
        BookPalyManager.getInstance().remove(playListener);
        notificationManager.cancel(notificationId);
        try {
            service.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the singleton makes getInstance build a new manager, with new views and
        // intents, next time.
        instance = null;
    }
    /**
     * Refreshes title, chapter and icon from the service's current state and re-posts under the
     * same id; the button shows pause while playing and play while paused.
     */
    private void updateNotification() {
        remoteViews.setTextViewText(R.id.wgt_tts_notifi_title_view, service.getBookName());
        remoteViews.setTextViewText(R.id.wgt_tts_notifi_chapter_view, service.getChapterTitle());
        if (service.isPlaying()) {
            remoteViews.setImageViewResource(R.id.vb_paly_stop_notifi_opt_view
                    , R.drawable.voice_inform_pause);
        } else {
            remoteViews.setImageViewResource(R.id.vb_paly_stop_notifi_opt_view
                    , R.drawable.voice_inform_play);
        }
        notificationManager.notify(notificationId, notification);
    }
    /**
     * Called only behind the SDK check in show(), since NotificationChannel exists from O onward.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        //关闭提示音
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }


    /**
     * The guard drops broadcasts that arrive before show() has built a notification.
     */
    class NotificationActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (service == null || notification == null) {
                return;
            }
            // Quit pauses playback if needed, then tears the notification down, which also
            // unregisters this receiver.
            if (ACTION_QUIT.equals(action)) {
                if (service.isPlaying()) {
                    service.pause();
                }
                hide();
            } else if (ACTION_START_TO_QUIT.equals(action)) {
                if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.play();
                }
                updateNotification();
            } else if (ACTION_NEXT.equals(action)) {
                service.playNext();
                updateNotification();
            }
        }
    }
    /**
     * Only end, error, pause and play events redraw the notification; the other callbacks do
     * nothing here. Added in show() and removed in hide().
     */
    BookPalyManager.BookPlayListener playListener=new BookPalyManager.BookPlayListener() {

        @Override
        public void startPay(int isFreeStatus) {

        }

        @Override
        public void updateAllList(int allCount) {

        }

        @Override
        public void prepareEnd(String bookId) {

        }

        @Override
        public void startPrepare() {

        }

        @Override
        public void kartunCall(int type) {

        }
        @Override
        public void playEnd() {
            updateNotification();
        }

        @Override
        public void error() {
            updateNotification();
        }

        @Override
        public void audioPause() {
            updateNotification();
        }

        @Override
        public void audioPlay() {
            updateNotification();
        }
    };
}
