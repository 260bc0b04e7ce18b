/*
 * Exposes its app key and slot map only through getters; the map is returned itself, not copied.
 */
package com.ixneren.ads.bean;

import java.util.Map;

/**
 * 一个广告SDK的配置: appKey 和 广告位id -> SDK代码位id.
 */
public class ADBean {
    private String appKey;
    private Map<String, String> ads;

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getAds() {
        return ads;
    }
}
