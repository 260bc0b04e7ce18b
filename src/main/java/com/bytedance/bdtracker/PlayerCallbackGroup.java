/*
 * Single shared broadcaster that AudioPlayer uses to tell registered PlayerListeners about
 * playback events. Each notify method locks the inherited listeners collection and calls every
 * listener in turn on the caller's thread, so a slow listener delays the player and any other
 * notification waiting for that lock.
 */
package com.bytedance.bdtracker;

/**
 * 音频播放回调集合
 */
public class PlayerCallbackGroup extends ListenerList<PlayerListener> {

    private PlayerCallbackGroup() {
    }

    /**
     * Volatile so getInstance's unlocked check sees a fully built instance.
     */
    private static volatile PlayerCallbackGroup instance;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static PlayerCallbackGroup getInstance() {
        if (instance == null) {
            synchronized (PlayerCallbackGroup.class) {
                if (instance == null) {
                    instance = new PlayerCallbackGroup();
                }
            }
        }
        return instance;
    }


    /**
     * 通知正在准备数据
     */
    public void notifyPrepared() {
        // AudioPlayer calls this right after prepareAsync, so it signals that preparation has
        // begun, not finished.
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onPrepared();
            }
        }
    }

    /**
     * 通知已经开始播放
     */
    public void notifyStarted() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onStarted();
            }
        }
    }

    /**
     * 通知已经暂停
     */
    public void notifyPaused() {
        // Also sent by AudioPlayer.stop, so listeners see paused when a source is stopped or
        // replaced.
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onPaused();
            }
        }
    }

    /**
     * 通知播放完成
     */
    public void notifyCompleted() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onCompleted();
            }
        }
    }

    /**
     * 开始缓存
     */
    public void notifyBufferingStart() {
        // Only sent for buffering starts more than 200 ms after playback start or the previous
        // buffering end.
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onBufferingStart();
            }
        }
    }

    /**
     * 播放缓存完成
     */
    public void notifyBufferingEnd() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onBufferingEnd();
            }
        }
    }

    /**
     * 通知缓存进度
     */
    public void notifyBufferingUpdate(int percent) {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onBufferingUpdate(percent);
            }
        }
    }

    /**
     * 通知播放错误
     */
    public void notifyError() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onError();
            }
        }
    }

}
