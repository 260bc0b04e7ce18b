package com.bytedance.bdtracker;

import android.content.Context;

public class TrackingNotifier extends ListenerList<TrackingListener> {

    /**
     * volatile so the double-checked lock never publishes a half-built instance.
     */
    private static volatile TrackingNotifier instance;

    private TrackingNotifier() {

    }

    public static TrackingNotifier getInstance() {
        if (instance == null) {
            synchronized (PlayerCallbackGroup.class) {
                if (instance == null) {
                    instance = new TrackingNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 遍历后数据打点
     */
    public void dispatchTrack(Context context, String event, String value) {
        // Each listener gets the same arguments, in order, on the caller's thread while the list
        // is locked.
        synchronized (listeners) {
            for (TrackingListener trackingListener : listeners) {
                trackingListener.onBookPlaying(context, event, value);
            }
        }
    }

    /**
     * 通知即时存储
     */
    public void dispatchFlush() {
        // Flushes every listener under the same lock as dispatchTrack.
        synchronized (listeners) {
            for (TrackingListener trackingListener : listeners) {
                trackingListener.onPlayerClosed();
            }
        }
    }
}
