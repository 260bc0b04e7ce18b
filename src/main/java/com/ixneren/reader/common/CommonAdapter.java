/*
 * A generic RecyclerView adapter that keeps a list of items, inflates one row layout (or a
 * subclass's empty view) and passes each row to the abstract bindItem. At bind time each row's
 * root view is tagged with its position. The adapter is the click and long-click listener for
 * every root, reads the tag back, and passes the item, view and position to the registered
 * listener. After either listener runs, it refreshes the whole list.
 */
package com.ixneren.reader.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener,View.OnLongClickListener{

    /**
     * The field is public and getItems returns this same list, so outside edits show on screen
     * only after notifyDataSetChanged.
     */
    public List<T> items = new ArrayList<>();

    protected Context context;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private int layoutId = -1;
    protected LayoutInflater inflater = null;

    public CommonAdapter(Context context) {
        // The cast picks the List overload. The adapter starts empty with layoutId -1.
        this(context,(List<T>)null);
    }

    public CommonAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setItems(list,true);
    }

    /**
     * Only this constructor sets a layout. The others keep -1, which sends createHolder to
     * getEmptyView.
     */
    public CommonAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
        setItems(list,true);
    }

    /**
     * With reset true, old items are cleared before the new ones are added. With false, the new
     * ones are appended. A null or empty list adds nothing but still notifies.
     */
    public void setItems(List<T> list,boolean reset){
        clearItems(reset);
        if(list!=null && list.size()>0) items.addAll(list);
        notifyDataSetChanged();
    }

    private void clearItems(boolean reset){
        if(reset && items.size()>0){
            items.clear();
        }
    }

    public abstract void bindItem(CommonViewHolder holder,T item,int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CommonViewHolder)holder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent,i);
    }

    /**
     * Inflating with a null parent drops the layout's root params, so createLayoutParams supplies
     * them. If there is no layout and getEmptyView returns null, a bare TextView holder is
     * returned with no click listeners.
     */
    public CommonViewHolder createHolder(ViewGroup parent, int i){
        View view;
        if(getLayoutId()==-1){
            view = getEmptyView();
        }else{
            view = inflater.inflate(getLayoutId(),null);
        }

        if(view!=null) {
            view.setLayoutParams(createLayoutParams());
            CommonViewHolder holder = CommonViewHolder.create(context,view);
            holder.getRoot().setOnClickListener(this);
            holder.getRoot().setOnLongClickListener(this);
            return holder;
        }
        return CommonViewHolder.create(context,new TextView(context));
    }

    protected int getLayoutId() {
        return layoutId;
    }

    protected RecyclerView.LayoutParams createLayoutParams(){
    /* Default is full width, wrap content height */
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The tag is reset on every bind, so a recycled row reports its current position when clicked.
     */
    public void bindHolder(CommonViewHolder holder,int i){
        holder.getRoot().setTag(i);
        bindItem(holder, getItem(i), i);
    }

    public List<T> getItems(){
        return items;
    }

    /**
     * Any position at or beyond the size gives null instead of throwing.
     */
    public T getItem(int position){
        return position<items.size()?items.get(position):null;
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if(clickListener!=null){
            // The tag is the Integer stored in bindHolder. The full refresh after the callback
            // shows any change the listener made to items.
            int position = (int)v.getTag();
            clickListener.onItemClick(getItem(position),v,position);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener took the long press, so without one the event falls
        // through to other handlers.
        if(longClickListener!=null){
            int position = (int)v.getTag();
            longClickListener.onItemLongClick(getItem(position),v,position);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }
    /**
     * The listener setters take the raw type, so the item's type is not checked against the
     * adapter's T.
     */
    public interface OnItemClickListener<T>{
        public void onItemClick(T item,View itemView,int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.longClickListener = listener;
    }
    public interface OnItemLongClickListener<T>{
        public void onItemLongClick(T item,View itemView,int position);
    }

    /**
     * Returns null by default, which leads createHolder to the bare TextView fallback when no
     * layout is set.
     */
    protected View getEmptyView() {
        return null;
    }

}
