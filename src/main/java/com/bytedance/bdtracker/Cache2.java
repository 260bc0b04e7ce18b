package com.bytedance.bdtracker;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 缓存抽象接口
 */
public interface Cache2 {
    /**
     * 从缓存中检索与提供的键对应的条目。
     *
     * @param key Cache key
     * @return {@link CacheEntry} 如果没命中缓存或不缓存，则为null
     */
    CacheEntry get(String key);

    /**
     * 在缓存中添加条目或替换现有条目。
     *
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    void put(String key, CacheEntry entry);

    /**
     * 清除缓存。
     */
    void clear();

    /**
     * 缓存条目的数据和元数据。
     */
    class CacheEntry {
        /**
         * Validator sent back when revalidating; may be null.
         */
        public String etag;

        /**
         * 响应数据
         */
        public byte[] data;

        /**
         * 头信息
         */
        public List<com.bytedance.sdk.adnet.core.Header> headerList;

        /**
         * 服务器基准时间
         */
        public long serverDate;

        public long ttl;

        public int version;

        /**
         * 软过期时间
         */
        public long softExpireTime;


        /**
         * 最长缓存时间
         */
        public long expireTime;

        /**
         * HTTP response headers.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * 如果缓存条目已过期，则为true，否则为false。
         */
        public boolean isExpired() {
            // Compared against wall-clock milliseconds. The comparison is strict, so an entry
            // whose expireTime equals the current millisecond still counts as live.
            return this.expireTime < System.currentTimeMillis();
        }

        /**
         * 如果缓存条目已软过期，则为true，否则为false。
         */
        public boolean isSoftExpired() {
            // Same strict wall-clock comparison as isExpired, but against the soft deadline
            // instead of the hard one.
            return this.softExpireTime < System.currentTimeMillis();
        }
    }
}
