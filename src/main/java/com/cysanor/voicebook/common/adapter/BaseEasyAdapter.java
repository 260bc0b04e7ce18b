/*
 * RecyclerView adapter for paged lists. Subclasses supply the item layout and the binding, and
 * this class appends one footer row whose text follows footerState. showFooterLoading marks a page
 * request as running, and onDataLoaded or setFooterState ends it; each of these rebinds all rows.
 * A tap on the failed footer goes to the item listener only when that listener also implements
 * OnItemNetClickListner.
 */
package com.cysanor.voicebook.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for EasyRecyclerView: the items of the list, then a footer that tells whether the
 * next page is loading, whether there is no more, or that loading failed (tap to retry).
 */
public abstract class BaseEasyAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum FooterState {
        NORMAL, LOADING, NO_MORE, LOADING_LOSER
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCoverItemClickListener extends OnItemClickListener {
        void onCoverClick(View view, int position);
    }

    public interface OnItemNetClickListner {
        void onNetRetryClick(View view, int position);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected Context context;
    /**
     * The adapter keeps the caller's list itself, not a copy, so items the caller adds show on the
     * next notify.
     */
    private final List<T> list;
    private OnItemClickListener itemClickListener;
    private FooterState footerState = FooterState.NORMAL;
    /**
     * True only from showFooterLoading until the next onDataLoaded or the next state other than
     * LOADING; isLoadingMore reports it.
     */
    private boolean loadingMore = false;

    public BaseEasyAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindChapterView(ViewHolder holder, int position);

    public Object getItemAt(int position) {
        return list.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A page was loaded (the caller has already put it in the list).
     */
    public void onDataLoaded(List<T> page, boolean hasMore) {
        // The new items must already be in the shared list. hasMore chooses NORMAL, which shows a
        // blank footer, or NO_MORE.
        loadingMore = false;
        footerState = hasMore ? FooterState.NORMAL : FooterState.NO_MORE;
        notifyDataSetChanged();
    }

    public void showFooterLoading() {
        loadingMore = true;
        setFooterState(FooterState.LOADING);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setFooterState(FooterState state) {
        this.footerState = state;
        if (state != FooterState.LOADING) {
            loadingMore = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, not even the footer. Otherwise the footer is one extra row:
        // 20 items give 21 rows, with the footer at position 20.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            // The 12dp of vertical padding is converted to pixels, so at density 2.0 it becomes
            // 24px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return ViewHolder.wrap(context, footer);
        }
        return ViewHolder.inflate(context, parent, getItemLayoutId());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            TextView footer = (TextView) ((ViewHolder) holder).getRootView();
            // Holders are recycled, so the listener is cleared first and only the failed state
            // sets one again.
            footer.setOnClickListener(null);
            switch (footerState) {
                case LOADING:
                    footer.setText("正在加载...");
                    break;
                case NO_MORE:
                    footer.setText("没有更多了");
                    break;
                case LOADING_LOSER:
                    footer.setText("加载失败，点击重试");
                    footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry goes through the single item listener, so if that listener
                            // lacks OnItemNetClickListner, tapping the retry footer does nothing.
                            if (itemClickListener instanceof OnItemNetClickListner) {
                                ((OnItemNetClickListner) itemClickListener).onNetRetryClick(v, position);
                            }
                        }
                    });
                    break;
                default:
                    footer.setText("");
                    break;
            }
            return;
        }
        bindChapterView((ViewHolder) holder, position);
        // The position is captured when the row is bound. Each footer state change calls
        // notifyDataSetChanged, which rebinds all rows and refreshes it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }
}
