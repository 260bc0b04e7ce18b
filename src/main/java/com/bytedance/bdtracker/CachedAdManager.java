package com.bytedance.bdtracker;

/**
 * 可放入应用对象缓存（GlobalApp.registerObject）的广告 SDK 管理对象的共同类型
 */
public interface CachedAdManager {
}
