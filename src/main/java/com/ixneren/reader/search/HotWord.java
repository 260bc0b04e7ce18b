/*
 * Plain holder for a search hot word: an id, its text, a type, and its place among the words shown
 * this time.
 */
package com.ixneren.reader.search;

/**
 * 搜索热词
 */
public class HotWord {

    private String id;
    private String text;
    private int type;
    private int position; // 在本次展示的热词中的位置

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
