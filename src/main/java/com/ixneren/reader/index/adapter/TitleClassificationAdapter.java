/*
 * Shows top-level title strings, styling the one equal to selectedTitle as bold, dark grey and
 * size 16 and the others as normal, light grey and size 13. The selection is stored as title text,
 * not an index, so setSelectedTitle and setSelectedPosition both store a string and rebind every
 * row. A tap reports the tapped title to TitleSelectListener and does not change the selection
 * itself.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级标题
 */

public class TitleClassificationAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<String> titles;
    /**
     * Compared with TextUtils.equals, so null highlights nothing unless a title is null, and
     * duplicate titles are all highlighted.
     */
    private String selectedTitle;
    private int selectedColor;
    private int normalColor;

    private float selectedTextSize;
    private float normalTextSize;

    private TitleSelectListener listener;

    public interface TitleSelectListener {
        void onTitleSelected(String title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder)createTitleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitleViewHolder((TitleViewHolder)holder, position);
    }

    public TitleClassificationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.titles = new ArrayList<>();
        selectedColor = Color.parseColor("#333333");//深灰色
        normalColor = Color.parseColor("#999999");//浅灰色
        selectedTextSize = 16;
        // These values go to setTextSize(float), which reads them as scaled pixels.
        normalTextSize = 13;
    }

    public TitleViewHolder createTitleViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(inflater.inflate(R.layout.item_title_classification_layout, parent, false));
    }

    public void bindTitleViewHolder(TitleViewHolder vh, int position) {
        String title = titles.get(position);
        vh.bind(title);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        // A null argument throws NullPointerException from addAll after the old titles are already
        // cleared.
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    public void setSelectedTitle(String title) {
        this.selectedTitle = title;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int pos) {
        // pos must be within 0..size-1, otherwise get throws IndexOutOfBoundsException.
        this.selectedTitle = titles.get(pos);
        notifyDataSetChanged();
    }

    public int indexOfTitle(String title) {
        // Returns -1 when the title is absent and the first index when it occurs more than once.
        return this.titles.indexOf(title);
    }

    public String getTitle(int pos) {
        return titles.get(pos);
    }

    public void setListener(TitleSelectListener listener) {
        this.listener = listener;
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_board_title);
        }

        public void bind(final String title) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the title captured when the row was bound.
                        listener.onTitleSelected(title);
                    }
                }
            });
            titleView.setText(title);
            if(TextUtils.equals(selectedTitle, title)) {
                titleView.setTextColor(selectedColor);//深灰色
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
                titleView.setTextSize(selectedTextSize);//字体大
            } else {
                titleView.setTextColor(normalColor);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//常规
                titleView.setTextSize(normalTextSize);
            }
        }
    }
}
