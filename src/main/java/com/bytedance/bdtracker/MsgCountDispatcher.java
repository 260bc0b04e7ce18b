/*
 * Static fan-out of a message count to registered listeners, which are called in registration
 * order.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

public class MsgCountDispatcher {

    /**
     * register skips a listener already present (by equals). Listeners must not register or
     * unregister from inside updateMsgCount, or the for-each iterator throws
     * ConcurrentModificationException.
     */
    static List<MsgCountListener> listeners = new ArrayList<>();

    public static void register(MsgCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(MsgCountListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void notifyCount(int count) {
        notifyListeners(count);
    }

    public static void notifyListeners(int count) {
        for (MsgCountListener msgCountListener : listeners) {
            msgCountListener.updateMsgCount(count);
        }
    }
}
