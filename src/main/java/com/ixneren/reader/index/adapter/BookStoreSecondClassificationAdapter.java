/*
 * Lists second-level category entries, keeps only those whose type is 11, and highlights the entry
 * at selectedPosition with orange text and a visible bottom line. setItems filters the entries and
 * renumbers them, and setSelectedPosition moves the highlight. A tap reports the row's layout
 * position to the SecondClassificationListener; the adapter never changes the selection itself, so
 * the listener has to call setSelectedPosition.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.index.entity.BookStoreClassificationBean;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类
 */
public class BookStoreSecondClassificationAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> items;
    private int selectedColor;
    private int normalColor;

    private SecondClassificationListener listener;

    /**
     * Starts at 0, so the first kept entry is highlighted until setSelectedPosition is called.
     * setItems does not reset it.
     */
    private int selectedPosition = 0;

    public interface SecondClassificationListener {
        void onSelected(int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder)createChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChildViewHolder((ChildViewHolder)holder, position);
    }

    public BookStoreSecondClassificationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        selectedColor = Color.parseColor("#f89f20");//橘色
        normalColor = Color.parseColor("#333333");//深灰色
    }

    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(inflater.inflate(R.layout.item_store_board_title_child_layout, parent, false));
    }

    public void bindChildViewHolder(BookStoreSecondClassificationAdapter.ChildViewHolder vh, int position) {
        BookStoreClassificationBean.DataBean.ListBean.ItemBean title = items.get(position);
        vh.bind(title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> items) {
        // Clearing first means null or empty input leaves an empty list.
        this.items.clear();

        if (items == null || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        //本应增加的数据源
        List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> itemList = new ArrayList<>(items.size());
        // Iterates a copy of the caller's list, so later changes to that list do not affect this
        // loop.
        itemList.addAll(items);
        int currPos = 0;
        for (BookStoreClassificationBean.DataBean.ListBean.ItemBean item :  itemList) {
            // Example: input types [11, 5, 11] keep the first and third entries and set their
            // positions to 0 and 1, matching their new indices in items.
            if(item.getType() == 11) {//只保留type为11的项
                item.setPosition(currPos);//二级分类的点击提供依据
                this.items.add(item);
                currPos++;
            }
        }
        itemList.clear();//清除itemList 本应加的数据源
        notifyDataSetChanged();
    }
    /**
     * 设置选中位置
     */
    public void setSelectedPosition(int pos) {
        // Any int is accepted; a value that matches no row leaves every row unhighlighted.
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public BookStoreClassificationBean.DataBean.ListBean.ItemBean getItem(int pos) {
        // Indexes the filtered list, so pos must be a position in this adapter, not in the list
        // given to setItems.
        return items.get(pos);
    }

    public void setListener(BookStoreSecondClassificationAdapter.SecondClassificationListener listener) {
        this.listener = listener;
    }

    public final class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View bottomLine;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_board_title_child);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(BookStoreClassificationBean.DataBean.ListBean.ItemBean item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the layout position at click time, which indexes the filtered
                        // items.
                        listener.onSelected(getLayoutPosition());
                    }
                }
            });
            titleView.setText(item.getName());
            //选中项 底部有线条  其他无线条
            if(selectedPosition == getLayoutPosition()) {
                titleView.setTextColor(selectedColor);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(normalColor);
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }
}
