package com.ixneren.ads.view;

/**
 * 书架广告容器; AdCallBack 是 BookShelfAdUtils.loadAd 可带的回调类型.
 */
public class AdContainerView {

    public interface AdCallBack {
    }
}
