/*
 * Describes one recommended book on a ranking board, adding board type, rank, recommend count,
 * title, author, cover URL and click action on top of SearchBookItem. The class only stores and
 * returns values.
 */
package com.ixneren.reader.index.entity;

import com.ixneren.reader.search.SearchBookItem;

//排行榜推荐书籍的信息封装
public class BoardBookInfo extends SearchBookItem{
    //枚举标记
    private BoardType boardType;
    //排行
    private int rank;
    //推荐数
    private int count;
    //书名
    private String title;
    //作者
    private String author;
    //图片url
    private String imageUrl;
    //点击事件
    private String action;

    public BoardType getBoardType() {
        return boardType;
    }

    public void setBoardType(BoardType boardType) {
        this.boardType = boardType;
    }

    /**
     * Overrides the parent's rank accessors so that rank is kept in this class's own field; calls
     * to getRank and setRank on this type never reach SearchBookItem's versions.
     */
    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
