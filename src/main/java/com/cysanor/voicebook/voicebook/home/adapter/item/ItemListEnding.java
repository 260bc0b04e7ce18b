/*
 * Footer row for the home list: it inflates a fixed ending layout and binds nothing per item, so
 * every bean shows the same view.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.example.voicebook.R;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;

public class ItemListEnding extends VoiceItem{

    public ItemListEnding(Context context) {
        super(context);
    }

    public ListEndingHolder createHolder(ViewGroup parent) {
        return new ListEndingHolder(inflater.inflate(R.layout.voice_list_ending, parent, false));
    }

    /**
     * Empty: the ending view has no content that depends on the bean, though onBindViewHolder
     * still casts the bean to VoiceHomeItem.
     */
    public void bindHolder(ListEndingHolder holder, VoiceHomeBean.VoiceHomeItem bean, int position) {
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemListEnding.ListEndingHolder)holder, (VoiceHomeBean.VoiceHomeItem)bean, position);
    }

    class ListEndingHolder extends RecyclerView.ViewHolder{

        public ListEndingHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind looks up this holder's annotated members in itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
