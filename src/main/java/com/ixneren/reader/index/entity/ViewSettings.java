/*
 * Serializable holder for three string settings: a draw flag, an activity URL and an image URL,
 * each written through its own setter.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 新年活动的展示设置（NewYearInfo 的 data）
 */
public class ViewSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    private String isDraw;
    private String activityUrl;
    private String imgUrl;

    public void setIsDraw(String isDraw) {
        this.isDraw = isDraw;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
