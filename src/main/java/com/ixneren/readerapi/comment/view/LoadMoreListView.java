/*
 * A ListView that asks its listener for the next page when scrolling stops on the last row, and
 * shows a progress footer while that page loads. onScroll records the row count,
 * onScrollStateChanged checks it when scrolling goes idle, and the loading flag blocks repeated
 * requests until the owner calls removeLoadMoreFooter.
 */
package com.ixneren.readerapi.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mianfeia.book.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{
    View footerView;
    Context context;
    ProgressBar progressBar;
    TextView loadMoreText;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context mainContext) {
        this.context = mainContext;
        // Inflated once per view; the same footer is added at the start of each load and removed
        // when the owner finishes.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_loading_more_layout, null, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.item_load_more_pg);
        loadMoreText = (TextView) footerView.findViewById(R.id.item_load_more_view);
        setOnScrollListener(this);
    }

    public void removeLoadMoreFooter() {
        removeFooterView(footerView);
        // Clearing the flag here is what allows the next idle scroll to request another page.
        loading = false;
    }

    private boolean loading;
    private OnLoadMoreListener listener;

    public void setListener(OnLoadMoreListener loadMoreListener) {
        this.listener = loadMoreListener;
    }

    private int totalItemCount;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once scrolling stops on the last item
        if (scrollState == SCROLL_STATE_IDLE && totalItemCount - 1 == getLastVisiblePosition()) {
            if (listener != null) {
                if (listener.canLoadMore() && !loading){
                    // The flag is set before onLoadMore runs, so another idle event cannot start a
                    // second load while one is pending.
                    loading = true;
                    addFooterView(footerView);
                    listener.onLoadMore();
                }
            }
		}
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping both references stops a detached list from calling back into its owner.
        setOnScrollListener(null);
        listener = null;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
        boolean canLoadMore();
    }
}
