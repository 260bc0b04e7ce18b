/*
 * Carries the requested width and height of a template (express) ad as plain fields with setters
 * and getters. Values are not converted, and unset ones stay 0.
 */
package com.bytedance.bdtracker;

/**
 * 模板广告请求参数：期望的模板宽高（dp）
 */
public class NativeExpressAdContainer extends AdContainerBase {

    private int expressHeight;
    private int expressWidth;

    public void setExpressHeight(int expressHeight) {
        this.expressHeight = expressHeight;
    }

    public int getExpressHeight() {
        return expressHeight;
    }

    public void setExpressWidth(int expressWidth) {
        this.expressWidth = expressWidth;
    }

    public int getExpressWidth() {
        return expressWidth;
    }
}
