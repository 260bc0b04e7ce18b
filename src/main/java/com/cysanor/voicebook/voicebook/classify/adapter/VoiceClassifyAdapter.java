/*
 * Feeds a RecyclerView with category tiles: setItems stores the list and refreshes,
 * onCreateViewHolder inflates one tile layout per row, and onBindViewHolder paints each tile's
 * cover from the category id and wires its click. Cover images come only from local drawables
 * chosen by id, and no other field of a category is drawn. Taps are forwarded as row positions to
 * an optional listener registered with setOnItemClickListener.
 */
package com.cysanor.voicebook.voicebook.classify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.voicebook.R;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyInfo;

import java.util.List;

/**
 * 音频书籍分类适配器
 */

public class VoiceClassifyAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Null until setItems is called; getItemCount reports zero meanwhile, so binding never runs
     * against a null list.
     */
    private List<VoiceClassifyInfo.ResultBean> items;
    private OnItemClickListener itemClickListener;


    public VoiceClassifyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClassifyViewHolder) holder, position);
    }

    /**
     * viewType is ignored because every row inflates the same layout; parent is passed only for
     * layout params, with attach set to false.
     */
    public ClassifyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ClassifyViewHolder viewHolder = new ClassifyViewHolder(inflater.inflate(R.layout.voice_class_item_new_layout, parent, false));
        return viewHolder;
    }

    public void bindItem(ClassifyViewHolder holder, final int position) {
        VoiceClassifyInfo.ResultBean resultBean = items.get(position);
        // A null or empty id becomes 0, which matches no case below, so the tile gets resource 0
        // and no background; for example id "5" parses to 5 and selects voice_classify_4.
        int drawable = getClassifyDrawable(TextUtils.isEmpty(resultBean.getId()) ? 0 : Integer.parseInt(resultBean.getId()));
        holder.cover.setBackgroundResource(drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set a tap does nothing; the position passed is the value
                // captured when this row was last bound.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Maps ids 2 through 9 onto the eight drawables in order, so id n gives voice_classify_(n-1);
     * any other id falls through and returns 0.
     */
    private int getClassifyDrawable(int id) {
        int res = 0;
        switch (id) {
            case 2:
                res = R.drawable.voice_classify_1;
                break;
            case 3:
                res = R.drawable.voice_classify_2;
                break;
            case 4:
                res = R.drawable.voice_classify_3;
                break;
            case 5:
                res = R.drawable.voice_classify_4;
                break;
            case 6:
                res = R.drawable.voice_classify_5;
                break;
            case 7:
                res = R.drawable.voice_classify_6;
                break;
            case 8:
                res = R.drawable.voice_classify_7;
                break;
            case 9:
                res = R.drawable.voice_classify_8;
                break;
        }
        return res;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the whole list by reference and redraws every row; passing null empties the grid.
     */
    public void setItems(List<VoiceClassifyInfo.ResultBean> beans) {
        this.items = beans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.voice_classify_item_cove);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
