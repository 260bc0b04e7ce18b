/*
 * Supplies category names to an AdapterView and marks the one equal to selected. setStacks
 * replaces the names and setSelected moves the mark; both redraw the rows.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The category names on the left of the book-stacks page; the selected one is highlighted.
 */
public class BookStacksLeftAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> stacks = new ArrayList<>();
    private String selected;

    public BookStacksLeftAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setStacks(List<String> list) {
        stacks.clear();
        if (list != null) {
            stacks.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Selection is matched by name, not position, so it survives setStacks as long as the same
     * name is still present; null selects nothing.
     */
    public void setSelected(String stack) {
        selected = stack;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stacks.size();
    }

    @Override
    public Object getItem(int position) {
        return stacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, so every part that depends on state is set on each
        // call, not only when a row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rankings_left_layout, parent, false);
        }
        String stack = stacks.get(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_rankings_left_title);
        titleView.setText(stack);
        boolean isSelected = TextUtils.equals(stack, selected);
        titleView.setSelected(isSelected);
        // A selected row gets a white background and a visible check. Other rows are transparent
        // with the check INVISIBLE, which keeps its space so the text does not shift.
        convertView.setBackgroundColor(isSelected ? 0xffffffff : 0x00000000);
        convertView.findViewById(R.id.iv_ranking_check).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Clears the data without notifying the view, so this is meant for teardown.
     */
    public void release() {
        stacks.clear();
        selected = null;
    }
}
