package com.cysanor.player.drivebywire;

/**
 * 功能描述 : 车内中控callback方法
 */

public interface MediaKeyCallback {

    /**
     * 播放
     */
    void onPlayPause();

    /**
     * 下一首
     */
    void onNext();

    /**
     * 上一首
     */
    void onPrevious();

}
