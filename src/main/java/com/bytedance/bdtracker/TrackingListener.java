package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Told when the player starts a chapter of a book, and when the player is closed.
 */
public interface TrackingListener {

    /**
     * 开始播放
     *
     * @param context
     * @param bookId
     * @param coverUrl
     */
    void onBookPlaying(Context context, String bookId, String coverUrl);

    /**
     * 播放器关闭
     */
    void onPlayerClosed();
}
