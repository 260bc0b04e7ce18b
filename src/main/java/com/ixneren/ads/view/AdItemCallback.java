package com.ixneren.ads.view;

/**
 * 列表中的广告被点击后回调, id 为该条广告数据的id.
 */
public interface AdItemCallback {
    void onClicked(int id);
}
