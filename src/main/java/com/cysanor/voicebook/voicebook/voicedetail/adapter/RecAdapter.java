/*
 * Feeds a RecyclerView from one mixed list in which String entries become description headers and
 * all other entries become book rows. getItemViewType picks the type from the entry's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the entry back and
 * hands it to that holder. Book rows use setupPlayButton, inherited from BaseJpBangdanAdapter, for
 * the play control and report row taps to the OnItemClickListener.
 */
package com.cysanor.voicebook.voicebook.voicedetail.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.voicebook.home.adapter.BaseJpBangdanAdapter;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

import java.util.List;

public class RecAdapter extends BaseJpBangdanAdapter {

    private FragmentActivity activity;
    /**
     * Holds String descriptions and VoiceJpBangdanBookBean books. Any entry that is not a String
     * is cast to a book when bound, so no other types can be placed here.
     */
    private List<Object> items;
    private OnItemClickListener itemClickListener;

    public RecAdapter(FragmentActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Receives the tapped book together with its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(VoiceJpBangdanBookBean book, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ?
                new DescViewHolder(LayoutInflater.from(activity).inflate(R.layout.wgt_voice_detail_des, parent, false)) :
                new BookViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_voice_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Recomputing the type from the same entry keeps the cast below in step with the holder
        // class chosen for this position.
        int type = getItemViewType(position);
        if (type == 1) {
            ((DescViewHolder)holder).bind((String) item, position);
        } else {
            ((BookViewHolder) holder).bind(this.itemClickListener, activity, (VoiceJpBangdanBookBean) item, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is created or bound.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Static because it needs nothing from the adapter; it only sets the description text.
     */
    static class DescViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        DescViewHolder (View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_voice_detail_des);
        }

        void bind(String desc, int pos) {
            descText.setText(desc);
        }
    }

    /**
     * Non-static so that bind can call the adapter's inherited setupPlayButton. The field
     * initializers run after super(item) has set itemView, so each view is looked up once per
     * holder and reused across binds.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView coverIv = (ImageView) itemView.findViewById(R.id.iv_item_voice_list_cover);
        TextView idTv = (TextView) itemView.findViewById(R.id.tv_item_voice_list_pos);
        ImageView hotFlagIv = (ImageView) itemView.findViewById(R.id.iv_item_voice_list_special);
        ImageView playIconIv = (ImageView) itemView.findViewById(R.id.iv_item_voice_list_start);
        RelativeLayout playLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_voice_list_cover);
        TextView bookNameTv = (TextView) itemView.findViewById(R.id.tv_item_voice_list_name);
        TextView bookDescTv = (TextView) itemView.findViewById(R.id.tv_item_voice_list_des);
        ImageView reqPlayIv = (ImageView) itemView.findViewById(R.id.iv_item_voice_list_microphone);
        TextView reqPlayerTv = (TextView) itemView.findViewById(R.id.tv_item_voice_list_author);
        TextView bookCateTv = (TextView) itemView.findViewById(R.id.tv_item_voice_list_type);
        TextView playCountTv = (TextView) itemView.findViewById(R.id.tv_item_voice_list_count);
        RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_book_list_group);
        ProgressBar playLoading = (ProgressBar) itemView.findViewById(R.id.single_book_across_progress);

        BookViewHolder(View item) {
            super(item);
        }

        /**
         * Runs on every rebind of a recycled holder. A new click listener replaces the previous
         * one and captures this book and position.
         */
        void bind(final OnItemClickListener listener, Context context, final VoiceJpBangdanBookBean book, final int position) {
            ImageLoadUtil.getInstance().loadImageWithSize(context, book.getImgUrl(), coverIv, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);
            bookNameTv.setText(book.getBookName());
            reqPlayerTv.setText(book.getLecturer());
            bookDescTv.setText(book.getIntro());

            // Limit-free outranks special price, so a book with both flags at 1 shows the
            // limit-free badge. With neither flag set, the badge is hidden so a recycled row drops
            // an old badge.
            if (book.getIsLimitFree() == 1) {
                hotFlagIv.setVisibility(View.VISIBLE);
                hotFlagIv.setImageResource(R.drawable.ic_shadow_limit_free);
            } else if (book.getIsSpecial() == 1) {
                hotFlagIv.setVisibility(View.VISIBLE);
                hotFlagIv.setImageResource(R.drawable.ic_shadow_special_price);
            } else {
                hotFlagIv.setVisibility(View.GONE);
            }

            setupPlayButton(position, book.getBookName(), book, playLoading, playIconIv);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(book, position);
                    }
                }
            });
        }
    }
}
