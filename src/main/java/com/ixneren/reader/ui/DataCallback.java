package com.ixneren.reader.ui;

import java.util.List;

/**
 * 同步数据回调
 */
public interface DataCallback {

    /**
     * 可调用adapter的notify方法
     */
    void onRefresh();

    /**
     * item第一次加载数据后
     * 可调用adapter的replace方法
     */
    void onDataLoaded(List<Object> data);
}
