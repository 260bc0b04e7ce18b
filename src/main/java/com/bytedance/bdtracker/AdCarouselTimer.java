/*
 * Three callbacks: load the next ad now, after a delay, or deliver a loaded one.
 */
package com.bytedance.bdtracker;

/**
 * 广告轮播：加载失败时立即请求下一条，加载成功时回传广告，或在指定毫秒后请求下一条
 */
public interface AdCarouselTimer {

    void loadNext();

    void loadNext(long delay);

    void onLoaded(Object ad);
}
