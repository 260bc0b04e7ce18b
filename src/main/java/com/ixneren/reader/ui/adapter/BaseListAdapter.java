package com.ixneren.reader.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * The reader's name for the shared list adapter base; replaceItems swaps the whole list.
 */
public abstract class BaseListAdapter<T> extends com.cysanor.voicebook.common.adapter.BaseListAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    public void replaceItems(List<T> newItems) {
        setItems(newItems);
    }
}
