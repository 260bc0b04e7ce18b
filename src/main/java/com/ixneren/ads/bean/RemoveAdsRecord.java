/*
 * Serializable record of ad-removal state: per string key, the list of chapter ids whose ads were
 * removed; a flag for the current chapter; and per string key, a recorded sixth-chapter id.
 */
package com.ixneren.ads.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveAdsRecord implements Serializable {
    private Map<String, List<String>> removeAdChapters = new HashMap<>();//已经去除广告的章节集合
    private boolean removeCurrentChapterAd;//是否去除当前章节广告
    private Map<String, String> sixthChapterId = new HashMap<>(); //第六章章节id记录

    public Map<String, String> getSixthChapterId() {
        return sixthChapterId;
    }

    /**
     * Both map setters replace the map wholesale and accept null. After null is set, the matching
     * getter returns null instead of an empty map.
     */
    public void setSixthChapterId(Map<String, String> sixthChapterId) {
        this.sixthChapterId = sixthChapterId;
    }

    public Map<String, List<String>> getRemoveAdChapters() {
        return removeAdChapters;
    }

    public void setRemoveAdChapters(Map<String, List<String>> removeAdChapters) {
        this.removeAdChapters = removeAdChapters;
    }

    public boolean isRemoveCurrentChapterAd() {
        return removeCurrentChapterAd;
    }

    public void setRemoveCurrentChapterAd(boolean removeCurrentChapterAd) {
        this.removeCurrentChapterAd = removeCurrentChapterAd;
    }
}
