package com.ixneren.reader.index.entity;

/**
 * Plain data holder for one index entry. Every field keeps its default, 0 or null, until a setter
 * runs, and no setter checks its input.
 */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
