package com.bytedance.bdtracker;

/**
 * 加载视图的接口，其封装了展示和隐藏加载组件的方法
 */
public interface LoadingView {
    /**
     * 展示加载视图的方法
     */
    void showLoading();

    /**
     * 隐藏加载视图的方法
     */
    void hideLoading();
}
