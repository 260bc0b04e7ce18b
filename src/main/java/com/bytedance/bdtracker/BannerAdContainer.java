/*
 * Banner request parameters: the base container plus a width and a height, both 0 until set and
 * never range-checked.
 */
package com.bytedance.bdtracker;

/**
 * 横幅广告请求参数
 */
public class BannerAdContainer extends AdContainerBase {

    private int height;
    private int width;

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
