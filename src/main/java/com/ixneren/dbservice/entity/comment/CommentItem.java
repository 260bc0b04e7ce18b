package com.ixneren.dbservice.entity.comment;

import java.util.List;

/**
 * One page of a book's comments: the comments, the total count and whether the server lets the
 * comment block show (showStatus 0 = hidden).
 */
public class CommentItem {
    private int count;
    private int showStatus;
    private List<CommentBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
        this.data = data;
    }
}
