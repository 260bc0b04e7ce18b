package com.ixneren.reader.ui.view.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixneren.reader.ui.adapter.LoadMoreAdapter;

/**
 * Asks a LoadMoreAdapter for its next page when the list is scrolled down to its last row, as
 * long as it has more and is not loading already.
 */
public class PagingScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;

    public PagingScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (dy <= 0 || !(recyclerView.getAdapter() instanceof LoadMoreAdapter)
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LoadMoreAdapter<?> adapter = (LoadMoreAdapter<?>) recyclerView.getAdapter();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1 && adapter.isHasMore() && !adapter.isLoading()) {
            adapter.loadNextPage();
        }
    }
}
