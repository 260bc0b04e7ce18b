/*
 * Lays out a ranking section's books with two row layouts: across (cover, name, intro, lecturer
 * and category) and vertical (cover and name). displayMode picks the layout per position in
 * getItemViewType, and onBindViewHolder repeats that check to cast the holder it receives. Nothing
 * is shown until setBooks supplies a non-empty list. Badges, play button state and the detail
 * click come from the base class helpers.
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
 * 自定义排列的表格
 * 横向与竖向两种条目布局
 */
public class CustomGriddingAdapter extends BaseJpBangdanAdapter {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int viewTypeAcross = 1;
    private final int viewTypeVertical = 2; //显示两种布局空间

    private List<VoiceJpBangdanBookBean> books;
    private String sourceTag;
    private int bangdanType;
    private final int displayMode;
    private final LayoutInflater inflater;
    /**
     * Passed through to bindItemBadges as its position argument.
     */
    private int selectedIndex;


    /**
     * displayMode 为 1 时首项横向显示，为 3 时全部横向显示，其余竖向显示
     *
     * @param mContext
     * @param displayMode
     */
    public CustomGriddingAdapter(Context mContext, int displayMode) {
        // The base class context field is needed for image loading, dp conversion and
        // bindDetailClick.
        this.context = mContext;
        this.displayMode = displayMode;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 1 makes only position 0 across and the rest vertical. Mode 3 makes every position
        // across. Any other mode, such as 2, makes all positions vertical.
        if ((displayMode == 1 && position == 0) || displayMode == 3) {
            return viewTypeAcross;
        } else {
            return viewTypeVertical;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //item对应的布局
        View view;

        if (viewType == viewTypeAcross) {
            view = inflater.inflate(R.layout.voice_single_book_across, parent, false);//横向布局
            return new AcrossBookViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.voice_single_book_vertical, parent, false);
            return new VerticalBookViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Recomputes the view type so the cast matches the holder class created for this position.
        int type = getItemViewType(position);
        VoiceJpBangdanBookBean book = books.get(position);
        if (type == viewTypeAcross) {//头部，加强样式
            AcrossBookViewHolder realHolder = (AcrossBookViewHolder) holder;
            // The mode 1 lead card gets an 80 by 107 dp background and, through playng true, a
            // 2-line intro. Other across cards keep a 3-line intro.
            if (displayMode == 1 && position == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) realHolder.background.getLayoutParams();
                params.height = (int) AndroidUtils.dpToPx(context, 107.0F);
                params.width = (int) AndroidUtils.dpToPx(context, 80.0F);
                realHolder.background.setLayoutParams(params);
                bindItemBadges(realHolder, book, true, selectedIndex);
            } else {
                bindItemBadges(realHolder, book, false, selectedIndex);
            }
            String imgUrl = book.getImgUrl();
            ImageLoadUtil.getInstance().loadImageWithSize(context, imgUrl, realHolder.cover, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);
            // Null fields become empty strings so a reused holder does not keep text from its
            // previous book.
            realHolder.nameText.setText(book.getBookName() == null ? "" : book.getBookName());
            realHolder.introText.setText(book.getIntro() == null ? "" : book.getIntro());
            realHolder.authorText.setText(book.getLecturer() == null ? "" : book.getLecturer());
            realHolder.typeText.setText(book.getCategoryName() == null ? "" : book.getCategoryName());
            //设置类别标签背景
            realHolder.typeText.setBackgroundDrawable(AndroidUtils.createRoundBorderDrawable(context.getResources().getColor(R.color.mfszs)));// 边角
            setupPlayButton(position,sourceTag, book, realHolder.progressBar, realHolder.playButton);
            bindDetailClick(realHolder.itemView, book.getBookId(), sourceTag);//绑定点击进入详情
        } else {
            VerticalBookViewHolder realHolder = (VerticalBookViewHolder) holder;
            String imgUrl = book.getImgUrl();
            ImageLoadUtil.getInstance().loadImageWithSize(context, imgUrl, realHolder.cover, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);
            bindItemBadges(realHolder, book, false, selectedIndex);
            realHolder.nameText.setText(book.getBookName() == null ? "" : book.getBookName());
            setupPlayButton(position,sourceTag, book, realHolder.progressBar, realHolder.playButton);
            bindDetailClick(realHolder.itemView, book.getBookId(), sourceTag);//绑定点击进入详情
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setBooks has stored a list.
        return books == null ? 0 : books.size();
    }

    // 设置听书列表数据
    public void setBooks(List<VoiceJpBangdanBookBean> books, String from, int bookType, int selectedIndex) {

        // A null or empty list is ignored, and the previous books, tag, type and index stay. For
        // example, passing an empty list leaves the old rows showing.
        if (books != null && books.size() > 0) {
            this.books = books;
            this.sourceTag = from;
            this.bangdanType = bookType;
            this.selectedIndex = selectedIndex;
            // 重新绘制界面
            notifyDataSetChanged();

        }
    }


    /**
     * Looks up the across layout's views once per holder. discountIcon and introText are also
     * reached from bindItemBadges.
     */
    class AcrossBookViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout background;
        ImageView cover;
        ImageView playButton;
        ProgressBar progressBar;
        TextView nameText;
        TextView introText;
        TextView authorText;
        TextView typeText;
        ImageView rankingIcon;//没有用到
        ImageView discountIcon;

        public AcrossBookViewHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.single_book_across_bg);
            cover = (ImageView) itemView.findViewById(R.id.single_book_across_cover);
            playButton = (ImageView) itemView.findViewById(R.id.single_book_across_paly);
            progressBar = (ProgressBar) itemView.findViewById(R.id.single_book_across_progress);
            nameText = (TextView) itemView.findViewById(R.id.single_book_across_name);
            introText = (TextView) itemView.findViewById(R.id.single_book_across_introduce);
            authorText = (TextView) itemView.findViewById(R.id.single_book_across_author);
            typeText = (TextView) itemView.findViewById(R.id.single_book_across_type);
            rankingIcon = (ImageView) itemView.findViewById(R.id.single_book_across_ranking);
            discountIcon = (ImageView) itemView.findViewById(R.id.single_book_across_discounts);
        }
    }

    /**
     * Looks up the vertical layout's views once per holder. nameText and discountIcon are also set
     * from bindItemBadges.
     */
    class VerticalBookViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout background;
        ImageView cover;
        ImageView playButton;
        ProgressBar progressBar;
        TextView nameText;
        ImageView rankingIcon;
        ImageView discountIcon;

        public VerticalBookViewHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.single_book_bg);
            cover = (ImageView) itemView.findViewById(R.id.single_book_cover);
            playButton = (ImageView) itemView.findViewById(R.id.single_book_paly);
            progressBar = (ProgressBar) itemView.findViewById(R.id.single_book_progress);
            nameText = (TextView) itemView.findViewById(R.id.single_book_name);
            rankingIcon = (ImageView) itemView.findViewById(R.id.single_book_ranking);
            discountIcon = (ImageView) itemView.findViewById(R.id.single_book_discounts);
        }
    }
}
