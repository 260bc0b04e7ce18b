/*
 * Carries splash ad request settings: image width, image height and a display duration. Each is a
 * plain field with a setter and getter, defaulting to 0.
 */
package com.bytedance.bdtracker;

/**
 * 开屏广告请求参数：图片尺寸与展示时长（秒）
 */
public class SpreadAdContainer extends AdContainerBase {

    private int imageWidth;
    private int imageHeight;
    /**
     * Stored exactly as given; no unit conversion happens here.
     */
    private long showTime;

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getShowTime() {
        return showTime;
    }
}
