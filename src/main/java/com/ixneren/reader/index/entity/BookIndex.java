package com.ixneren.reader.index.entity;

import android.support.annotation.RequiresApi;

import java.util.Objects;

/**
 * Fields start at 0 or null, and no setter checks its input.
 */
public class BookIndex {

    private int id;
    private String title;
    private String author;
    private String cover;
    private int count;
    private String url;
    private String description;

    public BookIndex() {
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Equality rests on id alone. Two BookIndex objects match only when both hold the same
     * non-zero id, so an id of 0 never matches any BookIndex. Any other type falls back to
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BookIndex) {
            return id != 0 && id == ((BookIndex) obj).getId();
        }
        return super.equals(obj);
    }

    /**
     * Objects.hash exists only from API 19, hence the annotation.
     */
    @RequiresApi(api = 19)
    @Override
    public int hashCode() {
        return Objects.hash(id, title, author, cover, count);
    }
}
