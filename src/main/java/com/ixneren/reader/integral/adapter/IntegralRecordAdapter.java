/*
 * Keeps one list of items and turns each item into a row of title, time and points through three
 * abstract getters. Subclasses only map their item type onto those getters and call replace or
 * append. The getters are package-private, so subclasses must be in this package.
 */
package com.ixneren.reader.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a points record list: a title, a time and the points ("+N"/"-N").
 */
abstract class IntegralRecordAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * addAll copies the elements into this list, so later changes to a caller's list do not show
     * here.
     */
    private final List<T> items = new ArrayList<>();

    IntegralRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    void replace(List<T> list) {
        items.clear();
        // Clears and then appends, so a single notifyDataSetChanged covers the whole swap.
        append(list);
    }

    void append(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Notifies the list even when the given list is null.
        notifyDataSetChanged();
    }

    public void release() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, and all three texts are set each time, so a reused row keeps none of
        // its old values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_integral_record_layout, parent, false);
        }
        T item = items.get(position);
        ((TextView) convertView.findViewById(R.id.integral_item_title)).setText(getTitle(item));
        ((TextView) convertView.findViewById(R.id.integral_item_time)).setText(getTime(item));
        ((TextView) convertView.findViewById(R.id.integral_item_value)).setText(getValue(item));
        return convertView;
    }

    abstract String getTitle(T item);

    abstract String getTime(T item);

    abstract String getValue(T item);
}
