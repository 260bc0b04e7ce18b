/*
 * Base for ListView-style adapters. It keeps rows in a list and calls notifyDataSetChanged only
 * when a change really happened, while subclasses supply getView using the shared inflater.
 * Duplicate checks use the items' equals, so each element type decides what counts as the same
 * row.
 */
package com.cysanor.voicebook.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Public, so outside code can change it directly; such changes do not notify the view.
     */
    public List<T> items = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 添加多个 item
     *
     * @param newItems
     */
    public void addItems(List<T> newItems) {
        // Each new item is checked with contains against the whole list, so adding m items to n
        // costs about n×m comparisons. Items already present are skipped, and so are repeats
        // inside newItems after the first.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        boolean canAdd = false;
        for (T t : newItems) {
            if (!items.contains(t)) {
                items.add(t);
                canAdd = true;
            }
        }
        if (canAdd) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置 items
     *
     * @param newItems
     */
    public void setItems(List<T> newItems) {
        // Always notifies, even when both lists are empty, so passing null clears the list on
        // screen.
        items.clear();
        if (newItems != null && !newItems.isEmpty()) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加一个 item
     *
     * @param item
     */
    public void addItem(T item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一个 item
     *
     * @param item
     */
    public void removeItem(T item) {
        // remove returns false when the item was absent, which skips the notify.
        if (item != null && !items.isEmpty()
                && items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 删除多个 item
     *
     * @param items
     */
    public void removeItems(List<T> items) {
        // The parameter hides the field, so the body uses this.items for the adapter's own list.
        if (items == null || items.isEmpty() || items.isEmpty()) {
            return;
        }
        boolean canRemove = false;
        for (T item : items) {
            if (this.items.contains(item)) {
                // Removes only the first equal element.
                this.items.remove(item);
                canRemove = true;
            }
        }
        if (canRemove) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across inserts or removals.
        return position;
    }

    /**
     * Drops the context and inflater, so the adapter must not inflate rows after this.
     */
    public void release() {
        context = null;
        if (items != null) {
            items.clear();
        }
        inflater = null;
    }
}
