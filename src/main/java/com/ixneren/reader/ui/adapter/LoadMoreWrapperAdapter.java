/*
 * Shows an inner adapter's rows and adds one footer row after them. Positions below the inner
 * count are handed to the inner adapter unchanged. The position equal to that count is the footer,
 * which exists only while loadState is not LOADING_COMPLETE. The footer fills a whole row in grid
 * and staggered grid layouts.
 */
package com.ixneren.reader.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mianfeia.book.R;

/**
 * Wraps a list adapter and adds a full-width footer row for the load state: 1 loading, 2 load
 * complete (footer hidden), 3 no more data.
 */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;
    /**
     * Inner adapters must not use Integer.MAX_VALUE as a view type, or their rows would be built
     * and sized as footers.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    private final RecyclerView.Adapter inner;
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        // Only whole-data changes of the inner adapter are passed on, each as a full refresh of
        // this adapter.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Any value other than LOADING_COMPLETE shows the footer, and each call refreshes the whole
     * list.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 10 inner rows give 11 while loading or at the end, and 10 when complete.
        return inner.getItemCount() + (loadState == LOADING_COMPLETE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_load_more_footer, parent, false);
            // Inflating against the parent gives the footer the layout manager's params, so in a
            // staggered grid it is set to span every column.
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        holder.itemView.findViewById(R.id.load_more_progress).setVisibility(loadState == LOADING ? View.VISIBLE : View.GONE);
        // Any state other than loading shows the no-more text, even a value outside the three
        // constants.
        int textRes = loadState == LOADING ? R.string.ui_load_more_loading : R.string.ui_load_more_no_more;
        ((TextView) holder.itemView.findViewById(R.id.load_more_text)).setText(textRes);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans the footer takes all 3 and each inner row takes 1.
                    // This replaces any span lookup already set on the manager.
                    return getItemViewType(position) == TYPE_FOOTER ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
