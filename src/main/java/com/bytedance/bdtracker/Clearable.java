package com.bytedance.bdtracker;

/**
 * Implemented by objects that hold internal resources to release on clear().
 */
public interface Clearable {

    /**
     * 清除内部资源
     */
    void clear();

}
