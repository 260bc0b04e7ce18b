/*
 * Singleton listener list whose notifyRefresh calls refresh on each registered Refreshable in turn
 * while holding the list's lock. Lazy creation locks on PlayerCallbackGroup.class, the same
 * monitor TrackingNotifier uses.
 */
package com.bytedance.bdtracker;

/**
 * 刷新通知提供者 所有放入监听组
 */

public class RefreshNotifier extends ListenerList<Refreshable> {

    private static volatile RefreshNotifier instance;

    private RefreshNotifier() {

    }

    public static RefreshNotifier getInstance() {
        if (instance == null) {
            synchronized (PlayerCallbackGroup.class) {
                if (instance == null) {
                    instance = new RefreshNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 通知所有监听刷新
     */
    public void notifyRefresh() {
        synchronized (listeners) {
            for (Refreshable refreshable : listeners) {
                refreshable.refresh();
            }
        }
    }
}
