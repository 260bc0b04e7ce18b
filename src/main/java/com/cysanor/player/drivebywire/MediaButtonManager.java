/*
 * Lazily created singleton that directs the system's media-button events to DriveByWireReceiver in
 * this app's package through AudioManager. register starts that routing and unregister stops it,
 * and both use the ComponentName built at construction.
 */
package com.cysanor.player.drivebywire;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

/**
 * 功能描述 : 车载中控功能
 */

public class MediaButtonManager {

    private static volatile MediaButtonManager instance;
    private Context context;
    private AudioManager audioManager;
    private ComponentName receiverName;

    private MediaButtonManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        receiverName = new ComponentName(this.context.getPackageName(), DriveByWireReceiver.class.getName());
    }

    /**
     * Double-checked locking on a volatile field creates one instance. Only the context from the
     * first call is kept; later contexts are ignored.
     */
    public static MediaButtonManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaButtonManager.class) {
                if (instance == null) {
                    instance = new MediaButtonManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册 BroadcastReceiver
     */
    public void register() {
        audioManager.registerMediaButtonEventReceiver(receiverName);
    }

    /**
     * 解绑定 BroadcastReceiver
     */
    public void unregister() {
        audioManager.unregisterMediaButtonEventReceiver(receiverName);
    }

}
