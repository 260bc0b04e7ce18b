package com.bytedance.bdtracker;

/**
 * 穿山甲广告各类回调的共同类型，AdSdkManager.showAd 按广告容器类型把它转成对应的回调
 */
public interface TtAdListener {
}
