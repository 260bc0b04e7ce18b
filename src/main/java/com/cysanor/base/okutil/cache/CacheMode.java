/*
 * Cache policy options; NO_CACHE is the only value and OkGo's default.
 */
package com.cysanor.base.okutil.cache;

/**
 * 缓存模式：NO_CACHE 表示每次都走网络，不读写缓存
 */
public enum CacheMode {
    NO_CACHE
}
