/*
 * A process-wide singleton that posts the audio player's notification and routes its button
 * presses back to the player. The constructor builds a small and a big RemoteViews and binds each
 * button to a broadcast PendingIntent with its own action. A PlayerNotificationReceiver is
 * registered for those same actions in show, and the actions come back through
 * onNotificationAction. Transport actions go to a NotificationControlListener, while open and
 * close are handled here. Started, paused and error playback events re-post the notification so
 * the play and pause icon stays in step, but only after promoteToForeground has added that
 * listener.
 */
package com.ixneren.player.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.PlayerListener;
import com.bytedance.bdtracker.AudioPlayer;
import com.bytedance.bdtracker.PlayerCallbackGroup;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.bdtracker.TrackingNotifier;
import com.ixneren.player.service.PlayerService;
import com.ixneren.player.service.PlayerServiceManager;
import com.mianfeia.book.R;

import java.lang.reflect.Method;

public class PlayerNotification implements NotificationActionListener {
    /**
     * These action strings appear both in the receiver's intentFilter and in the PendingIntents,
     * so each button's action must match an entry in the filter.
     */
    public static final String ACTION_ADD_FIFTEEN = "player_notification_add_fifteen";
    public static final String ACTION_CONTROL_PLAYER = "player_notification_control_player";
    public static final String ACTION_GROUP = "player_notification_group";
    public static final String ACTION_LESS_FIFTEEN = "player_notification_less_fifteen";
    public static final String ACTION_NEXT = "player_notification_next";
    public static final String ACTION_OPEN_PLAYER = "player_notification_open_player";
    public static final String ACTION_PREVIOUS = "player_notification_previous";
    public static final String ACTION_SMALL_CLOSE = "player_notification_small_close";
    public static final String ACTION_SMALL_CONTROL_PLAYER = "player_notification_small_control_player";
    public static final String ACTION_SMALL_GROUP = "player_notification_small_group";
    public static final String ACTION_SMALL_NEXT = "player_notification_small_next";
    private static final String CHANNEL_ID = "player";
    /**
     * The same id is used by startForeground, notify and cancel, so all of them act on one
     * notification entry.
     */
    private static final int NOTIFICATION_ID = 10001;
    private static final String TAG = "c";
    /**
     * volatile, together with the synchronized block in getInstance, lets other threads see a
     * fully built instance.
     */
    private static volatile PlayerNotification instance;
    private String bookId;
    private NotificationControlListener controlCallback;
    private Context context;
    private IntentFilter intentFilter;
    private RemoteViews bigView;
    private Notification notification;
    private NotificationManager notificationManager;
    private PlayerNotificationReceiver receiver;
    /**
     * Tracks whether the receiver is registered, so show registers it only once and hide can reset
     * it.
     */
    private boolean registered = false;
    private RemoteViews smallView;

    /**
     * Only the context from the first call is kept. Contexts passed in later calls are ignored.
     */
    public static PlayerNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerNotification.class) {
                if (instance == null) {
                    instance = new PlayerNotification(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds both layouts before registerActions, because that method attaches click intents to
     * them and builds the notification around them.
     */
    private PlayerNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        this.smallView = new RemoteViews(this.context.getPackageName(), R.layout.player_notification_small_layout);
        this.bigView = new RemoteViews(this.context.getPackageName(), R.layout.player_notification_big_layout);
        registerActions();
    }

    /**
     * Binds ten buttons: six on the big view and four on the small one. Each gets a broadcast
     * intent whose action is also in intentFilter. The notification is built here, so the
     * constructor returns with notification already set.
     */
    private void registerActions() {
        this.receiver = new PlayerNotificationReceiver(this);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction(ACTION_CONTROL_PLAYER);
        this.intentFilter.addAction(ACTION_ADD_FIFTEEN);
        this.intentFilter.addAction(ACTION_LESS_FIFTEEN);
        this.intentFilter.addAction(ACTION_NEXT);
        this.intentFilter.addAction(ACTION_PREVIOUS);
        this.intentFilter.addAction(ACTION_GROUP);
        this.intentFilter.addAction(ACTION_SMALL_GROUP);
        this.intentFilter.addAction(ACTION_SMALL_CONTROL_PLAYER);
        this.intentFilter.addAction(ACTION_SMALL_NEXT);
        this.intentFilter.addAction(ACTION_SMALL_CLOSE);
        // Each PendingIntent uses its own request code, from 0 to 9, alongside its own action.
        PendingIntent controlIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_CONTROL_PLAYER), 268435456);
        this.bigView.setOnClickPendingIntent(R.id.rl_player_notification_controller, controlIntent);
        PendingIntent addFifteenIntent = PendingIntent.getBroadcast(this.context, 1, new Intent(ACTION_ADD_FIFTEEN), 268435456);
        this.bigView.setOnClickPendingIntent(R.id.rl_player_notification_add_fifteen, addFifteenIntent);
        PendingIntent lessFifteenIntent = PendingIntent.getBroadcast(this.context, 2, new Intent(ACTION_LESS_FIFTEEN), 268435456);
        this.bigView.setOnClickPendingIntent(R.id.rl_player_notification_less_fifteen, lessFifteenIntent);
        PendingIntent nextIntent = PendingIntent.getBroadcast(this.context, 3, new Intent(ACTION_NEXT), 268435456);
        this.bigView.setOnClickPendingIntent(R.id.rl_player_notification_next, nextIntent);
        PendingIntent preIntent = PendingIntent.getBroadcast(this.context, 4, new Intent(ACTION_PREVIOUS), 268435456);
        this.bigView.setOnClickPendingIntent(R.id.rl_player_notification_previous, preIntent);
        PendingIntent groupOpenIntent = PendingIntent.getBroadcast(this.context, 5, new Intent(ACTION_GROUP), 268435456);
        this.bigView.setOnClickPendingIntent(R.id.rl_player_notification, groupOpenIntent);
        PendingIntent smallGroupOpenIntent = PendingIntent.getBroadcast(this.context, 6, new Intent(ACTION_SMALL_GROUP), 268435456);
        this.smallView.setOnClickPendingIntent(R.id.rl_player_notification_small, smallGroupOpenIntent);
        PendingIntent smallControlIntent = PendingIntent.getBroadcast(this.context, 7, new Intent(ACTION_SMALL_CONTROL_PLAYER), 268435456);
        this.smallView.setOnClickPendingIntent(R.id.iv_player_notification_small_controller, smallControlIntent);
        PendingIntent smallNextIntent = PendingIntent.getBroadcast(this.context, 8, new Intent(ACTION_SMALL_NEXT), 268435456);
        this.smallView.setOnClickPendingIntent(R.id.iv_player_notification_small_next, smallNextIntent);
        PendingIntent smallCloseIntent = PendingIntent.getBroadcast(this.context, 9, new Intent(ACTION_SMALL_CLOSE), 268435456);
        this.smallView.setOnClickPendingIntent(R.id.iv_player_notification_small_close, smallCloseIntent);
        // On API 26 and later the channel must exist before the builder uses CHANNEL_ID. Earlier
        // versions pass a null channel and set the time instead.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(CHANNEL_ID, "听书状态", 3);
            this.notification = new NotificationCompat.Builder(this.context, CHANNEL_ID).setSmallIcon(R.drawable.logo).setCustomContentView(this.smallView).setCustomBigContentView(this.bigView).build();
        } else {
            this.notification = new NotificationCompat.Builder(this.context, null).setSmallIcon(R.drawable.logo).setWhen(System.currentTimeMillis()).setCustomContentView(this.smallView).setCustomBigContentView(this.bigView).build();
        }
        Notification notification = this.notification;
        // The flags are set on the built object itself, so they go with every later notify and
        // startForeground call.
        notification.flags = 2;
    }

    /**
     * Creates a channel whose sound is cleared, so posting or updating the notification plays no
     * sound on API 26 and later.
     */
    @TargetApi(26)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setSound(null, null);
        this.notificationManager.createNotificationChannel(channel);
    }

    /**
     * RemoteViews edits only show once notify re-posts the notification. When AudioPlayer.getInstance(context).isPlaying()
     * is true, both views show the pause icon; otherwise they show the start icon.
     */
    private void refreshNotification() {
        if (this.notification == null) {
            return;
        }
        if (AudioPlayer.getInstance(this.context).isPlaying()) {
            this.bigView.setImageViewResource(R.id.iv_player_notification_controller, R.drawable.ic_notification_player_pause);
            this.smallView.setImageViewResource(R.id.iv_player_notification_small_controller, R.drawable.ic_small_notification_player_pause);
        } else {
            this.bigView.setImageViewResource(R.id.iv_player_notification_controller, R.drawable.ic_notification_player_start);
            this.smallView.setImageViewResource(R.id.iv_player_notification_small_controller, R.drawable.ic_small_notification_player_start);
        }
        this.notificationManager.notify(NOTIFICATION_ID, this.notification);
    }

    /**
     * Uses the built notification as the foreground notification. It then adds playbackListener so
     * that started, paused and error events re-post the icons. Nothing happens if notification is
     * null.
     */
    public void promoteToForeground(PlayerService service) {
        if (this.notification != null) {
            service.startForeground(NOTIFICATION_ID, this.notification);
            PlayerCallbackGroup.getInstance().addListener(this.playbackListener);
        }
    }

    /**
     * Passing true also removes the notification shown by startForeground.
     */
    public void removeFromForeground(PlayerService service) {
        service.stopForeground(true);
    }

    /**
     * The text edits change only the RemoteViews and are not posted here. They appear with the
     * next notify, such as the one after the cover loads.
     */
    public void updateMetadata(String bookId, String name, String chapter, String coverLink) {
        this.bookId = bookId;
        this.smallView.setTextViewText(R.id.tv_player_notification_small_name, name);
        this.bigView.setTextViewText(R.id.tv_player_notification_name, name);
        this.smallView.setTextViewText(R.id.tv_player_notification_small_author, chapter);
        this.bigView.setTextViewText(R.id.tv_player_notification_author, chapter);
        // Glide loads the cover asynchronously. When the bitmap is ready, it is put into the big
        // view and the notification is re-posted, which also shows the new text.
        Glide.with(this.context).asBitmap().load(coverLink).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (PlayerNotification.this.notification != null) {
                    PlayerNotification.this.bigView.setImageViewBitmap(R.id.iv_player_notification_cover, resource);
                    PlayerNotification.this.notificationManager.notify(PlayerNotification.NOTIFICATION_ID, PlayerNotification.this.notification);
                }
            }
        });
    }

    public void setControlCallback(NotificationControlListener callback) {
        this.controlCallback = callback;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    /**
     * Posts the notification and registers the receiver unless it is already registered, so
     * repeated calls register it only once.
     */
    public void show() {
        if (this.notification != null) {
            this.notificationManager.notify(NOTIFICATION_ID, this.notification);
            if (!this.registered) {
                // Only the app's own notification may send these actions.
                this.context.registerReceiver(this.receiver, this.intentFilter, this.context.getPackageName() + ".permission.BROADCAST", null);
            }
            this.registered = true;
        }
    }

    /**
     * Cancels the notification and removes the playback listener before unregistering. Any
     * exception from these steps is caught, and the finally block clears registered, so a later
     * show registers again.
     */
    public void hide() {
        this.notificationManager.cancel(NOTIFICATION_ID);
        try {
            PlayerCallbackGroup.getInstance().removeListener(this.playbackListener);
            this.context.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.registered = false;
        }
    }

    /**
     * Returns quietly when the statusbar service is missing. Reflection failures are printed and
     * then ignored.
     */
    public void collapseStatusBar() {
        Object status = this.context.getSystemService("statusbar");
        if (status == null) {
            return;
        }
        // StatusBarManager is hidden API; its collapse method was renamed after API 16
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = Build.VERSION.SDK_INT <= 16 ? statusbarManager.getMethod("collapse", new Class[0]) : statusbarManager.getMethod("collapsePanels", new Class[0]);
            collapse.setAccessible(true);
            collapse.invoke(status, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status bar is collapsed first, and then the app's own launch intent is started with
     * fixed flags.
     */
    private void openPlayer() {
        collapseStatusBar();
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        intent.setFlags(270532608);
        this.context.startActivity(intent);
    }

    /**
     * Chooses pause or play from the state at the moment of the tap. refreshNotification then
     * reads the player state again to pick the icon. Nothing happens if no control callback is
     * set.
     */
    private void handleControlAction() {
        if (this.controlCallback != null) {
            if (AudioPlayer.getInstance(this.context).isPlaying()) {
                this.controlCallback.onPause();
            } else {
                this.controlCallback.onPlay();
            }
            refreshNotification();
        }
    }

    /**
     * Both group actions open the player, and both next actions call onNext. If no control
     * callback is set, every transport action is ignored.
     */
    @Override
    public void onNotificationAction(String action) {
        switch (action) {
            case ACTION_CONTROL_PLAYER:
                handleControlAction();
                break;
            case ACTION_ADD_FIFTEEN:
                if (this.controlCallback != null) {
                    this.controlCallback.onFastForward();
                }
                break;
            case ACTION_LESS_FIFTEEN:
                if (this.controlCallback != null) {
                    this.controlCallback.onRewind();
                }
                break;
            case ACTION_NEXT:
                if (this.controlCallback != null) {
                    this.controlCallback.onNext();
                }
                break;
            case ACTION_PREVIOUS:
                if (this.controlCallback != null) {
                    this.controlCallback.onPrevious();
                }
                break;
            case ACTION_GROUP:
                openPlayer();
                break;
            case ACTION_SMALL_GROUP:
                openPlayer();
                break;
            case ACTION_SMALL_CONTROL_PLAYER:
                handleControlAction();
                break;
            case ACTION_SMALL_NEXT:
                if (this.controlCallback != null) {
                    this.controlCallback.onNext();
                }
                break;
            // Collapses the panel and reports the close. If a service exists, it is paused and
            // then released.
            case ACTION_SMALL_CLOSE:
                collapseStatusBar();
                TrackingNotifier.getInstance().notifyPlayerClosed();
                if (PlayerServiceManager.getInstance().getService() != null) {
                    PlayerServiceManager.getInstance().getService().pause();
                    PlayerServiceManager.getInstance().release();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only onStarted, onPaused and onError re-post the notification. The other events are left
     * empty on purpose, so those events do not change the icon.
     */
    private PlayerListener playbackListener = new PlayerListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onBufferingUpdate(int progress) {
        }

        @Override
        public void onStarted() {
            PlayerNotification.this.refreshNotification();
        }

        @Override
        public void onPaused() {
            PlayerNotification.this.refreshNotification();
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onError() {
            PlayerNotification.this.refreshNotification();
        }
    };
}
