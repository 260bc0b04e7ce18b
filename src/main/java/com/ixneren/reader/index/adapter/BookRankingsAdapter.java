/*
 * Shows a ranked list of books in a RecyclerView from one mixed list of rows: book entries, one
 * trailing load-more footer, or one empty-state row. Callers feed pages through addItems, which
 * keeps the footer last. They then drive the footer with showLoading, showLoadFailed and
 * showAllShown, and query it with isLoading, isLoadFailed and getPendingData. getItemViewType maps
 * each row's class to a view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder binds a row only when holder and row kinds agree. Book covers come from a
 * bitmap cache, or are downloaded with Universal Image Loader and turned into framed covers by a
 * shared listener.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.reader.index.entity.BookRankingsListBean;
import com.ixneren.reader.index.entity.EmptyState;
import com.ixneren.reader.index.entity.LoadMoreItem;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BookRankingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; TYPE_INVALID is returned for an out-of-range
     * position or for a row of any other class.
     */
    private static final int TYPE_INVALID = -1;
    private static final int TYPE_RANKING = 0;
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Holds three kinds of row in one list: ranking beans, a load-more footer that addItems keeps
     * as the single last row, or one EmptyState after showEmpty. clearItems, addItems and
     * showEmpty change it while holding a lock on this list.
     */
    private final List<Object> mItems;

    /**
     * Receives clicks on the empty-state row. It is read at click time, so it can be set after
     * rows are already bound.
     */
    private EmptyView.EmptyViewClickListener mEmptyClickListener;


    /**
     * Cover size in pixels, computed once and applied to the cover view of every ranking holder.
     */
    private int mCoverWidth;
    private int mCoverHeight;

    private Context mContext;
    /**
     * Set on each onCreateViewHolder call; the image listener drops loaded images while it is
     * still null.
     */
    private ViewGroup mParent;
    private LayoutInflater mInflater;

    public BookRankingsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();

        // Width is 16.3% of the first screen-size component and height is 1.4 times the width,
        // both truncated: a first component of 1080 gives 176 by 246.
        mCoverWidth = (int) (DeviceInfo2.getScreenSize().first * 0.163f);
        mCoverHeight = (int) (mCoverWidth * 1.4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mParent = parent;
        RecyclerView.ViewHolder viewHolder = null;
        // Each view type inflates its own layout without attaching it to the parent, because
        // RecyclerView attaches item views itself.
        if (viewType == TYPE_LOAD_MORE) {
            viewHolder = new LoadMoreViewHolder(mInflater.inflate(R.layout.item_loading_more_layout,
                    parent, false));
        }
        if (viewType == TYPE_RANKING) {
            viewHolder = new RankingViewHolder(mInflater.inflate(R.layout.item_rankings_content_layout,
                    parent, false));
        }
        if (viewType == TYPE_EMPTY) {
            viewHolder = new EmptyViewHolder(mInflater.inflate(R.layout.item_no_result_rankings_layout,
                    parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds only when the holder class and the row class match; otherwise the view is left as
        // it was.
        Object bind = mItems.get(position);
        if (holder instanceof LoadMoreViewHolder && bind instanceof LoadMoreItem)
            ((LoadMoreViewHolder) holder).bind((LoadMoreItem) bind);
        else if (holder instanceof RankingViewHolder && bind instanceof BookRankingsListBean.DataBean.DataListBean)
            ((RankingViewHolder) holder).bind((BookRankingsListBean.DataBean.DataListBean) bind);
        else if (holder instanceof EmptyViewHolder && bind instanceof EmptyState)
            ((EmptyViewHolder) holder).bind((EmptyState) bind);
    }

    @Override
    public int getItemViewType(int position) {
        // Guards against positions outside the list by returning TYPE_INVALID instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return TYPE_INVALID;
        }

        Object object = mItems.get(position);
        if (object instanceof BookRankingsListBean.DataBean.DataListBean) {
            return TYPE_RANKING;
        } else if (object instanceof LoadMoreItem) {
            return TYPE_LOAD_MORE;
        } else if (object instanceof EmptyState) {
            return TYPE_EMPTY;
        }
        return TYPE_INVALID;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Drops every row, including any footer or empty state, and redraws the whole list.
     */
    public void clearItems() {
        synchronized (mItems) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of ranking beans and keeps one load-more footer at the end. The old footer is
     * removed first, the page is added, and then a footer is put back, reusing the old instance if
     * there was one. Example: [A, B, footer] plus [C, D] becomes [A, B, C, D, footer]. An empty
     * page on an empty list adds no footer, and a null last element leaves the list without one.
     */
    public void addItems(List<BookRankingsListBean.DataBean.DataListBean> bookRankingsLists) {
        synchronized (mItems) {

            LoadMoreItem loadMoreItem = null;
            if (getItemCount() > 0) {
                Object last = mItems.get(getItemCount() - 1);
                if (last instanceof LoadMoreItem) {
                    loadMoreItem = (LoadMoreItem) last;
                    mItems.remove(last);
                }
            }
            mItems.addAll(bookRankingsLists);
            if (getItemCount() > 0) {
                Object last = mItems.get(getItemCount() - 1);
                if (last != null && !(last instanceof LoadMoreItem)) {
                    if (loadMoreItem != null) {
                        // Both the update call and the constructor are given 0, the state value
                        // that LoadMoreViewHolder.bind renders as a hidden footer.
                        loadMoreItem.update(0, last);
                    } else {
                        loadMoreItem = new LoadMoreItem(0, last);
                    }
                    mItems.add(loadMoreItem);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces every row with a single EmptyState of the given type. The footer methods below then
     * find no footer until addItems appends one again.
     */
    public void showEmpty(EmptyView.EmptyViewType emptyViewType) {
        synchronized (mItems) {
            mItems.clear();
            mItems.add(new EmptyState(emptyViewType));
            notifyDataSetChanged();
        }
    }

    /**
     * True only when the last row is an EmptyState of type NO_DATA or NO_NET; any other empty
     * type, or any other last row, gives false.
     */
    public boolean hasEmptyView() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof EmptyState) {
                EmptyState emptyState = (EmptyState) last;
                return emptyState.getViewType() == EmptyView.EmptyViewType.NO_DATA ||
                        emptyState.getViewType() == EmptyView.EmptyViewType.NO_NET;
            }
        }
        return false;
    }

    /**
     * Reads the footer state: 0 (as set by addItems) and 2 both count as failed, and isLoading
     * checks for 1. With no trailing footer, both methods return false.
     */
    public boolean isLoadFailed() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) last;
                return loadMoreItem.state == 0 || loadMoreItem.state == 2;
            }
        }
        return false;
    }

    public boolean isLoading() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) last;
                return loadMoreItem.state == 1;
            }
        }
        return false;
    }

    /**
     * These three setters change the trailing footer's state in place and rebind only that row.
     * They do nothing when the last row is not a LoadMoreItem, for example after showEmpty or on
     * an empty list.
     */
    public void showLoading() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) last;
                loadMoreItem.state = 1;
                notifyItemChanged(count - 1);
            }
        }
    }

    public void showLoadFailed() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) last;
                loadMoreItem.state = 2;
                notifyItemChanged(count - 1);
            }
        }
    }

    /**
     * State 3 makes the footer show the all-shown text with no spinner.
     */
    public void showAllShown() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) last;
                loadMoreItem.state = 3;
                notifyItemChanged(count - 1);
            }
        }
    }

    /**
     * Returns whatever the trailing footer's getItem gives, or null when the last row is not a
     * footer.
     */
    public Object getPendingData() {
        int count = getItemCount();
        if (count > 0) {
            Object last = mItems.get(count - 1);
            if (last instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) last;
                return loadMoreItem.getItem();
            }
        }
        return null;
    }

    public void setOnEmptyClickListener(EmptyView.EmptyViewClickListener listener) {
        mEmptyClickListener = listener;
    }

    /**
     * Shows one ranked book: its cover, title, author, word count, coloured category tag and
     * intro, plus a place badge or number.
     */
    public final class RankingViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView wordsView;
        TextView typeView;
        TextView summaryView;
        TextView rankingNumberView;
        ImageView rankingIconView;

        public RankingViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
            rankingIconView = (ImageView) itemView.findViewById(R.id.iv_search_result_ranking_view);
            rankingNumberView = (TextView) itemView.findViewById(R.id.tv_search_result_ranking_view);
            summaryView = (TextView) itemView.findViewById(R.id.search_result_summary_view);
            wordsView = (TextView) itemView.findViewById(R.id.search_result_words_view);
            typeView = (TextView) itemView.findViewById(R.id.search_result_type_view);
            authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);

            // The cover's parent must be a LinearLayout, because its params are cast to
            // LinearLayout.LayoutParams; the size comes from the adapter fields.
            LinearLayout.LayoutParams coverLayoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            coverLayoutParams.width = mCoverWidth;
            coverLayoutParams.height = mCoverHeight;
            coverView.setLayoutParams(coverLayoutParams);

        }

        public void bind(final BookRankingsListBean.DataBean.DataListBean bean) {

            // A cached cover is used directly if its bitmap is not recycled. Any image-loader task
            // still attached to this reused view is cancelled, so it cannot overwrite the cached
            // cover later.
            Bitmap defaultCover = ShelfCoverGenerator.getCachedBitmap(bean.getCover());
            if (defaultCover != null && !defaultCover.isRecycled()) {
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageBitmap(defaultCover);
            } else {
                // Otherwise the default cover is shown at once. For a non-empty URL a download
                // starts, and mImageLoadingListener frames the result and sets it on the view.
                coverView.setTag(bean.getCover());
                coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                if (!TextUtils.isEmpty(bean.getCover()))
                    ImageLoader.getInstance().displayImage(bean.getCover(), coverView, mImageLoadingListener);
            }
            titleView.setText(bean.getNewBookName());
            authorView.setText(bean.getAuthorName());
            wordsView.setText(bean.getWordCount());
            wordsView.setBackgroundDrawable(BoardUtils.createDefaultBorder());
            typeView.setText(bean.getCategoryName());
            // The category colour defaults to white. Only strings starting with # are parsed,
            // after trimming, and a value Color.parseColor rejects, such as "#12", falls back to
            // white.
            int color = Color.parseColor("#ffffff");
            if (!TextUtils.isEmpty(bean.getCategoryColors()) && bean.getCategoryColors().startsWith("#")) {
                try {
                    color = Color.parseColor(bean.getCategoryColors().trim());
                } catch (IllegalArgumentException e) {
                    color = Color.parseColor("#ffffff");
                }
            }
            typeView.setTextColor(color);
            typeView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(color));
            summaryView.setText(bean.getIntro());
            // Both badges are hidden first because holders are reused. Layout positions 0, 1 and 2
            // then get the first, second and third icons, and any later position shows its 1-based
            // place, so position 3 shows "4".
            rankingIconView.setVisibility(View.GONE);
            rankingNumberView.setVisibility(View.GONE);
            switch (getLayoutPosition()) {
                case 0:
                    rankingIconView.setVisibility(View.VISIBLE);
                    rankingIconView.setImageResource(R.drawable.icon_book_rankings_first);
                    break;
                case 1:
                    rankingIconView.setVisibility(View.VISIBLE);
                    rankingIconView.setImageResource(R.drawable.icon_book_rankings_second);
                    break;
                case 2:
                    rankingIconView.setVisibility(View.VISIBLE);
                    rankingIconView.setImageResource(R.drawable.icon_book_rankings_third);
                    break;
                default:
                    rankingNumberView.setVisibility(View.VISIBLE);
                    rankingNumberView.setText(String.valueOf(getLayoutPosition() + 1));
            }

            // Opening a book needs a network connection; without one, only a toast is shown. The
            // click builds a BookDetail from the bean, repeating the tag-colour parsing above,
            // then opens the detail screen and logs an event with the book id and name.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceInfo2.isNetworkAvailable()) {
                        BookDetail model = new BookDetail();
                        model.setAuthor(bean.getAuthorName());
                        model.setBookId(bean.getBookid());
                        model.setCover(bean.getCover());
                        model.setName(bean.getNewBookName());
                        model.setIntro(bean.getIntro());
                        model.setCategoryName(bean.getCategoryName());
                        int color = Color.parseColor("#ffffff");
                        if (!TextUtils.isEmpty(bean.getCategoryColors()) && bean.getCategoryColors().startsWith("#")) {
                            try {
                                color = Color.parseColor(bean.getCategoryColors().trim());
                            } catch (IllegalArgumentException e) {
                                color = Color.parseColor("#ffffff");
                            }
                        }
                        model.setCategoryColor(color);
                        model.setWordCount(bean.getWordCount());

                        IntentLauncher.openBookDetailByModel(mContext, model, "");
                        LogService.getInstance().logEvent(bean.getBookid(), "2410", "1-1", bean.getNewBookName());
                    } else {
                        ToastUtils.showLong(R.string.txt_network_exception);
                    }
                }
            });
        }
    }

    /**
     * Footer row whose look depends on LoadMoreItem.state.
     */
    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;
        ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.item_load_more_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.item_load_more_pg);
        }

        void bind(LoadMoreItem bind) {
            // State 0 hides the footer, 3 shows the all-shown text, 2 the failure text, and any
            // other value, such as 1, a white row with the loading text and a visible spinner.
            // Each branch sets visibility, background and spinner so a reused holder carries
            // nothing over.
            if (bind.state == 0) {
                itemView.setVisibility(View.GONE);
            } else if (bind.state == 3) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                loadMoreText.setText(R.string.txt_all_shown);
                progressBar.setVisibility(View.GONE);
            } else if (bind.state == 2) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                loadMoreText.setText(R.string.txt_load_fail);
                progressBar.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                loadMoreText.setText(R.string.txt_loading);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyView emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            // The inflated root view must itself be an EmptyView, or this cast throws
            // ClassCastException.
            emptyView = (EmptyView) itemView;
        }

        void bind(EmptyState state) {
            // NO_DATA shows the board's no-data text, NO_NET the no-network state, and any other
            // type hides the row.
            if (state.getViewType() == EmptyView.EmptyViewType.NO_DATA) {
                emptyView.showState(EmptyView.EmptyViewType.NO_DATA, -1,
                        mContext.getString(R.string.txt_board_no_data), "");
            } else if (state.getViewType() == EmptyView.EmptyViewType.NO_NET) {
                emptyView.showType(EmptyView.EmptyViewType.NO_NET);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Forwards clicks to the adapter's listener, looked up at click time, and ignores them
            // while none is set.
            emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
                @Override
                public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                    if (mEmptyClickListener != null) {
                        mEmptyClickListener.onEmptyViewClick(type);
                    }
                }
            });
        }
    }

    /**
     * Shared by all ranking holders; only onLoadingComplete does anything.
     */
    private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Skips results that arrive before any holder was created, and those with an empty URL
            // or an unusable bitmap. Otherwise it wraps the downloaded image into a book cover
            // with ShelfCoverGenerator and sets it on the target ImageView.
            if (mParent == null || TextUtils.isEmpty(imageUri) || loadedImage == null
                    || loadedImage.isRecycled()) {
                return;
            }
            Bitmap cover = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);

            if (view != null && view instanceof ImageView)
                ((ImageView) view).setImageBitmap(cover);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
}
