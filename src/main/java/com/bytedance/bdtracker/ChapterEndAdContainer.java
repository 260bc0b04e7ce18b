/*
 * Chapter-end ad parameters: the base container plus a width, 0 until set.
 */
package com.bytedance.bdtracker;

/**
 * 章末广告请求参数
 */
public class ChapterEndAdContainer extends AdContainerBase {

    private int width;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
