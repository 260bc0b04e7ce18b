package com.bytedance.bdtracker;

/**
 * 定义正在播放或正在听的接口
 */

public interface Playable {

    /**
     * play
     */
    void play();

    /**
     * pause
     */
    void pause();

    /**
     * get state
     * return true  playing
     * return false not playing
     */
    boolean isRunning();
}
