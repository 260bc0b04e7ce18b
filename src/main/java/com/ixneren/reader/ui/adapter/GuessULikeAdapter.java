/*
 * Shows a list of board books as cards with a cover, title, author, word count, category, summary
 * and read count; tapping a card logs an event and opens that book's detail page. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which hand off to createItemHolder and
 * bindItemHolder; the holder sizes its views from screenWidth when it is built and fills them in
 * bindBook. A cached cover is shown at once; otherwise a default cover is shown while ImageLoader
 * fetches the URL, and imageLoadingListener turns the fetched bitmap into a book cover. The
 * listener only acts after createItemHolder has stored a parent.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.index.entity.BoardBookInfo;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadCountFormatter;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 您可能感兴趣的adapter
 */
public class GuessULikeAdapter extends RecyclerView.Adapter {

    private static final String TAG = "GuseeULikeAdapter";

    private Context context;
    private LayoutInflater inflater;
    private List<BoardBookInfo> books;
    private ShelfBook shelfBook;
    /**
     * Set by createItemHolder; imageLoadingListener drops loaded images while it is still null.
     */
    private ViewGroup parent;
    /**
     * The first value of DeviceInfo2.getScreenSize(), read once in the constructor and used by
     * each holder to size its cover and row.
     */
    private int screenWidth;

    /**
     * Shared by every holder; only onLoadingComplete does work, passing the loaded image and its
     * URL to ShelfCoverGenerator.createBookCover and showing the result.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (parent == null) {
                return;
            }

            if (TextUtils.isEmpty(imageUri)) {
                return;
            }

            // A recycled bitmap can no longer be drawn, so it is not passed to createBookCover.
            if (loadedImage == null || loadedImage.isRecycled()) {
                return;
            }

            Bitmap bitmap = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);

            // The view is the cover ImageView that bindBook passed to displayImage.
            if (view != null && (view instanceof ImageView)) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    public GuessULikeAdapter(Context context, List<BoardBookInfo> bookInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenWidth = DeviceInfo2.getScreenSize().first;
        // The caller's list is stored as given, not copied, so the adapter shows changes to it
        // once it is notified.
        books = bookInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((GuessULikeViewHolder) holder, position);
    }

    public GuessULikeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Remembered so imageLoadingListener knows at least one holder exists.
        this.parent = parent;
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.item_boutique_list_layout, parent, false);
        GuessULikeViewHolder viewHolder = new GuessULikeViewHolder(view);
        return viewHolder;
    }

    public void bindItemHolder(GuessULikeViewHolder holder, int position) {
        BoardBookInfo boardBookInfo = books.get(position);
        // For a null entry bindBook is skipped, and the recycled holder's views keep what they
        // showed before.
        if (boardBookInfo != null) {
            holder.bindBook(boardBookInfo);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return books == null ? 0 : books.size();
    }


    /////////////////////////////////////////////////////////////////////////
    // 小类
    /////////////////////////////////////////////////////////////////////////
    class GuessULikeViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView author;
        TextView words;
        TextView type;
        TextView summary;
        TextView readCount;
        LinearLayout topLayout;
        RelativeLayout bottomLayout;
        LinearLayout wordsLayout;
        LinearLayout searchLayout;

        public GuessULikeViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.drawable.selector_board_bg);
            cover = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
            title = (TextView) itemView.findViewById(R.id.search_result_title_view);
            author = (TextView) itemView.findViewById(R.id.search_result_author_view);
            words = (TextView) itemView.findViewById(R.id.search_result_words_view);
            type = (TextView) itemView.findViewById(R.id.search_result_type_view);
            summary = (TextView) itemView.findViewById(R.id.search_result_summary_view);
            readCount = (TextView) itemView.findViewById(R.id.search_result_read_count_view);
            topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top_layout);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.rl_buttom_layout);
            wordsLayout = (LinearLayout) itemView.findViewById(R.id.search_result_words_layout);
            searchLayout = (LinearLayout) itemView.findViewById(R.id.ll_search);

            // The board_left dimension is subtracted twice, once per side, when the cover width is
            // worked out.
            int wordLength = context.getResources().getDimensionPixelSize(R.dimen.board_left);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomLayout.setLayoutParams(layoutParams);
            // The margin is 3.1% of the screen width. On a 1080-pixel screen with a 30-pixel
            // board_left: margin = (int) 33.48 = 33, width = (1080 - 99 - 60) / 4 = 230, cover
            // height = (int) 322.0 = 322, row height = 322 + (int) 49.5 = 371.
            int marigin = (int) (screenWidth * 0.031);
            int width = (screenWidth - marigin * 3 - wordLength * 2) / 4;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cover.getLayoutParams();
            params.width = width;
            // Covers keep a 1:1.4 width-to-height ratio.
            params.height = (int) (params.width * 1.4);
            cover.setLayoutParams(params);
            // The row fills the parent's width, and its height is the cover height plus one and a
            // half margins.
            RecyclerView.LayoutParams layoutParams1 = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, (int) (params.width * 1.4) + (int) (marigin * 1.5));
            itemView.setLayoutParams(layoutParams1);

        }


        void bindBook(final BoardBookInfo book) {

            // 封面
            Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
            if (bitmap != null && !bitmap.isRecycled()) {
                ImageLoader.getInstance().cancelDisplayTask(cover);
                cover.setImageBitmap(bitmap);
            } else {
                // The view is tagged with the URL and shows the default cover until the load
                // finishes; an empty URL starts no load and keeps the default.
                cover.setTag(book.getCoverUrl());
                cover.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                if (!TextUtils.isEmpty(book.getCoverUrl())) {
                    ImageLoader.getInstance().displayImage(book.getCoverUrl(), cover, imageLoadingListener);
                }
            }

            // 设置书名
            title.setText(book.getBookName());

            // 作者
            author.setText(book.getAuthorName());

            // 字数
            words.setText(book.getWords());
            words.setBackgroundDrawable(BoardUtils.createDefaultBorder());

            // 类型
            type.setText(book.getCategoryName());
            type.setTextColor(book.getTypeColor());
            type.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back)));

            // 简介
            summary.setText(book.getSummary());

            // A new click listener is set on each bind, so the click always refers to the book
            // bound last.
            itemView.setTag(book);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the book id with fixed event strings before opening the detail page
                    // with the "guessulike" string.
                    LogService.getInstance().logEvent(book.getBookId(), "2531", "1-2", "");
                    IntentLauncher.openBoardBookDetail(context, book, "guessulike");

                }
            });

            // 热度
            if (!TextUtils.isEmpty(book.getReadCount())) {
                ReadCountFormatter.setReadCount(Float.valueOf(book.getReadCount()), readCount);
            } else {
                readCount.setText("");
            }
        }
    }
}
