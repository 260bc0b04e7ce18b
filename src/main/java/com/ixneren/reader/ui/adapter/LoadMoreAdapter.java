package com.ixneren.reader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with a footer row that shows the paging state: loading, no more data, or
 * a failed load (tap to retry). loadNextPage is asked for the next page when the list is scrolled
 * to its end (see PagingScrollListener) or the failed footer is tapped.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;
    private static final int STATE_END = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_FAILED = 3;

    protected List<T> items = new ArrayList<T>();
    private boolean hasMore = true;
    private int state = STATE_END;

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void loadNextPage();

    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + (state == STATE_END ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? TYPE_FOOTER : getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_load_more_footer, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            onBindItemViewHolder(holder, position);
            return;
        }
        TextView text = (TextView) holder.itemView.findViewById(R.id.load_more_text);
        View progress = holder.itemView.findViewById(R.id.load_more_progress);
        progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        int textRes = state == STATE_LOADING ? R.string.ui_load_more_loading
                : state == STATE_NO_MORE ? R.string.ui_load_more_no_more : R.string.ui_load_more_failed;
        text.setText(textRes);
        holder.itemView.setOnClickListener(state != STATE_FAILED ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
    }

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    /** The last page has come: no more is asked for, and the footer says so. */
    public void showEnd() {
        hasMore = false;
        setState(STATE_NO_MORE);
    }

    /** A full page has come: the next one may be asked for; the footer is hidden until then. */
    public void showNoMore() {
        hasMore = true;
        setState(STATE_END);
    }

    public void showLoadFailed() {
        setState(STATE_FAILED);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyDataSetChanged();
        }
    }
}
