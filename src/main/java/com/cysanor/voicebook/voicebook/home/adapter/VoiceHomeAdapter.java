/*
 * Feeds the home page RecyclerView from a list of home items. View-type choice, holder creation
 * and binding are all delegated to one VoiceTypeMapPolicy, which caches one item renderer per view
 * type.
 */
package com.cysanor.voicebook.voicebook.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean.VoiceHomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声读书首页 adapter
 */

public class VoiceHomeAdapter extends RecyclerView.Adapter {

    private ArrayList<VoiceHomeItem> items;
    private final Context context;

    private VoiceTypeMapPolicy typePolicy = new VoiceTypeMapPolicy();


    public VoiceHomeAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        VoiceHomeItem item = items.get(position);
        return typePolicy.resolveViewType(item);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return typePolicy.createViewHolder(context, group, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here so the policy finds the renderer it cached under that same
        // type in onCreateViewHolder.
        int type = getItemViewType(position);
        VoiceHomeItem data = items.get(position);
        typePolicy.bindViewHolder(holder, position, type, data);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<VoiceHomeItem> items) {
        // The list is cast, so callers must pass an ArrayList or null; any other List type throws
        // ClassCastException here.
        this.items = (ArrayList<VoiceHomeItem>) items;
        notifyDataSetChanged();
    }
}
