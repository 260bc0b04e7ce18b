/*
 * Shows a row of rating steps from a list of labels, filling every step up to the current rating
 * and coloring the label at that step. rating holds the filled index, with -1 meaning none.
 * clickedPosition remembers the last chosen step, with -2 meaning none. setRating and toggleRating
 * update both values and redraw every row. Taps are only forwarded to OnRatingClickListener with
 * their position, so the caller decides the new rating.
 */
package com.ixneren.readerapi.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter {
    private List<String> items = new ArrayList<>();
    private Context context;
    private int rating = -1;
    private OnRatingClickListener itemClickListener;
    private int clickedPosition = -2;
    public RatingAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // A null list is ignored and the current labels are kept; otherwise the labels are copied
        // into this adapter's own list.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * With ifRemove, choosing the remembered step again lowers the rating by one and forgets the
     * step; if 3 was chosen, setRating(3, true) gives rating 2 and clickedPosition -2. Any other
     * call simply selects the given step.
     */
    public void setRating(int rating, boolean ifRemove) {
        if (ifRemove) {
            if (clickedPosition == rating) {
                --this.rating;
                clickedPosition = -2;
            } else {
                this.rating = rating;
                clickedPosition = rating;
            }
        } else {
            this.rating = rating;
            clickedPosition = rating;
        }
        notifyDataSetChanged();
    }

    /**
     * With cancelable set, tapping the remembered step again lowers the rating by one and forgets
     * the step. Tapping below the remembered step sets the rating one below the tapped step and
     * remembers that value: with 4 remembered, tapping 2 gives rating 1 and clickedPosition 1.
     * Tapping 0 twice gives -1, so nothing is filled.
     */
    public void toggleRating(int rating, boolean cancelable) {
        if (cancelable) {
            if (clickedPosition == rating) {
                this.rating = rating - 1;
                clickedPosition = -2;
            } else {
                if (clickedPosition > rating) {
                    this.rating = rating - 1;
                    clickedPosition = this.rating;
                } else {
                    this.rating = rating;
                    clickedPosition = rating;
                }
            }
        } else {
            this.rating = rating;
            clickedPosition = rating;
        }
        notifyDataSetChanged();
    }

    public int getClickedPosition() {
        return clickedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRatingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RatingViewHolder) holder, position);
    }

    public RatingViewHolder createRatingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rating_bar_view, parent, false);
        return new RatingViewHolder(view);
    }

    public void bindViewHolder(RatingViewHolder holder, final int position) {
        // Every bind first resets the color and icon, so a recycled holder does not keep an
        // earlier fill.
        holder.descText.setText(items.get(position));
        holder.descText.setTextColor(Color.parseColor("#BABFC4"));
        holder.ratingImage.setImageResource(R.mipmap.ic_rating_nor);
        // Both -1 and -2 mean that no step is filled.
        if (rating != -1 && rating != -2) {
            if (position == rating) {
                holder.descText.setTextColor(context.getResources().getColor(R.color.rating_text));
            } else {
                holder.descText.setTextColor(Color.parseColor("#BABFC4"));
            }

            // Rating 2 fills positions 0, 1 and 2.
            if (position <= rating) {
                holder.ratingImage.setImageResource(R.mipmap.ic_rating_press);
            } else {
                holder.ratingImage.setImageResource(R.mipmap.ic_rating_nor);
            }
        }
        holder.ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The whole label list, not the single label, is passed as the item.
                    itemClickListener.onItemClick(v, items, position );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RatingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ratingLayout;
        TextView descText;
        ImageView ratingImage;
        private RatingViewHolder(View itemView) {
            super(itemView);
            ratingLayout = (LinearLayout) itemView.findViewById(R.id.linear_rating);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            ratingImage = (ImageView) itemView.findViewById(R.id.img_rating);
        }
    }

    public interface OnRatingClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public void setItemClickListener(OnRatingClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
