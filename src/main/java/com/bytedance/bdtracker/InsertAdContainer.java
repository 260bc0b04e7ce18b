/*
 * Holds the request settings for an interstitial feed ad: an image width plus title and
 * description text colours. Each value is a plain field with its own setter and getter.
 */
package com.bytedance.bdtracker;

/**
 * 插页信息流广告请求参数：图片宽度与标题、描述文字颜色
 */
public class InsertAdContainer extends AdContainerBase {

    private int imageWidth;
    /**
     * Colour ints are stored exactly as given; nothing here checks or converts them, and unset
     * values stay 0.
     */
    private int titleColor;
    private int descColor;

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setDescColor(int descColor) {
        this.descColor = descColor;
    }

    public int getDescColor() {
        return descColor;
    }
}
