/*
 * Shows book beans as cells in one sliding row, each inflated from a vertical single-book layout
 * and sized in its holder so four and a half cells plus margins span the screen width. Nothing
 * appears until setData supplies a non-empty list. setData also stores the column count used for
 * badge binding and the source page passed to the play and detail helpers inherited from
 * BaseJpBangdanAdapter. onCreateViewHolder and onBindViewHolder only forward to newViewHolder and
 * bindItem.
 */
package com.cysanor.voicebook.voicebook.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

import java.util.List;

/**
 * 单行滑动轮播
 */
public class SingleSLideAdapter extends BaseJpBangdanAdapter {

    private int style;

    /**
     * Set only through setData and passed to bindItemBadges for every cell.
     */
    private int columnCount;
    private List<VoiceJpBangdanBookBean> books;
    private String sourcePage;

    public SingleSLideAdapter(Context context) {
        this.context = context;
    }

    public SingleBookViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        return new SingleBookViewHolder(LayoutInflater.from(context).inflate(R.layout.voice_single_book_vertical, viewGroup, false));
    }

    public void bindItem(final SingleBookViewHolder holder, final int position) {
        // position is always below getItemCount, so books is non-null whenever this runs.
        final VoiceJpBangdanBookBean bookBean = books.get(position);
        String imgUrl = bookBean.getImgUrl();
        ImageLoadUtil.getInstance().loadImageWithSize(context, imgUrl, holder.cover, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);

        bindItemBadges(holder, bookBean, false, columnCount);
        // A missing name is written as an empty label, so a recycled cell never keeps the previous
        // book's name.
        holder.nameText.setText(bookBean.getBookName() == null ? "" : bookBean.getBookName());

        setupPlayButton(position, sourcePage, bookBean, holder.progress, holder.playIcon);
        bindDetailClick(holder.itemView, bookBean.getBookId(), sourcePage);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SingleBookViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    public void setData(List<VoiceJpBangdanBookBean> books, String sourcePage, int style, int columnCount) {
        // A null or empty list is ignored entirely: the previous books, style, column count and
        // source page all stay and no refresh is requested.
        if (books != null && books.size() > 0) {
            this.books = books;
            this.style = style;
            this.columnCount = columnCount;
            notifyDataSetChanged();

            this.sourcePage = sourcePage;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    class SingleBookViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout bgLayout;
        ImageView cover, discountIcon, rankingIcon, playIcon;
        ProgressBar progress;
        TextView nameText;

        /**
         * As an inner class the holder reads the adapter's context to convert dp margins, so it
         * needs an adapter instance.
         */
        public SingleBookViewHolder(View itemView) {
            super(itemView);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.single_book_bg);
            cover = (ImageView) itemView.findViewById(R.id.single_book_cover);
            playIcon = (ImageView) itemView.findViewById(R.id.single_book_paly);
            discountIcon = (ImageView) itemView.findViewById(R.id.single_book_discounts);
            rankingIcon = (ImageView) itemView.findViewById(R.id.single_book_ranking);
            progress = (ProgressBar) itemView.findViewById(R.id.single_book_progress);
            nameText = (TextView) itemView.findViewById(R.id.single_book_name);

            int screenWidth = AndroidUtils.getScreenSize().first;
            float bgLayoutMargin = AndroidUtils.dpToPx(context, 15F);
            float bgItemMargin = AndroidUtils.dpToPx(context, 5F);
            // Worked example: on a 1080 px screen where dpToPx gives 45 and 15 px, (1080 - 45 -
            // 4*15) / 4.5 = 216 px, room for four full cells and half of a fifth.
            int bgWidth = (int) ((screenWidth - bgLayoutMargin - (bgItemMargin * 4)) / 4.5);
            // Height is the width divided by 0.74766, about 1.34 times it; the 216 px example
            // gives 288 px after truncation.
            int bgHeight = (int) (bgWidth / 0.74766);

            // The cast holds only if single_book_bg sits in a RelativeLayout parent, since layout
            // params take the parent's type.
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
            bgLayoutParams.width = bgWidth;
            bgLayoutParams.height = bgHeight;
            bgLayout.setLayoutParams(bgLayoutParams);
        }
    }
}
