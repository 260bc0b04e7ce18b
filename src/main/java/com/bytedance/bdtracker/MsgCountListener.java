/*
 * Receives the count pushed by MsgCountDispatcher.
 */
package com.bytedance.bdtracker;

public interface MsgCountListener {
    void updateMsgCount(int count);
}
