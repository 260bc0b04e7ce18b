/*
 * Renders the book rows of the more-list screen plus one trailing status row. Every position but
 * the last is drawn as a book row and the last as the footer, so the list given to setBooks must
 * end with a footer bean whose loading type picks loading, end-of-list or retry. The list is held
 * by reference, so the caller's later changes show once the caller notifies the adapter. Play
 * buttons are wired through the inherited setupPlayButton, and the retry footer reports back to
 * the screen through VoiceMorePlayListener.onPlayStop.
 */
package com.cysanor.voicebook.voicebook.more.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.CircularProgress;
import com.cysanor.voicebook.voicebook.home.adapter.BaseJpBangdanAdapter;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.more.manager.VoiceMorePlayListener;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;

import java.util.List;

public class MoveAdapter extends BaseJpBangdanAdapter {


    private final int TYPE_BOOK = 1;
    private final int TYPE_DONE = 2;
    private final int TYPE_LOADING = 3;


    private final LayoutInflater inflater;

    private List<VoiceJpBangdanBookBean> books;
    private String sourceName;
    private int showIcon;

    /**
     * context and playListener are inherited fields; books stays null until setBooks, so
     * getItemCount returns 0 before then.
     */
    public MoveAdapter(Context context,VoiceMorePlayListener playListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.playListener = playListener;
    }

    /**
     * Returns 3 for the last position, the footer, and 1 for every other one; with 5 entries,
     * position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(books.size() - 1 == position) {
            return 3;
        }
        return 1;
    }

    /**
     * Type 1 inflates the horizontal book row; any other type inflates the status row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            AcrossBookHolder holder = new AcrossBookHolder(inflater.inflate(R.layout.voice_single_book_across, parent, false));
            return holder;
        }

        LoadingHolder holder = new LoadingHolder(inflater.inflate(R.layout.item_no_datatonet, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final VoiceJpBangdanBookBean book = books.get(position);
        if (viewType == 1) {
            final AcrossBookHolder bookHolder = (AcrossBookHolder) holder;
            //书籍封面
            String img = book.getImgUrl();
            ImageLoadUtil.getInstance().loadImageWithSize(context, img, bookHolder.cover, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);
            bindItemBadges(bookHolder,book,false,0);

            // Null text fields become empty strings so a recycled row never keeps the previous
            // book's text.
            bookHolder.name.setText(book.getBookName() == null ? "" : book.getBookName());
            bookHolder.introduce.setText(book.getIntro() == null ? "" : book.getIntro());
            bookHolder.author.setText(book.getLecturer() == null ? "" : book.getLecturer());
            bookHolder.type.setText(book.getCategoryName() == null ? "" : book.getCategoryName());
            bookHolder.type.setBackgroundDrawable(AndroidUtils.createRoundBorderDrawable(context.getResources().getColor(R.color.mfszs)));

            setupPlayButton(position,sourceName,book,bookHolder.progressBar,bookHolder.playButton);

            //点击整个条目
            bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(book.getBookId()) || book.getBookId().equals("0")) {
                        ToastUtil.showShort("书籍不存在！");
                    } else {
                        StaticsLogService.getInstance().logEventWithMsg(book.getBookId(),"12022","",sourceName);
                        context.startActivity(VoiceDetailActivity.createIntent(context, book.getBookId(),"12020"));
                    }
                }
            });

            // Limit-free wins over special price when both flags are 1; otherwise the icon is
            // hidden, so a recycled holder does not keep an old icon.
            if (book.getIsLimitFree() == 1){
                bookHolder.discountIcon.setVisibility(View.VISIBLE);
                bookHolder.discountIcon.setImageResource(R.drawable.ic_shadow_limit_free);
            }else {
                if (book.getIsSpecial() == 1){
                    bookHolder.discountIcon.setVisibility(View.VISIBLE);
                    bookHolder.discountIcon.setImageResource(R.drawable.ic_shadow_special_price);
                }else {
                    bookHolder.discountIcon.setVisibility(View.GONE);
                }
            }
        } else {
            LoadingHolder loadingHolder = (LoadingHolder) holder;
            // Loading type 1 shows a spinner with a loading message, 2 an end-of-list message, and
            // any other value, such as 3 from the screen's error path, a tap-to-retry message.
            int loadType = book.getLoadingType();
            switch (loadType) {
                case 1:
                    loadingHolder.loadingProgress.setVisibility(View.VISIBLE);
                    loadingHolder.loadingText.setText("正在加载");
                    // Listeners are cleared in the non-retry cases because a recycled row may
                    // still hold the retry listener.
                    loadingHolder.loadingLayout.setOnClickListener(null);
                    break;
                case 2:
                    loadingHolder.loadingProgress.setVisibility(View.GONE);
                    loadingHolder.loadingText.setText("已经到底了，去别的频道逛逛吧");
                    loadingHolder.loadingLayout.setOnClickListener(null);
                    break;
                default:
                    loadingHolder.loadingProgress.setVisibility(View.GONE);
                    loadingHolder.loadingText.setText("加载失败，点击重试");
                    loadingHolder.loadingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(playListener != null) {
                                // The screen's onPlayStop switches the footer back to loading and
                                // reloads the current page.
                                playListener.onPlayStop();
                            }
                        }
                    });
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * Ignores a null or empty list, leaving the previous list on screen; otherwise keeps the given
     * list object, the title used as log source and the icon flag, and redraws everything.
     */
    public void setBooks(List<VoiceJpBangdanBookBean> books,String sourceName,int showIcon) {
        if(books != null && books.size() > 0) {
            this.books = books;
            this.sourceName = sourceName;
            this.showIcon = showIcon;
            notifyDataSetChanged();
        }
    }

    public void clearBooks() {
    }

    /**
     * Status row views: the spinner, the message text and the clickable container used for retry.
     */
    static class LoadingHolder extends RecyclerView.ViewHolder {

        CircularProgress loadingProgress;
        TextView loadingText;
        LinearLayout loadingLayout;

        LoadingHolder(View view) {
            super(view);
            loadingProgress = view.findViewById(R.id.cp_cicle_progress);
            loadingText = view.findViewById(R.id.tv_load_more_text);
            loadingLayout = view.findViewById(R.id.ll_loading);
        }
    }

    class SingleBookHolder extends RecyclerView.ViewHolder {

        RelativeLayout background;
        ImageView cover;
        ImageView playButton;
        ProgressBar progressBar;
        TextView name;
        ImageView rankingIcon;
        ImageView discountIcon;

        public SingleBookHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.single_book_bg);
            cover = itemView.findViewById(R.id.single_book_cover);
            playButton = itemView.findViewById(R.id.single_book_paly);
            progressBar = itemView.findViewById(R.id.single_book_progress);
            name = itemView.findViewById(R.id.single_book_name);
            rankingIcon = itemView.findViewById(R.id.single_book_ranking);
            discountIcon = itemView.findViewById(R.id.single_book_discounts);
        }
    }

    /**
     * Holds the views of voice_single_book_across, the layout created for view type 1.
     */
    class AcrossBookHolder extends RecyclerView.ViewHolder {

        RelativeLayout background;
        ImageView cover;
        ImageView playButton;
        ProgressBar progressBar;
        TextView name;
        TextView introduce;
        TextView author;
        TextView type;
        ImageView rankingIcon;
        ImageView discountIcon;

        public AcrossBookHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.single_book_across_bg);
            cover = itemView.findViewById(R.id.single_book_across_cover);
            playButton = itemView.findViewById(R.id.single_book_across_paly);
            progressBar = itemView.findViewById(R.id.single_book_across_progress);
            name = itemView.findViewById(R.id.single_book_across_name);
            introduce = itemView.findViewById(R.id.single_book_across_introduce);
            author = itemView.findViewById(R.id.single_book_across_author);
            type = itemView.findViewById(R.id.single_book_across_type);
            rankingIcon = itemView.findViewById(R.id.single_book_across_ranking);
            discountIcon = itemView.findViewById(R.id.single_book_across_discounts);
        }
    }


}
