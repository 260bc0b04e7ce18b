package com.ixneren.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixneren.push.jg.JPushManager;
import com.ixneren.reader.ui.FlashActivity;
import com.ixneren.reader.ui.MessageCenterActivity;

/**
 * Turns received push messages into notifications and opens their targets. A message's action data
 * is either a web address (opened in the web page) or an activity name (opened by FrameActivity);
 * an in-app message opens the message center.
 */
public class PushHelper {

    public enum PushProvider {
        JPush
    }

    public enum PushType {
        Message, Notification, StandInsideMessage
    }

    /**
     * A custom message: shown as a notification that opens its action.
     */
    public static void handleMessage(Context context, PushProvider provider, PushType type, String msgId,
                                     String notificationType, String title, String message, String actionData) {
        notify(context, msgId, title, message, createOpenIntent(context, provider, type, msgId, actionData));
    }

    /**
     * An in-app message: shown as a notification that opens the message center.
     */
    public static void handleInsideMessage(Context context, PushType type, String msgId, String title,
                                           String message, String pageType, String pageValue) {
        notify(context, msgId, title, message, createInsideIntent(context));
    }

    /**
     * The intent that starts the app at the message's action; reports the opening to the provider.
     */
    public static Intent createOpenIntent(Context context, PushProvider provider, PushType type, String msgId,
                                          String actionData) {
        if (provider == PushProvider.JPush && type == PushType.Notification) {
            JPushManager.reportNotificationOpened(context, msgId);
        }
        Intent intent = new Intent(context, FlashActivity.class);
        if (!TextUtils.isEmpty(actionData)) {
            intent.putExtra(actionData.startsWith("http") ? "url" : "other_activity", actionData);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void openInsideMessage(Context context, PushType type, String msgId, String title,
                                         String message, String pageType, String pageValue) {
        context.startActivity(createInsideIntent(context));
    }

    private static Intent createInsideIntent(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Posts on the channel JPushManager creates (named by the package).
     */
    private static void notify(Context context, String msgId, String title, String message, Intent target) {
        int id = msgId != null ? msgId.hashCode() : (int) System.currentTimeMillis();
        PendingIntent pending = PendingIntent.getActivity(context, id, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
