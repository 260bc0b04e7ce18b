/*
 * Shows one download notification built from a RemoteViews layout. The single instance, which
 * holds the application context, creates a low-importance channel on Android O and later. show()
 * remembers the layout and posts the start text. update() changes the text and reuses those views
 * or rebuilds them from the remembered layout; it does nothing if show() never ran. Every post
 * uses the same id, so each one replaces the last.
 */
package com.ixneren.reader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.mianfeia.book.R;

/**
 * The notification that shows an app download: its text follows the progress, and once the
 * download ends a tap runs the given intent (install).
 */
public class DownloadNotifier {

    /**
     * A fixed id makes each notify() replace the visible notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 0x2001;
    private static final String CHANNEL_ID = "download";

    private static DownloadNotifier instance;

    private final Context context;
    private final NotificationManager manager;
    private RemoteViews views;
    private int layoutId;

    public static synchronized DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new DownloadNotifier(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; posting there needs the channel to exist first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.txt_download_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows the notification with the given layout (a text view with id notify_text). */
    public void show(int layoutId) {
        this.layoutId = layoutId;
        views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(R.id.notify_text, context.getString(R.string.txt_download_start));
        notifyViews(null);
    }

    /** Sets the text; a non-null intent is run when the notification is tapped. */
    public void update(String text, Intent intent) {
        if (views == null) {
            // A layoutId of 0 means show() was never called, so there is no layout to rebuild
            // from.
            if (layoutId == 0) {
                return;
            }
            views = new RemoteViews(context.getPackageName(), layoutId);
        }
        views.setTextViewText(R.id.notify_text, text);
        notifyViews(intent);
    }

    private void notifyViews(Intent intent) {
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContent(views)
                .setOnlyAlertOnce(true)
                .setAutoCancel(intent != null);
        if (intent != null) {
            // FLAG_UPDATE_CURRENT swaps in the newest intent's extras under request code 0. The
            // immutability flag exists from API 23 and is required from API 31.
            int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
