/*
 * Describes one board entry on the index page: its type, title, order, image, action, button text
 * and how many items to show. Equality and hashing use only id, so two items with the same id
 * count as the same board even when their type or text differ. For example, items with id 3 and
 * types TXT_TAG and BIG_BANNER are equal.
 */
package com.ixneren.reader.index.entity;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Objects;

//排行榜条目信息封装
public class BoardItem {
    //id标记，判断相等时使用
    private int id;
    //枚举标记
    private BoardType boardType;
    //显示文字
    private String title;
    //排序位置
    private int sortOrder;
    //图片URL
    private String imageUrl;
    //点击事件
    private String action;

    /**
     * Read by isShowTitle and written by setShowFlag.
     */
    private boolean enabled;
    //显示数量
    private int count;
    //文件描述
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BoardType getBoardType() {
        return boardType;
    }

    public void setBoardType(BoardType boardType) {
        this.boardType = boardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionUrl() {
        return action;
    }

    public void setActionUrl(String action) {
        this.action = action;
    }

    public boolean isShowTitle() {
        return enabled;
    }

    public void setShowFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubTitle() {
        return description;
    }

    public void setNameText(String description) {
        this.description = description;
    }

    public int getIndex() {
        // Index here means the sortOrder field, not a position in any list.
        return sortOrder;
    }

    public void setIndex(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    //按钮文字，如“更多”“换一批”
    private String actionName;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BoardItem) {
            BoardItem other = (BoardItem) obj;
            // Only ids are compared; null or any other type returns false, since instanceof is
            // false for null.
            if (other.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hashCode() {
        return Objects.hash(id);
    }

}
