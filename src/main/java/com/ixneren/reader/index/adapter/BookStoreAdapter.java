/*
 * Feeds a RecyclerView with a mixed list of book entries, ad entries, an empty-state entry and a
 * trailing load-more footer, and picks each row's view type from the element's runtime class.
 * Callers fill the list through appendBooks or showEmptyState. The footer is then driven by
 * setLoadMoreLoading, setLoadMoreFailed and setLoadMoreNoMore, and each of these acts only when
 * the last element is a LoadMoreItem. A FeedAdLoader is given the same items list and this
 * adapter, and a list of shown ad ids tells each ad view whether its ad was already displayed.
 * Book covers load through ImageLoader and are turned into shelf covers when loading completes.
 * Clicks on books, empty views and ads go to listeners the caller sets.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.FeedAdLoader;
import com.ixneren.ads.view.StoreAdView;
import com.ixneren.reader.index.entity.AdvertItem;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.reader.index.entity.EmptyState;
import com.ixneren.reader.index.entity.LoadMoreItem;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ScoreTextHelper;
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

public class BookStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for out-of-range positions and for elements of any class not
     * listed there; onCreateViewHolder has no branch matching this value.
     */
    private static final int VIEW_TYPE_UNKNOWN = -1;
    private static final int VIEW_TYPE_BOOK = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_NO_RESULT = 2;
    private static final int VIEW_TYPE_AD = 3;

    // LoadMoreItem.state：0 隐藏，1 加载中，2 加载失败，3 没有更多

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds elements of several classes in display order. appendBooks keeps a LoadMoreItem as the
     * last element, and every footer query and setter below looks only at that last element. The
     * reference is final and is handed to FeedAdLoader in the constructor.
     */
    private final List<Object> items;

    private int coverWidth;
    private int coverHeight;

    /**
     * Only the values 1 and 2 lead to click logging in SearchResultViewHolder; any other value,
     * including the default 0, logs nothing.
     */
    private int trackPosition;//子板位置信息

    /**
     * Stays null until the first holder is created, and imageLoadingListener discards completed
     * images while it is null.
     */
    private ViewGroup parent;//记录父View

    public BookStoreAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        coverWidth = DeviceInfo2.dpToPx(85);
        // Keeps covers at a 1:1.4 width-to-height ratio; for example, if dpToPx(85) returns 255,
        // the height is (int)(255 * 1.4) = 357.
        coverHeight = (int) (coverWidth * 1.4);

        // shownAdIds is created before the ad listeners. onAdLoaded removes a key from it, so
        // that ad counts as not displayed again.
        shownAdIds = new ArrayList<>();
        // The loader receives the shared items list and this adapter, and its click and load
        // callbacks are wired once here for the adapter's whole lifetime.
        adManager = new FeedAdLoader(context, items, this);
        adManager.setClickListener(new FeedAdLoader.AdClickListener() {
            @Override
            public void onAdClick(View view, String adUrl) {
                // adClickListener is read when the click happens, so a listener set later through
                // setAdClickListener still receives ad clicks.
                if (adClickListener != null) {
                    adClickListener.onAdClick(view, adUrl);
                }
            }
        });

        adManager.setAdLoadListener(new FeedAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(String adKey) {
                shownAdIds.remove(adKey);
            }
        });
    }

    /**
     * 按类型创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call overwrites the stored parent with the latest one.
        this.parent = parent;
        // Stays null when viewType matches none of the four branches below.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_LOADING) {
            vh = new LoadMoreViewHolder(inflater.inflate(R.layout.item_loading_more_layout, parent, false));
        }
        if (viewType == VIEW_TYPE_BOOK) {
            vh = new SearchResultViewHolder(inflater.inflate(R.layout.item_search_result_layout, parent, false));
        }
        if (viewType == VIEW_TYPE_NO_RESULT) {
            vh = new EmptyViewHolder(inflater.inflate(R.layout.item_no_result_layout, parent, false));

        }
        if (viewType == VIEW_TYPE_AD) {
            vh = new StoreAdViewHolder(inflater.inflate(R.layout.item_store_ad_layout, parent, false));
        }
        return vh;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder is bound only when its class and the element's class agree; on a mismatch the
        // holder keeps whatever it showed before.
        Object data = items.get(position);
        if (holder instanceof LoadMoreViewHolder && data instanceof LoadMoreItem) {
            ((LoadMoreViewHolder) holder).bind((LoadMoreItem) data);

        } else if (holder instanceof SearchResultViewHolder && data instanceof BookStoreListBean.DataListBean) {
            ((SearchResultViewHolder) holder).bind((BookStoreListBean.DataListBean) data);
        } else if (holder instanceof EmptyViewHolder && data instanceof EmptyState) {
            ((EmptyViewHolder) holder).bind((EmptyState) data);
        } else if (holder instanceof StoreAdViewHolder && data instanceof AdvertItem) {
            ((StoreAdViewHolder) holder).bind((AdvertItem) data);
        }
    }

    /**
     * 判断ViewType
     */
    @Override
    public int getItemViewType(int position) {
        // Any index outside 0..size-1, and any element of a class not checked below, yields
        // VIEW_TYPE_UNKNOWN.
        if (position >= 0 && position < getItemCount()) {
            Object data = items.get(position);
            if (data instanceof BookStoreListBean.DataListBean) {
                return VIEW_TYPE_BOOK;
            }
            if (data instanceof LoadMoreItem) {
                return VIEW_TYPE_LOADING;
            }
            if (data instanceof EmptyState) {
                return VIEW_TYPE_NO_RESULT;
            }
            if (data instanceof AdvertItem) {
                return VIEW_TYPE_AD;
            }
        } else {
            return VIEW_TYPE_UNKNOWN;
        }
        return VIEW_TYPE_UNKNOWN;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 清空数据源
     */
    public void clearItems() {
        // The list-changing methods lock on items; the footer queries and setters below read and
        // change the last element without taking this lock.
        synchronized (items) {
            items.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * 追加图书，并在末尾保留LoadMoreItem
     */
    public void appendBooks(List<BookStoreListBean.DataListBean> appendItems) {
        // Example: [b1, b2, footer] with appendItems [b3] becomes [b1, b2, b3, footer]. The same
        // footer object is reused through update(0, b3), 0 being the hidden state, so the new last
        // book is recorded for the next page request.
        synchronized (items) {
            LoadMoreItem loadMore = null;
            if (getItemCount() > 0) {//便于加载更多 先判断是否带加载更多
                Object lastItem = items.get(getItemCount() - 1);
                if (lastItem instanceof LoadMoreItem) {
                    loadMore = (LoadMoreItem) lastItem;
                    items.remove(lastItem);   //先移除末尾的LoadMoreItem
                }
            }
            //添加
            items.addAll(appendItems);
            // If the list is empty after adding, get(-1) throws IndexOutOfBoundsException. If
            // appendItems is empty but a footer existed, the footer is rebuilt over the previous
            // last element.
            Object lastItem = items.get(getItemCount() - 1);
            // No footer is added when the last element is null or is itself a LoadMoreItem.
            if (lastItem != null && !(lastItem instanceof LoadMoreItem)) {//为了加载更多
                if (loadMore != null) {
                    loadMore.update(0, lastItem);
                } else {
                    loadMore = new LoadMoreItem(0, lastItem);
                }
                items.add(loadMore);
            }
            // A full refresh covers both the footer removal and the appended range in one
            // notification.
            notifyDataSetChanged();
        }
    }


    /**
     * 清空数据并显示 EmptyView
     */
    public void showEmptyState(EmptyView.EmptyViewType viewType) {
        synchronized (items) {
            items.clear();
            // Replacing the whole list with one EmptyState drops any footer, so the footer setters
            // do nothing until appendBooks runs again.
            items.add(new EmptyState(viewType));
            notifyDataSetChanged();
        }
    }

    /**
     * 显示无数据的 EmptyState
     */
    public boolean isShowingEmptyState() {
        // Only NO_DATA and NO_NET count. An EmptyState of any other type, which EmptyViewHolder
        // hides, gives false, and so does any list whose last element is not an EmptyState.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof EmptyState) {
                EmptyState state = (EmptyState) lastItem;
                return (state.getViewType() == EmptyView.EmptyViewType.NO_DATA || state.getViewType() == EmptyView.EmptyViewType.NO_NET);
            }
        }
        return false;
    }

    /**
     * LoadMoreView 失败或隐藏
     */
    public boolean isLoadMoreFailedOrHidden() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                LoadMoreItem loadmore = (LoadMoreItem) lastItem;
                // True for state 0 (hidden) or 2 (failed). Without a footer, for example while the
                // empty state is shown, the method returns false.
                return loadmore.state == 0 || loadmore.state == 2;
            }
        }
        return false;
    }

    public boolean isLoadingMore() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                // State 1 is the loading state; false when there is no footer.
                return ((LoadMoreItem) lastItem).state == 1;
            }
        }
        return false;
    }

    public void setLoadMoreLoading() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                LoadMoreItem loadmore = (LoadMoreItem) lastItem;
                // Changes the footer in place and refreshes only its row, so the rows above are
                // not rebound.
                loadmore.state = 1;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    public void setLoadMoreFailed() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                LoadMoreItem loadmore = (LoadMoreItem) lastItem;
                // State 2 makes LoadMoreViewHolder show the failure text without the progress bar.
                loadmore.state = 2;
                notifyItemChanged(itemCount - 1);
            }
        }
    }


    public void setLoadMoreNoMore() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                LoadMoreItem loadmore = (LoadMoreItem) lastItem;
                // State 3 makes LoadMoreViewHolder show the no-more text without the progress bar.
                loadmore.state = 3;
                notifyItemChanged(itemCount - 1);
            }
        }
    }


    /**
     * 获取LoadMoreItem中记录的最后一条数据
     */
    public Object getLastItemData() {
        // Returns the element that appendBooks stored in the footer, which is the last appended
        // element. Returns null when the list is empty or its last element is not a footer.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object last = items.get(itemCount - 1);
            if (last instanceof LoadMoreItem) {
                return ((LoadMoreItem) last).getItem();
            }
        }
        return null;
    }

    //记录子板位置
    public void setTrackPosition(int position) {
        this.trackPosition = position;
    }

    private EmptyView.EmptyViewClickListener emptyClickListener;

    public void setEmptyClickListener(EmptyView.EmptyViewClickListener listener) {
        // Stored and read when an empty view is clicked, so it can be set before or after the
        // empty state is bound.
        this.emptyClickListener = listener;
    }


    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null parent means no holder has been created yet, so the result is discarded.
            if (parent == null) {
                //父View为空时直接返回
                return;
            }
            if (!TextUtils.isEmpty(imageUri) && loadedImage != null && !loadedImage.isRecycled()) {
                // Only a non-empty URI with a live bitmap is passed to createBookCover, and the
                // generated bitmap is then set on the ImageView that ImageLoader reported.
                Bitmap bm = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);
                if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bm);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * 图书查询的ViewHolder
     */
    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView authorView;
        TextView categoryView;
        TextView wordCountView;
        ImageView coverView;
        TextView summaryView;
        TextView readCountView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            View v = itemView;
            v.setBackgroundResource(R.color.gray_fb);
            coverView = v.findViewById(R.id.search_result_cover_view);
            titleView = v.findViewById(R.id.search_result_title_view);
            authorView = v.findViewById(R.id.search_result_author_view);
            wordCountView = v.findViewById(R.id.search_result_words_view);
            categoryView = v.findViewById(R.id.search_result_type_view);
            summaryView = v.findViewById(R.id.search_result_summary_view);
            readCountView = v.findViewById(R.id.search_result_read_count_view);

            // The cast requires the cover view's parent in the layout to be a FrameLayout; any
            // other parent type throws ClassCastException here.
            FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            clp.width = coverWidth;
            clp.height = coverHeight;
            coverView.setLayoutParams(clp);
        }

        public void bind(final BookStoreListBean.DataListBean book) {
            // A generated cover cached for this URL is shown at once. Any pending ImageLoader task
            // on this recycled view is cancelled so that a download started for an earlier book
            // cannot replace it.
            Bitmap cache = ShelfCoverGenerator.getCachedBitmap(book.getCover());
            if (cache != null && !cache.isRecycled()) {
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageBitmap(cache);
            } else {
                // Otherwise the default cover is shown until the download completes. An empty
                // cover URL keeps the default cover and starts no download.
                coverView.setTag(book.getCover());
                coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());//设置默认封面
                if (!TextUtils.isEmpty(book.getCover())) {
                    ImageLoader.getInstance().displayImage(book.getCover(), coverView, imageLoadingListener);
                }
            }

            titleView.setText(book.getNewBookName());
            authorView.setText(book.getAuthorName());
            wordCountView.setText(book.getWordCount());
            wordCountView.setBackgroundDrawable(BoardUtils.createDefaultBorder());//字数的边框设置
            categoryView.setText(book.getCategoryName());
            int categoryColor;
            // Example: "ff0000" or an empty value falls back to white without parsing. "#zz"
            // reaches parseColor, and the IllegalArgumentException it throws also falls back to
            // white.
            if (TextUtils.isEmpty(book.getCategoryColor()) || !book.getCategoryColor().startsWith("#")) {
                categoryColor = Color.parseColor("#ffffff");//默认白色
            } else {
                try {
                    categoryColor = Color.parseColor(book.getCategoryColor().trim());
                } catch (IllegalArgumentException e) {
                    categoryColor = Color.parseColor("#ffffff");
                }
            }
            categoryView.setTextColor(categoryColor);
            categoryView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(categoryColor));
            summaryView.setText(book.getIntro());

            //图书详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a toast is shown and nothing else happens: no detail screen
                    // and no logging.
                    if(!DeviceInfo2.isOnline()){
                        ToastUtils.showLong(R.string.txt_network_exception);
                        return;
                    }

                    // Copies the list entry's fields into a BookDetail that is handed to
                    // openBookDetailByModel together with an empty string.
                    BookDetail detail = new BookDetail();
                    detail.setAuthorName(book.getAuthorName());
                    detail.setBookId(book.getBookid());
                    detail.setCover(book.getCover());
                    detail.setBookName(book.getNewBookName());
                    detail.setIntro(book.getIntro());
                    detail.setCategoryName(book.getCategoryName());//类型名称
                    // Applies the same color rule as bind, recomputed when the click happens.
                    int categoryColor;
                    if (TextUtils.isEmpty(book.getCategoryColor()) || !book.getCategoryColor().startsWith("#")) {
                        categoryColor = Color.parseColor("#ffffff");//白
                    } else {
                        try {
                            categoryColor = Color.parseColor(book.getCategoryColor().trim());
                        } catch (IllegalArgumentException e) {
                            categoryColor = Color.parseColor("#ffffff");
                        }
                    }
                    detail.setCategoryColor(categoryColor);//类型颜色
                    detail.setWordCount(book.getWordCount());
                    IntentLauncher.openBookDetailByModel(context, detail, "");
                    //上报打点
                    if(trackPosition == 1) {
                        // trackPosition is read when the click happens, not when the row is bound,
                        // so a later setTrackPosition affects rows already on screen.
                        LogService.getInstance().logEvent(book.getBookid(), "2201", "", "2310&1-1");
                        LogService.getInstance().logEvent(book.getBookid(), "2310", "1-1", book.getNewBookName());
                    } else if(trackPosition == 2) {
                        LogService.getInstance().logEvent(book.getBookid(), "2201", "", "2310&1-2");
                        LogService.getInstance().logEvent(book.getBookid(), "2310", "1-2", book.getNewBookName());
                    }
                }
            });
            if (!TextUtils.isEmpty(book.getGrade())) {
                // Float.valueOf throws NumberFormatException for a non-numeric grade such as
                // "n/a"; only an empty or null grade clears the text.
                ScoreTextHelper.setScoreText(Float.valueOf(book.getGrade()), readCountView);
            } else {
                readCountView.setText("");
            }
        }

    }


    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;
        ProgressBar loadMoreProgress;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.item_load_more_view);
            loadMoreProgress = itemView.findViewById(R.id.item_load_more_pg);
        }

        void bind(LoadMoreItem item) {
            // State 0 hides the row with GONE. States 2 and 3 show their text on a transparent
            // background with no progress bar. Any other value, including 1, shows the loading
            // text and progress bar on white.
            if (item.state == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                if (item.state == 2) {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    loadMoreText.setText(R.string.txt_load_fail);
                    loadMoreProgress.setVisibility(View.GONE);
                } else if (item.state == 3) {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    loadMoreText.setText(R.string.txt_no_more);
                    loadMoreProgress.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    loadMoreText.setText(R.string.txt_loading);
                    loadMoreProgress.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * 针对板块的EmptyView 进行的
     */
    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyView emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = (EmptyView) itemView;
        }

        void bind(EmptyState item) {
            // The -1 and empty-string arguments are passed through to EmptyView unchanged.
            if (item.getViewType() == EmptyView.EmptyViewType.NO_DATA) {
                emptyView.showState(EmptyView.EmptyViewType.NO_DATA, -1, context.getString(R.string.txt_board_no_data), "");
            } else if (item.getViewType() == EmptyView.EmptyViewType.NO_NET) {
                emptyView.showState(EmptyView.EmptyViewType.NO_NET);
            } else {
                // Any other type hides the view, but the row stays in the list and still gets the
                // click listener below.
                emptyView.setVisibility(View.GONE);
            }
            // emptyClickListener is read when the click happens, so a listener set after binding
            // still receives the click.
            emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
                @Override
                public void onEmptyViewClick(EmptyView.EmptyViewType viewType) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onEmptyViewClick(viewType);
                    }
                }
            });
        }
    }

//----------------------------------------------------------------普通Ad广告--------------------------------------------------------------------------------------------------------- //

    private List<String> shownAdIds;//已展示的广告id
    /**
     * Created in the constructor and never reassigned, so the null checks in bindAd, destroyAds
     * and removeAd pass in normal use.
     */
    private FeedAdLoader adManager;//专门处理广告
    private StoreAdView.StoreAdClickListener adClickListener;//真实的点击事件再此接口回调

    //控制广告显示
    private StoreAdView.AdDisplayRecord adDisplayRecord = new StoreAdView.AdDisplayRecord() {
        @Override
        public boolean isDisplayed(String adId) {
            if (!TextUtils.isEmpty(adId)) {
                return shownAdIds.contains(adId);
            }
            // A null or empty id is reported as already displayed.
            return true;
        }

        @Override
        public void markDisplayed(String adId) {
            // Empty ids are not recorded. The same id can be added more than once, and
            // onAdLoaded's List.remove drops only the first occurrence.
            if (!TextUtils.isEmpty(adId)) {
                shownAdIds.add(adId);
            }
        }
    };

    //绑定广告数据
    public void bindAd(String position, AdvertData ad) {
        if (adManager != null) {
            // Position and ad are handed unchanged to the loader, which holds the items list and
            // this adapter.
            adManager.addAd(position, ad);
        }
    }


    public void destroyAds() {
        if (adManager != null) {
            // Clears only the loader's cached ads; the ids in shownAdIds are kept.
            adManager.clearCachedAds();
        }
    }


    public void removeAd(String key) {
        if (adManager != null) {
            // Removes one cached ad by key from the loader; shownAdIds is not touched here.
            adManager.removeCachedAd(key);
        }
    }


    public final class StoreAdViewHolder extends RecyclerView.ViewHolder {
        StoreAdView adView;

        public StoreAdViewHolder(View itemView) {
            super(itemView);
            adView = (StoreAdView) itemView.findViewById(R.id.item_store_ad_view);
        }

        void bind(AdvertItem ad) {
            // Passing adDisplayRecord lets the ad view check and mark ids in shownAdIds.
            adView.setAd(ad, adDisplayRecord);
            adView.setOnAdClickListener(new StoreAdView.StoreAdClickListener() {
                @Override
                public void onAdClick(View v, String canshu3OrLink) {
                    if (adClickListener != null) {
                        adClickListener.onAdClick(v, canshu3OrLink);
                    }
                }
            });
        }
    }


    public void setAdClickListener(StoreAdView.StoreAdClickListener listener) {
        // Used both by ad rows and by the loader's click callback set up in the constructor.
        this.adClickListener = listener;
    }
}
