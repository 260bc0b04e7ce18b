/*
 * Shows a category's audiobook list in a RecyclerView, where every row but the last is a book card
 * and the last row is a footer whose text reflects the paging state. Both kinds of row read from
 * the same AudioBookListBean list handed in through setBooks, so the caller keeps a placeholder
 * bean at the end whose loading type drives the footer. Book cards render cover, title, intro,
 * lecturer, category tag, play and loading state and a price badge. User actions reach the
 * listener as a numeric type plus a bean: 1 for the play button, 2 for the card, 3 for retry on
 * the footer.
 */
package com.cysanor.voicebook.voicebook.classify.adapter;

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
import com.cysanor.voicebook.common.view.CircularProgress;
import com.cysanor.voicebook.voicebook.classify.bean.AudioBookListBean;

import java.util.List;

/**
 * 音频分类详情
 */

public class VoiceClassifyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Null until setBooks; its last element is read as the footer, not as a book.
     */
    private List<AudioBookListBean> books;
    private OnItemClickLinsener itemClickListener;

    /**
     * For example, with 11 beans positions 0 to 9 return 2 and position 10 returns 1; this is only
     * reached when getItemCount is above zero, so books is non-null here.
     */
    @Override
    public int getItemViewType(int position) {
        // the last item is the load-more footer (1), all others are books (2)
        return books.size() - 1 != position ? 2 : 1;
    }
    public VoiceClassifyDetailsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 2 gets the book card layout; any other type, that is the footer, gets the loading
        // layout.
        if (viewType == 2) {
            holder = new BookViewHolder(inflater.inflate(R.layout.item_voice_classify_book_list_layout, parent, false));
        } else {
            holder = new LoadingViewHolder(inflater.inflate(R.layout.item_no_datatonet, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check because the footer also reads its state from its own bean.
        final AudioBookListBean book = books.get(position);
        if (holder instanceof BookViewHolder) {
            BookViewHolder bookHolder = (BookViewHolder) holder;
            ImageLoadUtil.getInstance().loadImageWithSize(context, book.getImgUrl(), bookHolder.cover,R.drawable.default_book_bg_small,R.drawable.default_book_bg_small);
            bookHolder.name.setText(book.getTitle());
            bookHolder.introduce.setText(book.getIntroduction());
            // A null or empty lecturer is shown as an empty string.
            bookHolder.author.setText(TextUtils.isEmpty(book.getLecturer()) ? "" : book.getLecturer());
            bookHolder.type.setText(book.getCategoryName());
            // The category tag gets a rounded border drawable built in code from the mfszs color
            // on each bind.
            bookHolder.type.setBackgroundDrawable(AndroidUtils.createRoundBorderDrawable(context.getResources().getColor(R.color.mfszs)));
            // Both branches set the icon, and the next check sets the spinner, explicitly because
            // holders are recycled; leaving either out would let a previous book's state show on
            // this row.
            if (book.isPlay()) {
                bookHolder.playButton.setBackgroundResource(R.mipmap.voice_single_book_pause);
            } else {
                bookHolder.playButton.setBackgroundResource(R.mipmap.voice_single_book_paly);
            }
            if(book.isLoading()){
                bookHolder.loading.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the spinner's space reserved in the layout, unlike GONE.
                bookHolder.loading.setVisibility(View.INVISIBLE);
            }
            // Reports type 1 together with this row's bean.
            bookHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(1, book);
                }
            });

            // Tapping the card itself reports type 2 when a listener is set.
            bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(2, book);
                    }
                }
            });
            // Limit-free takes precedence: a book flagged both limit-free and special shows only
            // the limit-free badge, and with neither flag the badge is GONE.
            if (book.getIsLimitFree() == 1) {//限免标签
                bookHolder.discount.setVisibility(View.VISIBLE);
                bookHolder.discount.setImageResource(R.drawable.ic_shadow_limit_free);
            } else if (book.getIsSpecial() == 1) {//特价标签
                bookHolder.discount.setVisibility(View.VISIBLE);
                bookHolder.discount.setImageResource(R.drawable.ic_shadow_special_price);
            } else {
                bookHolder.discount.setVisibility(View.GONE);
            }
        } else {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Footer state: 1 shows the spinner and a loading message, 2 shows the end-of-list
            // message, and any other value shows a retry message; only that last state is
            // clickable.
            int type = book.getLoadingType();
            if (type == 1) {
                loadingViewHolder.progress.setVisibility(View.VISIBLE);
                loadingViewHolder.text.setText("正在加载");
                // Clearing the listener matters because a recycled footer may still carry the
                // retry handler from an earlier failed load.
                loadingViewHolder.loadingLayout.setOnClickListener(null);
            } else if (type == 2) {
                loadingViewHolder.progress.setVisibility(View.GONE);
                loadingViewHolder.text.setText("已经到底了，去别的频道逛逛吧");
                loadingViewHolder.loadingLayout.setOnClickListener(null);
            } else {
                loadingViewHolder.progress.setVisibility(View.GONE);
                loadingViewHolder.text.setText("加载失败，点击重试");
                loadingViewHolder.loadingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Type 3 carries a null bean, so the receiver gets only the retry
                            // signal and no book.
                            itemClickListener.onItemClick(3, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }


    /**
     * The list is kept by reference, so later edits the caller makes to it appear only after
     * another notify call on this adapter.
     */
    public void setBooks(List<AudioBookListBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickLinsener listener) {
        itemClickListener = listener;
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView playButton;
        ProgressBar loading;
        ImageView ranking;
        ImageView discount;
        RelativeLayout background;
        TextView name;
        TextView introduce;
        TextView author;
        TextView type;
        RelativeLayout group;

        BookViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.single_book_across_cover);
            playButton = (ImageView) itemView.findViewById(R.id.single_book_across_paly);
            loading = (ProgressBar) itemView.findViewById(R.id.single_book_across_progress);
            ranking = (ImageView) itemView.findViewById(R.id.single_book_across_ranking);
            discount = (ImageView) itemView.findViewById(R.id.single_book_across_discounts);
            background = (RelativeLayout) itemView.findViewById(R.id.single_book_across_bg);
            name = (TextView) itemView.findViewById(R.id.single_book_across_name);
            introduce = (TextView) itemView.findViewById(R.id.single_book_across_introduce);
            author = (TextView) itemView.findViewById(R.id.single_book_across_author);
            type = (TextView) itemView.findViewById(R.id.single_book_across_type);
            group = (RelativeLayout) itemView.findViewById(R.id.rl_item_book_list_group);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        CircularProgress progress;
        TextView text;
        LinearLayout loadingLayout;

        LoadingViewHolder(View view) {
            super(view);
            progress = (CircularProgress) view.findViewById(R.id.cp_cicle_progress);
            text = (TextView) view.findViewById(R.id.tv_load_more_text);
            loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        }
    }

    public interface OnItemClickLinsener {
        void onItemClick(int type, AudioBookListBean item);
    }
}
