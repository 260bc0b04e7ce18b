/*
 * Describes one way to earn integral, such as a jump, a download or posting a comment, with its
 * links, ad slot ids, rewards and app details. The earnType code drives behavior: each static is*
 * predicate tests it against one fixed value from 1 to 6. getUnique uses two of these predicates
 * to choose the key that identifies the entry. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 默认的精彩活动内容
 */
public class EarnIntegralDataInfo implements Serializable {
    /**
     * Fixed so the serialization identity does not follow member changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Separate from id; read and written only through getIdx and setIdx, and printed last by
     * toString.
     */
    private int idx;

    private String advId;
    private String downUrl; //下载地址
    private String earnName;// 赚取途径
    private int earnType; // 赚取类型 1、跳转 2、下载 3、下载并打开应用 4轮播广告跳转
    private int id; // id
    private String logoUrl;// logo图片
    private String videoBanne; //banner条广告位
    private String videoUrl; //插屏广告位
    private int integral; // 获取赚取智能
    private int azIntegral; // 已安装获取的智能
    /**
     * A second code, separate from earnType; the predicates in this class test earnType only,
     * never this field.
     */
    private int earnContentType; // 赚取类型  0历史迁移至正常阅读计时鹅币，1阅读书籍（非小说），2阅读本站三国演义时长，3阅读本站非三国演义时长，4广告轮换,5发表评论
    private int earnTimeLong; // 赚取时长
    private String appSize;
    private String bak; // 赚取用户的体验步骤
    private String packageName;
    private String appName;

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getEarnName() {
        return earnName;
    }

    public void setEarnName(String earnName) {
        this.earnName = earnName;
    }

    public int getEarnType() {
        return earnType;
    }

    public void setEarnType(int earnType) {
        this.earnType = earnType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getVideoBanne() {
        return videoBanne;
    }

    public void setVideoBanne(String videoBanne) {
        this.videoBanne = videoBanne;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getAzIntegral() {
        return azIntegral;
    }

    public void setAzIntegral(int azIntegral) {
        this.azIntegral = azIntegral;
    }

    public int getEarnContentType() {
        return earnContentType;
    }

    public void setEarnContentType(int earnContentType) {
        this.earnContentType = earnContentType;
    }

    public int getEarnTimeLong() {
        return earnTimeLong;
    }

    public void setEarnTimeLong(int earnTimeLong) {
        this.earnTimeLong = earnTimeLong;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getBak() {
        return bak;
    }

    public void setBak(String bak) {
        this.bak = bak;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * Builds a key for this entry. Types 5 and 6 use the numeric id, for example id 42 gives "42".
     * Every other type uses downUrl. Appending "" means the result is never null: a null downUrl
     * yields the text "null".
     */
    public String getUnique(){
        if(isPostComment(earnType)|| isPostBookComment(earnType)){
            return String.valueOf(getId());
        }else{
            return getDownUrl() + "";
        }
    }

    @Override
    public String toString() {
        // Prints all 17 instance fields, idx last.
        return "EarnIntegralDataInfo{" +
                "advId='" + advId + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", earnName='" + earnName + '\'' +
                ", earnType=" + earnType +
                ", id=" + id +
                ", logoUrl='" + logoUrl + '\'' +
                ", videoBanne='" + videoBanne + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", integral=" + integral +
                ", azIntegral=" + azIntegral +
                ", earnContentType=" + earnContentType +
                ", earnTimeLong=" + earnTimeLong +
                ", appSize='" + appSize + '\'' +
                ", bak='" + bak + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", idx=" + idx +
                '}';
    }

    // 1 跳转
    public static boolean isSkip(int earnType) {
        // Each predicate is static and takes the code as a parameter, so it can classify a raw
        // earnType without an instance.
        return earnType == 1;
    }

    // 2 下载
    public static boolean isDownLoad(int earnType) {
        return earnType == 2;
    }

    // 3 下载并打开
    public static boolean isDownLoadOpen(int earnType) {
        return earnType == 3;
    }

    // 4 轮播广告跳转
    public static boolean isSkipAd(int earnType) {
        return earnType == 4;
    }

    // 5 发表评论
    public static boolean isPostComment(int earnType) {
        // Together with isPostBookComment, decides whether getUnique keys on id rather than
        // downUrl.
        return earnType == 5;
    }

    // 6 书籍的评论
    public static boolean isPostBookComment(int earnType) {
        return earnType == 6;
    }

}
