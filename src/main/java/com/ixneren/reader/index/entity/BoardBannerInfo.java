/*
 * Carries one carousel banner entry for a board: its image, click action, display type, position,
 * name and extra text, plus the id of the board it belongs to. It is a plain holder with no
 * validation. Some setters use names other than the getters that read them back, so each pair is
 * matched by field, not by name.
 */
package com.ixneren.reader.index.entity;

//轮播信息的封装
public class BoardBannerInfo {
    //id标记
    private int id;
    //图片URL
    private String imageUrl;
    //点击事件
    private String action;
    //枚举标记
    private BoardType showType;
    //位置
    private int position;
    //轮播名称
    private String name;

    private String subtitle;

    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Stores the value that getAction returns.
     */
    public void setAdUrl(String action) {
        this.action = action;
    }

    public BoardType getBoardType() {
        return showType;
    }

    public void setBoardType(BoardType showType) {
        this.showType = showType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the value that getName returns.
     */
    public void setBoardName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    //所属板块 id
    private String boardId;

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    @Override
    public String toString() {
        // Prints only id, imageUrl, action, showType, position and name; subtitle, extra and
        // boardId are left out.
        return "BoardBannerInfo{" +
                "id=" + id +
                ", imageUrl='" + imageUrl + '\'' +
                ", action='" + action + '\'' +
                ", showType=" + showType +
                ", position=" + position +
                ", name='" + name + '\'' +
                '}';
    }
}
