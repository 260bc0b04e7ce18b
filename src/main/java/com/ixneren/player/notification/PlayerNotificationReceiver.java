package com.ixneren.player.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts of the player notification's buttons and hands their action on.
 */
public class PlayerNotificationReceiver extends BroadcastReceiver {

    private final NotificationActionListener listener;

    public PlayerNotificationReceiver(NotificationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            listener.onNotificationAction(intent.getAction());
        }
    }
}
