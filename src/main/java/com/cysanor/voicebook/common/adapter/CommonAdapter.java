/*
 * RecyclerView adapter base that copies the caller's list into its own and builds rows either from
 * layoutId or from a subclass's getItemView; subclasses fill each row in convert. Binding stores
 * the row position as the root view's tag. The adapter is set as every row's click and long-click
 * listener, and it reads that tag back to report which item was tapped.
 */
package com.cysanor.voicebook.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Private copy: lists passed in are copied with addAll, so later changes to them are not seen
     * until updateData runs again.
     */
    private List<T> data = new ArrayList<T>();
    /**
     * -1 means there is no layout resource, so createHolder asks getItemView for the row.
     */
    private int layoutId = -1;
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;
    protected Context context;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns this ViewHolder type.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, View view, int position);
    }

    public interface OnLongItemClickListener<T> {
        void onItemLongClick(T data, View view, int position);
    }

    /**
     * Passing true clears first, though the list is empty at construction anyway.
     */
    public CommonAdapter(Context context, List<T> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        updateData(data, true);
    }

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
        updateData(data, true);
    }

    public CommonAdapter(Context context) {
        this(context, null);
    }

    /**
     * true clears the existing rows before adding (replace); false appends. A null or empty list
     * still triggers a full notify.
     */
    public void updateData(List<T> data, boolean notClearData) {
        clearDataIf(notClearData);
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    private void clearDataIf(boolean notClearData) {
        if (notClearData && this.data.size() > 0) {
            this.data.clear();

        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (getLayoutId() == -1) {
            itemView = getItemView();
        } else {
            // Inflating with a null parent drops the XML root's layout params, which is why
            // createLayoutParams is applied just below.
            itemView = inflater.inflate(getLayoutId(), null);
        }
        // When no view is available, a bare TextView holder is returned; it gets no click
        // listeners and no layout params here.
        if (itemView != null) {
            itemView.setLayoutParams(createLayoutParams());
            ViewHolder holder = ViewHolder.wrap(context, itemView);
            holder.getRootView().setOnClickListener(this);
            holder.getRootView().setOnLongClickListener(this);
            return holder;
        } else {
            return ViewHolder.wrap(context, new TextView(context));
        }
    }

    protected int getLayoutId() {
        return layoutId;
    }

    protected RecyclerView.LayoutParams createLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // The tag is how onClick and onLongClick learn the position. This must run on every bind,
        // because recycled views get new positions.
        holder.getRootView().setTag(position);
        convert(holder, getItem(position), position);
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Returns null past the end instead of throwing, so convert may receive null.
        return position < data.size() ? data.get(position) : null;
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position);

    protected View getItemView() {
        return null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Reads the tag set in bindViewHolder. The whole list is redrawn after the listener
            // returns, so the listener can change row state.
            int position = (int) v.getTag();
            itemClickListener.onItemClick(getItem(position), v, position);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longItemClickListener != null) {
            int position = (int) v.getTag();
            longItemClickListener.onItemLongClick(getItem(position), v, position);
            notifyDataSetChanged();
            // Consumes the long press only when a listener is set; otherwise returning false lets
            // the event continue.
            return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener onItemLongClickListener) {
        this.longItemClickListener = onItemLongClickListener;
    }
}
