/*
 * Holds one row view and caches findViewById results by id in a SparseArray, so repeated lookups
 * during binding search the view tree only once.
 */
package com.ixneren.reader.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;
    private Context context;
    private View rootView;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, View itemView){
        CommonViewHolder holder = new CommonViewHolder(context, itemView);
        return holder;
    }

    /**
     * Inflates with the parent but attachToRoot false, so the parent's layout params apply while
     * the view is left unattached for RecyclerView to add.
     */
    public static CommonViewHolder createFromLayout(Context context, ViewGroup parent, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(context, itemView);
        return holder;
    }

    /**
     * A failed lookup stores null, and SparseArray.get treats that as a miss, so missing ids are
     * searched again each time. The cast is unchecked: asking for the wrong type throws
     * ClassCastException at the caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getRoot() {
        return rootView;
    }
}
