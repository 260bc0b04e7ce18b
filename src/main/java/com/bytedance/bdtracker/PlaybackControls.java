/*
 * Two-call contract for starting and stopping something that runs over time.
 */
package com.bytedance.bdtracker;

public interface PlaybackControls {
    /**
     * 启动
     */
    void start();

    /**
     * 停止
     */
    void stop();
}
