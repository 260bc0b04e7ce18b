package com.ixneren.dbservice.entity.comment;

import java.io.Serializable;
import java.util.List;

/**
 * Entity of table CHAPTER_COMMENT: the cached comments of one chapter. data holds the comment
 * list as JSON; commentBeanList is the parsed list when a parser has filled it.
 */
public class CommentBeanForDB implements Serializable {
    private long id;
    private String bookId;
    private String chapterId;
    private int count;
    private String data;
    private transient List<CommentBean> commentBeanList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<CommentBean> getCommentBeanList() {
        return commentBeanList;
    }

    public void setCommentBeanList(List<CommentBean> commentBeanList) {
        this.commentBeanList = commentBeanList;
    }
}
