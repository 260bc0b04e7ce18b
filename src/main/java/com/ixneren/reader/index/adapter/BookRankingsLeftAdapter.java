/*
 * Drives a list of ranking categories in which one row, the first by default, is highlighted.
 * setItems replaces the rows, and setSelectedPosition moves the highlight and rebinds every row. A
 * tap reports the row's layout position to an OnItemClickListener; the adapter itself does not
 * change the selection on a tap, so the listener must call setSelectedPosition.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.index.entity.BookRankingsClassificationBean;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class BookRankingsLeftAdapter extends RecyclerView.Adapter {

    /**
     * Selected rows use mSelectedColor text at size 15 on white, and other rows use mNormalColor
     * at 14 on a transparent background; TextView.setTextSize(float) treats these sizes as sp.
     */
    private int mSelectedColor;
    private int mNormalColor;
    private float mSelectedTextSize;
    private float mNormalTextSize;

    private List<BookRankingsClassificationBean.DataBean.ListBean.ItemBean> mItems;
    private LayoutInflater mInflater;

    private OnItemClickListener mListener;

    /**
     * Index of the highlighted row. It starts at 0 and is not checked against the list size, so a
     * larger value highlights no row.
     */
    private int mSelectedPosition = 0;

    public BookRankingsLeftAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();

        mSelectedColor = Color.parseColor("#f89f20");
        mNormalColor = Color.parseColor("#666666");
        mSelectedTextSize = 15f;
        mNormalTextSize = 14f;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLeftViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createLeftViewHolder is the only holder factory and there is a
        // single view type.
        bindLeftViewHolder((LeftViewHolder) holder, position);
    }

    public LeftViewHolder createLeftViewHolder(ViewGroup parent, int viewType) {
        return new LeftViewHolder(mInflater.inflate(R.layout.item_rankings_left_layout, parent, false));
    }

    public void bindLeftViewHolder(LeftViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not shown until setItems is called again.
     */
    public void setItems(List<BookRankingsClassificationBean.DataBean.ListBean.ItemBean> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so both the previously selected row and the new one update their styling.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public BookRankingsClassificationBean.DataBean.ListBean.ItemBean getItem(int position) {
        return mItems.get(position);
    }

    public final class LeftViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView checkView;

        public LeftViewHolder(View itemView) {
            super(itemView);
            // The check icon is hidden when the holder is created, and bind never shows it.
            checkView = (ImageView) itemView.findViewById(R.id.iv_ranking_check);
            checkView.setVisibility(View.GONE);
            titleView = (TextView) itemView.findViewById(R.id.tv_rankings_left_title);
        }

        public void bind(BookRankingsClassificationBean.DataBean.ListBean.ItemBean bean) {

            // getLayoutPosition is read at click time, so the reported index is the row's current
            // place in the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClick(getLayoutPosition());
                }
            });

            titleView.setText(bean.getName());
            // Both branches set colour, size and background, so a reused holder loses any earlier
            // highlight.
            if (mSelectedPosition == getLayoutPosition()) {
                titleView.setTextColor(mSelectedColor);
                titleView.setTextSize(mSelectedTextSize);
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                titleView.setTextColor(mNormalColor);
                titleView.setTextSize(mNormalTextSize);
                itemView.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
