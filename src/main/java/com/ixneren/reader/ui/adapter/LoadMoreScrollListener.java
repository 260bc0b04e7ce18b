/*
 * Watches a RecyclerView's scrolling and calls onReachBottom once scrolling stops after a
 * positive-dy scroll with the layout manager's last row on screen. onScrolled records the
 * direction of the latest scroll step, which onScrollStateChanged reads when the state turns idle.
 * Both find the last visible row through lastVisiblePosition.
 */
package com.ixneren.reader.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onReachBottom when an upward swipe comes to rest on the list's last row. It also passes
 * on scroll-state changes and scrolls, with the last visible position.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Taken from the sign of the latest dy, so a final step with dy 0 or below keeps the idle
     * check from firing.
     */
    private boolean scrollingUp;

    public abstract void onReachBottom();

    public void onScrollStateChange(RecyclerView recyclerView, int newState) {
    }

    public void onScrollChange(RecyclerView recyclerView, int newState, int position) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        onScrollStateChange(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Example: 20 items need a last visible position of 19 or more; with no layout manager
        // nothing fires.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingUp && manager != null
                && lastVisiblePosition(recyclerView) >= manager.getItemCount() - 1) {
            onReachBottom();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollingUp = dy > 0;
        onScrollChange(recyclerView, recyclerView.getScrollState(), lastVisiblePosition(recyclerView));
    }

    private static int lastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // The largest of the spans' last visible positions is kept; an empty array leaves -1.
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Other layout managers give -1, which passes the bottom check only when the item count is
        // 0.
        return -1;
    }
}
