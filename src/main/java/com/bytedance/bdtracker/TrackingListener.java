package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Receives tracking events. flush() asks the listener to store what it has tracked.
 */
public interface TrackingListener {

    /**
     * 标记
     *
     * @param context
     * @param event
     * @param value
     */
    void track(Context context, String event, String value);

    /**
     * 提交
     */
    void flush();
}
