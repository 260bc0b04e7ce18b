/*
 * Wraps a row view and caches child lookups, so repeated binds of a recycled row skip
 * findViewById.
 */
package com.cysanor.voicebook.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private SparseArray<View> views;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder wrap(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }


    /**
     * Inflates against parent without attaching it, so the parent's layout params apply.
     */
    public static ViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, view);
    }

    /**
     * Lookups are keyed by id, and a miss is stored as null, so it is searched again next time.
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller.
     */
    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = rootView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }


    public View getRootView() {
        return rootView;
    }


}
