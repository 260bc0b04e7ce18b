/*
 * Singleton listener list that forwards book-playing and player-closed events to every registered
 * TrackingListener. Each listener is called in turn while the list's lock is held, so a slow
 * listener delays the ones after it.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public class TrackingNotifier extends ListenerList<TrackingListener> {

    private static volatile TrackingNotifier instance;

    private TrackingNotifier() {

    }

    public static TrackingNotifier getInstance() {
        if (instance == null) {
            // Creation locks on PlayerCallbackGroup.class, shared with RefreshNotifier. The
            // volatile field keeps the second null check reliable across threads.
            synchronized (PlayerCallbackGroup.class) {
                if (instance == null) {
                    instance = new TrackingNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 通知开始播放
     */
    public void notifyBookPlaying(Context context, String bookId, String coverUrl) {
        synchronized (listeners) {
            for (TrackingListener trackingListener : listeners) {
                trackingListener.onBookPlaying(context, bookId, coverUrl);
            }
        }
    }

    /**
     * 通知播放器关闭
     */
    public void notifyPlayerClosed() {
        // Tells every listener under the same lock as notifyBookPlaying.
        synchronized (listeners) {
            for (TrackingListener trackingListener : listeners) {
                trackingListener.onPlayerClosed();
            }
        }
    }
}
