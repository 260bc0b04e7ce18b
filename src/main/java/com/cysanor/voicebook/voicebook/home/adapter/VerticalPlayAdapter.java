/*
 * Binds book beans to a vertical list of cells, each showing a cover, name, introduction and a
 * play control, inflated from the vertical play item layout. setData replaces the list and
 * requests a full refresh. bindItem then fills each cell and wires the play button and detail
 * click through helpers inherited from BaseJpBangdanAdapter, passing along the stored source page.
 * onCreateViewHolder and onBindViewHolder only forward to newViewHolder and bindItem.
 */
package com.cysanor.voicebook.voicebook.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

import java.util.List;

/**
 * 竖排播放
 */
public class VerticalPlayAdapter extends BaseJpBangdanAdapter {

    private int style;
    private List<VoiceJpBangdanBookBean> books;
    private String sourcePage;

    public VerticalPlayAdapter(Context context) {
        this.context = context;
    }

    public VerticalPlayViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        return new VerticalPlayViewHolder(LayoutInflater.from(context).inflate(R.layout.voice_vertical_play_item, viewGroup, false));
    }

    public void bindItem(final VerticalPlayViewHolder holder, final int position) {
        final VoiceJpBangdanBookBean bookBean = books.get(position);
        String imgUrl = bookBean.getImgUrl();
        ImageLoadUtil.getInstance().loadImageWithSize(context, imgUrl, holder.cover, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);

        // Null fields are replaced rather than skipped, so a recycled cell never shows text left
        // from another book; a missing intro reads as a no-introduction placeholder.
        holder.nameText.setText(bookBean.getBookName()==null?"":bookBean.getBookName());
        holder.introText.setText(bookBean.getIntro()==null?"暂无简介":bookBean.getIntro());

        // Unlike SingleSLideAdapter, this uses the inherited bindPlayButton, which takes an extra
        // size argument, rather than setupPlayButton.
        bindPlayButton(position, sourcePage, bookBean, holder.progress, holder.playIcon, "big");
        bindDetailClick(holder.itemView, bookBean.getBookId(), sourcePage);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VerticalPlayViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * Unlike the single-row adapter, a null or empty list is accepted here; getItemCount then
     * returns zero and the list clears.
     */
    public void setData(List<VoiceJpBangdanBookBean> books, String sourcePage, int style) {
        this.books = books;
        this.style = style;
        notifyDataSetChanged();

        this.sourcePage = sourcePage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    class VerticalPlayViewHolder extends RecyclerView.ViewHolder {

        ImageView cover, rankingIcon, discountIcon, playIcon;
        TextView nameText, introText;
        ProgressBar progress;

        /**
         * Cover, ranking and discount views reuse the single_book ids, while the text and play
         * views use the vertical_play ids of this layout.
         */
        public VerticalPlayViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.single_book_cover);
            rankingIcon = (ImageView) itemView.findViewById(R.id.single_book_ranking);
            discountIcon = (ImageView) itemView.findViewById(R.id.single_book_discounts);

            nameText = (TextView) itemView.findViewById(R.id.vertical_play_book_name);
            introText = (TextView) itemView.findViewById(R.id.vertical_play_book_introduce);

            playIcon = (ImageView) itemView.findViewById(R.id.vertical_play_book_paly);
            progress = (ProgressBar) itemView.findViewById(R.id.vertical_play_book_progress);
        }
    }
}
