/*
 * A Handler that holds its callback only weakly, so queued messages do not keep the callback
 * alive. Messages are passed on while the callback is still reachable and dropped once it has been
 * collected.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference<MessageCallback> listenerRef;

    public WeakHandler(MessageCallback listener) {
        // With no Looper given, the handler uses the current thread's Looper.
        super();

        this.listenerRef = new WeakReference<>(listener);
    }

    public WeakHandler(Looper looper, MessageCallback listener) {
        super(looper);

        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback listener = listenerRef.get();
        // Messages arriving after the callback is collected, and null messages, are silently
        // dropped.
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
