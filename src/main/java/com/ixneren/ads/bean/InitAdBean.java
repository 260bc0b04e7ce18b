package com.ixneren.ads.bean;

/**
 * 一个广告SDK的启动开关, enabled 为 1 时开启.
 */
public class InitAdBean {
    private int enabled;

    public int getEnabled() {
        return enabled;
    }
}
