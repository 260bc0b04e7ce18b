/*
 * Shows the items of the selected category in a RecyclerView. setGroups copies the given list into
 * groups and refreshes the view. Each cell shows one item's name, and a tap passes that item's
 * action address to BoardUtils.handleRoute.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.reader.index.entity.BookRankingsClassificationBean.DataBean.ListBean.ItemBean;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the selected category, two per row; a tap opens the list's page.
 */
public class BookStacksAdapter extends RecyclerView.Adapter<BookStacksAdapter.StackViewHolder> {

    /** Cells that take half a row (the fragment gives other types the full row). */
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<ItemBean> groups = new ArrayList<>();

    public BookStacksAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter copies into its own list, so later changes to the caller's list do not reach it;
     * null simply clears it.
     */
    public void setGroups(List<ItemBean> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so every cell gets the half-row span.
        return TYPE_ITEM;
    }

    @Override
    public StackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_stacks_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(StackViewHolder holder, int position) {
        final ItemBean item = groups.get(position);
        holder.nameView.setText(item.getName());
        // A new listener is set on each bind, so a recycled holder routes to the item it currently
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardUtils.handleRoute(context, item.getActionUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Empties the list without notifying the RecyclerView, so this suits teardown rather than a
     * visible refresh.
     */
    public void release() {
        groups.clear();
    }

    static class StackViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        StackViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_book_stacks_name);
        }
    }
}
