/*
 * Keeps a list of listeners with no nulls and no duplicates, which subclasses walk to send out
 * events. Adding and removing both lock on the list itself.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听组：保存一组监听，子类遍历 listeners 分发通知
 */
public class ListenerList<T> {

    protected final List<T> listeners = new ArrayList<>();

    public void addListener(T listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // contains compares with equals, so a listener equal to one already in the list is not
            // added a second time.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(T listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
