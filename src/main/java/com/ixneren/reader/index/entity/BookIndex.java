/*
 * Plain bean for one book entry in a board listing: id, title, author, cover, count, link and
 * description, plus its position in a board and that board's id and name. Callers fill it through
 * setters. equals and hashCode look only at the id.
 */
package com.ixneren.reader.index.entity;

import android.support.annotation.RequiresApi;

import java.util.Objects;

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

    /**
     * The title field is exposed through the tag-name accessor pair. Cover and url are likewise
     * exposed through the tag image and tag URL pairs below.
     */
    public String getTagName() {
        return title;
    }

    public void setTagName(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTagImgUrl() {
        return cover;
    }

    public void setTagImgUrl(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTagUrl() {
        return url;
    }

    public void setTagUrl(String url) {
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
    // 在板块中的位置
    private int position;
    // 所属板块
    private String boardId;
    private String boardName;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BookIndex) {
            // Example: ids 7 and 7 give true, and 7 and 8 give false; instanceof is false for
            // null, so null falls through to the identity check and also gives false.
            return id != 0 && id == ((BookIndex) obj).getId();
        }
        return super.equals(obj);
    }

    /**
     * Objects.hash needs API level 19, hence the annotation; hashing only id keeps hashCode
     * consistent with equals.
     */
    @RequiresApi(api = 19)
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
