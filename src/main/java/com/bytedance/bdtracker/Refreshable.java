package com.bytedance.bdtracker;

/**
 * 定义可刷新组件的通用行为。
 */

public interface Refreshable {
    /**
     * 刷新
     */
    void refresh();
}
