/*
 * Callback that receives any number of int event codes in a single varargs call.
 */
package com.bytedance.bdtracker;

/**
 * 一个简单的事件监听器
 */

public interface IntArrayListener {

    void onEvents(int... events);
}
