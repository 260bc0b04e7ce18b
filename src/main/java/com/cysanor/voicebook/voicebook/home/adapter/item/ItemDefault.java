/*
 * Fallback VoiceItem for rows whose type is not recognised. Its holder is a TextView built in code
 * rather than inflated, centred and showing a fixed message, and binding leaves it as it is.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ItemDefault extends VoiceItem {

    public ItemDefault(Context context) {
        super(context);
    }

    public DefaultHolder createHolder(ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText("不识别类型！");
        return new DefaultHolder(textView);
    }

    /**
     * Empty: nothing is read from the bean, so onBindViewHolder passes it through without a cast
     * and any object is accepted.
     */
    public void bindHolder(DefaultHolder holder, Object bean, int position) {

    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemDefault.DefaultHolder)holder, bean, position);
    }

    class DefaultHolder extends RecyclerView.ViewHolder{

        public DefaultHolder(View itemView) {
            super(itemView);
        }
    }
}
