/*
 * Row for a special block: it inflates the special layout, and its holder looks up the title,
 * operation, introduction and image views. Binding sets none of them, so each row shows the layout
 * exactly as inflated.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.voicebook.R;

public class ItemSpecial extends VoiceItem{

    public ItemSpecial(Context context) {
        super(context);
    }

    public SpecialHolder createHolder(ViewGroup parent) {
        return new SpecialHolder(inflater.inflate(R.layout.voice_special, parent, false));
    }

    /**
     * Empty: the bean is neither cast nor read, so any object is accepted.
     */
    public void bindHolder(SpecialHolder holder, Object bean, int position) {

    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemSpecial.SpecialHolder)holder, bean, position);
    }

    class SpecialHolder extends RecyclerView.ViewHolder{

        TextView titleView;

        TextView operationView;

        TextView introduceView;

        ImageView imageView;

        /**
         * The views are looked up once, when the holder is created; nothing assigns them
         * afterwards, so they keep their layout content.
         */
        public SpecialHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.voice_title_name);
            operationView = (TextView) itemView.findViewById(R.id.voice_title_operation);
            introduceView = (TextView) itemView.findViewById(R.id.special_introduce);
            imageView = (ImageView) itemView.findViewById(R.id.spacer_imager);

        }
    }
}
