/*
 * Groups BookIndex entries under an integer id; the item list starts null and is created lazily by
 * addItem.
 */
package com.ixneren.reader.index.entity;

import java.util.ArrayList;
import java.util.List;

public class IndexGroup {

    private int id;
    private List<BookIndex> items;

    public IndexGroup() {
    }

    public int getId() {
        return id;
    }

    /**
     * Despite its name, this setter writes the id field that getId returns.
     */
    public void setBoardId(int id) {
        this.id = id;
    }

    public List<BookIndex> getItems() {
        return items;
    }

    public void setItems(List<BookIndex> items) {
        this.items = items;
    }

    public void addItem(BookIndex item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);
    }

    /**
     * Returns 0 while no list exists yet, so callers need no null check.
     */
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
