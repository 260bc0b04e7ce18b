/*
 * Stacks a RecyclerView with a vertical LinearLayoutManager inside a SwipeRefreshLayout and
 * forwards pull-to-refresh and end-of-list events to one OnRecyclerRefreshListener. Paging state
 * is kept in pages, pageNo, noMore and loadingMore. The caller reports each loaded page with
 * setPageInfo, asks getPageIndex for the next number, and wraps each load in startLoadMore and
 * finishLoadMore, or showNoMore when nothing is left. While loadingMore is set, the scroll
 * listener does not ask for another page. Footer states are pushed to the adapter given to
 * setAdapter.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cysanor.voicebook.common.adapter.BaseEasyAdapter;

/**
 * RecyclerView in a pull-to-refresh layout that loads page after page: when the list is scrolled
 * to its end and more pages are left, the listener's onLoadMore is called.
 */
public class EasyRecyclerView extends FrameLayout {

    public interface OnRecyclerRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private OnRecyclerRefreshListener refreshListener;
    private BaseEasyAdapter adapter;
    /**
     * With the defaults pages 1 and pageNo 1, noMore is still false, so more data is reported
     * until setPageInfo is called.
     */
    private int pages = 1;
    private int pageNo = 1;
    private boolean noMore = false;
    /**
     * Set by startLoadMore and cleared by finishLoadMore or showNoMore; it is what stops repeated
     * onLoadMore calls during one load.
     */
    private boolean loadingMore = false;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                // The spinner is hidden as soon as onRefresh returns, without waiting for the data
                // to arrive.
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // Only downward scrolls (dy > 0) of a linear list with a listener can ask for
                // more.
                if (dy <= 0 || !(manager instanceof LinearLayoutManager) || refreshListener == null) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // Example with 20 items: last visible 19 ≥ 19 asks for a page. This fires on every
                // such scroll event until the listener calls startLoadMore.
                if (last >= manager.getItemCount() - 1 && hasMoreData() && !loadingMore) {
                    refreshListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getmRv_recycler() {
        return recyclerView;
    }

    public void setAdapter(BaseEasyAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Number of pages and the number of the page last loaded.
     */
    public void setPageInfo(String pages, String pageNo) {
        // parseInt throws NumberFormatException on null or non-numeric text. Example: pages "5"
        // and pageNo "5" set noMore; "2" of "5" leaves more to load.
        this.pages = Integer.parseInt(pages);
        this.pageNo = Integer.parseInt(pageNo);
        noMore = this.pageNo >= this.pages;
    }

    /**
     * Number of the next page to load.
     */
    public String getPageIndex() {
        // Example: after page 2 was reported this returns "3"; before any setPageInfo it returns
        // "2".
        return String.valueOf(pageNo + 1);
    }

    public boolean hasMoreData() {
        return !noMore;
    }

    public void startLoadMore() {
        loadingMore = true;
        // The footer shows loading only when pages remain; loadingMore is set either way.
        if (adapter != null && hasMoreData()) {
            adapter.setFooterState(BaseEasyAdapter.FooterState.LOADING);
        }
    }

    public void finishLoadMore() {
        // Leaves the footer as it is and clears only the guard, so the next scroll to the end can
        // load again.
        loadingMore = false;
    }

    public void showNoMore() {
        // noMore stays set until a later setPageInfo works it out again.
        noMore = true;
        loadingMore = false;
        if (adapter != null) {
            adapter.setFooterState(BaseEasyAdapter.FooterState.NO_MORE);
        }
    }

    public void scrollToItem(int position) {
        recyclerView.scrollToPosition(position);
    }
}
