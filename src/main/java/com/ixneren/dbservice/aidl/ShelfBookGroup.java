package com.ixneren.dbservice.aidl;

import com.ixneren.dbservice.db.DaoManager;
import com.ixneren.dbservice.entity.IBook;

import java.io.Serializable;
import java.util.List;

/**
 * Entity of table SHELF_BOOK_GROUP: a named group of shelf books. Its books are the SHELF_BOOK rows
 * whose GROUP_ID is this group's id.
 */
public class ShelfBookGroup implements Serializable, IBook {
    private String groupId;
    private String groupName;
    private Long groupCreateTime;
    // resolved on first access, not stored in the table nor sent as JSON
    private transient List<ShelfBook> books;

    public ShelfBookGroup() {
    }

    public ShelfBookGroup(String groupId, String groupName, Long groupCreateTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupCreateTime = groupCreateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getGroupCreateTime() {
        return groupCreateTime;
    }

    public void setGroupCreateTime(Long groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    /**
     * The group's books as stored now.
     */
    public List<ShelfBook> getDataBaseBooks() {
        return DaoManager.getShelfBookDao().findByGroupId(groupId);
    }

    /**
     * The group's books, read from the database once and then kept.
     */
    public synchronized List<ShelfBook> getBooks() {
        if (books == null) {
            books = getDataBaseBooks();
        }
        return books;
    }

    /**
     * The latest reading time among the group's books.
     */
    @Override
    public Long getLastReadTime() {
        Long last = null;
        for (ShelfBook book : getBooks()) {
            Long time = book.getLastReadTime();
            if (time != null && (last == null || time > last)) {
                last = time;
            }
        }
        return last;
    }
}
