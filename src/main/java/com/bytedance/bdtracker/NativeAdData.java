/*
 * Read-only view of a native ad: its title, description, icon, source, image URLs, tag, template
 * id, app and button details. It also has display, click and unregister hooks, each bound to an
 * Android View.
 */
package com.bytedance.bdtracker;

import android.view.View;

import java.util.List;

/**
 * 原生广告数据：标题、描述、图标、来源、图片，以及展示与点击上报
 */
public interface NativeAdData {

    String getTitle();

    String getDesc();

    String getIcon();

    String getSource();

    List<String> getImgs();

    /**
     * 广告标签文字（如“广告”）
     */
    String getAdTag();

    /**
     * 广告样式模板 id，决定使用哪种展示样式
     */
    String getTemplateId();

    String getImageUrl2();

    String getButtonText();

    String getAppName();

    String getAppVersion();

    String getPrivacyUrl();

    /**
     * 广告展示到 view 上时调用（曝光）
     */
    void display(View view);

    void unregisterView(View view);

    /**
     * 用户点击了广告 view
     */
    void click(View view);
}
