/*
 * Bean for one clickable listing item: id, title, author, cover image, summary text and a jump
 * target URL. Each field's getter and setter carry different names, so pair them by the field they
 * touch.
 */
package com.ixneren.reader.index.entity;

public class IndexItem {

    private int id;
    private String title;
    private String author;
    private String cover;
    private String summary;

    public IndexItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Pairs by field: title uses getName/setName, cover uses getImageUrl/setImg, summary uses
     * getDescription/setText, and targetUrl uses getActionUrl/setTargetUrl.
     */
    public String getName() {
        return title;
    }

    public void setName(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return cover;
    }

    public void setImg(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return summary;
    }

    public void setText(String summary) {
        this.summary = summary;
    }

    // 点击跳转地址
    private String targetUrl;

    public String getActionUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
