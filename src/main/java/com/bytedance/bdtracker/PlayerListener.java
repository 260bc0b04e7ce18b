/*
 * Audio player state callbacks: prepare, start, pause, completion, buffering start and end,
 * buffering percent, and error.
 */
package com.bytedance.bdtracker;

/**
 * 音频播放状态监听，由 PlayerCallbackGroup 分发
 */
public interface PlayerListener {

    void onPrepared();

    void onStarted();

    void onPaused();

    void onCompleted();

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingUpdate(int percent);

    void onError();
}
