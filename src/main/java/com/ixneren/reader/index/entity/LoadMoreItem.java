/*
 * state is a public field, so it can be set on its own, while update changes state and item
 * together.
 */
package com.ixneren.reader.index.entity;

/**
 * 列表末尾的加载更多项，记录状态和它前面的最后一条数据。
 * state：0 隐藏，1 加载中，2 加载失败，3 没有更多
 */
public class LoadMoreItem {

    public int state;

    private Object item;

    public LoadMoreItem(int state, Object item) {
        this.state = state;
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public void update(int state, Object item) {
        this.state = state;
        this.item = item;
    }
}
