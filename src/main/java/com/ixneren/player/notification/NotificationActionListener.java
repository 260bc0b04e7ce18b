/*
 * A callback that receives the action string of a notification button.
 */
package com.ixneren.player.notification;

public interface NotificationActionListener {
    void onNotificationAction(String action);
}
