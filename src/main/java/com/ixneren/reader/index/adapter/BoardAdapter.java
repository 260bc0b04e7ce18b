/*
 * Feeds a RecyclerView with a mixed board page made of titles, tag groups, book grids and lists,
 * banners, a carousel, special items, ad slots and a trailing load-more footer. Callers stage
 * sections into pendingItems through the add*Section methods, which also append top and bottom ad
 * slots. replaceDisplayItems then swaps the staged items into displayItems and notifies the view,
 * and the update* methods later patch displayItems in place for paging, tag refresh and book
 * exchange. getItemViewType maps each item's class and board type to a view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder pairs holder and data. Ad
 * content arrives through onEventMainThread on the event bus and is loaded by one of several SDK
 * paths that write the result into the slot's AdvertItem and refresh its row, while onPause,
 * onResume, reportAdClose and release manage carousels, delayed ad calls and event-bus
 * registration.
 */
package com.ixneren.reader.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.FeedAdLoadListener;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.ttapi.TtAdLoadListener;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.utils.AdViewBinder;
import com.ixneren.ads.view.AdCloseGroup;
import com.ixneren.ads.view.BoardAdView;
import com.ixneren.reader.index.entity.AdvertItem;
import com.ixneren.reader.index.entity.BoardBannerInfo;
import com.ixneren.reader.index.entity.BoardBookInfo;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.index.entity.BookIndex;
import com.ixneren.reader.index.entity.IndexGroup;
import com.ixneren.reader.index.entity.IndexItem;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.index.view.BoardCarouselBannerView;
import com.ixneren.reader.index.view.BoardImageView;
import com.ixneren.reader.index.view.FlowTagView;
import com.ixneren.reader.index.view.ImageTagView;
import com.ixneren.reader.ui.GuessULikeActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ScoreTextHelper;
import com.ixneren.reader.ui.view.CustomHorizontalScrollView;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ads.insert.adInsertAction.NativeAdInsertAction;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_INVALID is returned for positions outside displayItems and for items of no known class.
     * TYPE_BANNER and TYPE_SMALL_BANNER share one holder and layout, and the two one-plus-four
     * types reuse the search result and search recommend layouts.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_TXT_TAGS = 0;
    public static final int TYPE_LIST_BOOK = 1;
    public static final int TYPE_RECOMMEND_BOOK = 2;
    public static final int TYPE_IMAGE_TAG = 3;
    public static final int TYPE_TITLE = 4;
    public static final int TYPE_AD = 5;
    public static final int TYPE_SPECIAL = 6;
    public static final int TYPE_BANNER = 7;//大图
    public static final int TYPE_SMALL_BANNER = 8;//小图
    public static final int TYPE_LOAD_MORE = 9;
    public static final int TYPE_SCROLL_BOOKS = 10;
    public static final int TYPE_CAROUSEL = 11;
    public static final int TYPE_EXCHANGE_BOOK = 12;
    public static final int TYPE_ONE_PLUS_FOUR_HEAD = 13;
    public static final int TYPE_ONE_PLUS_FOUR_REST = 14;
    public static final int TYPE_THREE_PLUS_THREE = 15;
    /**
     * Used to clear text views whose source text is empty.
     */
    public static final String EMPTY = "";
    /**
     * Caps the top ad slots loadTopAd adds between two calls of replaceDisplayItems, which resets
     * topAdCount to 0; MAX_BOTTOM_AD_COUNT does the same for loadBottomAd and bottomAdCount.
     */
    private static final int MAX_TOP_AD_COUNT = 2;
    /**
     * The list the RecyclerView shows: item count, positions, view types and binding are all read
     * from it. replaceDisplayItems and the update methods hold its monitor while they rebuild or
     * patch it.
     */
    private final List<Object> displayItems;
    private static final int MAX_BOTTOM_AD_COUNT = 3;
    private static final String TAG = "a";

    // load more states
    public final int STATE_INIT = 0;
    /**
     * Together with STATE_INIT these are the footer states: INIT hides the footer row, LOADING
     * shows text with a spinner, FAILED and END show text only. canLoadMore accepts INIT and
     * FAILED.
     */
    public final int STATE_LOADING = 1;
    public final int STATE_FAILED = 2;
    public final int STATE_END = 3;

    /**
     * Staging list filled by the add*Section methods and the ad slot loaders; nothing in it is
     * visible until replaceDisplayItems copies it into displayItems and clears it.
     */
    private List<Object> pendingItems;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One shared BoardItem that sections without a shown title stage as a separator.
     * BoardTitleViewHolder compares against it by identity and draws it as a 1 pixel transparent
     * gap instead of a title.
     */
    private BoardItem placeholderBoard;
    private RefreshListener refreshCallback;
    /**
     * Set by updateBookSection from the caller's value and reset to 0 by replaceDisplayItems; the
     * adapter only stores it for getPageIndex.
     */
    private int pageIndex;
    private int tabIndex;
    private String channelId;
    /**
     * Every carousel view created by onCreateViewHolder, kept so onPause, onResume, reportAdClose
     * and release can pause, resume and destroy them, including ones currently scrolled off
     * screen.
     */
    private List<BoardCarouselBannerView> carouselViews;
    /**
     * Makes the guess-you-like title exposure event fire once per adapter; release sets it back to
     * false.
     */
    private boolean guessULikeReported = false;
    /**
     * Top and bottom slots used in the current staging round. Their values choose which
     * BoardUtils.getCode slot the next ad asks for, so they must be reset before a new round,
     * which replaceDisplayItems does.
     */
    private int topAdCount;
    private int bottomAdCount;
    /**
     * True from onPause until the next onResume or reportAdClose. While it is set, flushRunnable
     * does nothing and queued ad calls wait in pendingAds.
     */
    private boolean paused = false;
    /**
     * Set by onAdUrlHandled and consumed by onResume, which then calls AdManager.showAdIfAllowed
     * for every entry in advertsById.
     */
    private boolean needsAdCleanup = false;
    /**
     * Set by replaceDisplayItems; the first horizontal scroll row bound afterwards scrolls back to
     * its start and clears it, so later rows keep their scroll position.
     */
    private boolean needsScrollReset;
    /**
     * Passed to each horizontal scroll row when it is created and again on every bind, so a change
     * through setSwipeRefreshLocked reaches rows as they are rebound.
     */
    private boolean swipeRefreshLocked = false;
    /**
     * Captured in onCreateViewHolder; imageLoadingListener ignores finished downloads while it is
     * still null.
     */
    private ViewGroup recyclerParent;
    /**
     * Main-thread handler for the delayed flush of queued ad calls and for the carousel-time ad
     * refreshes posted by AdCloseListener; onPause removes everything posted to it.
     */
    private Handler mainHandler;
    /**
     * Posted 2000 ms after a click queues an ad call. The paused check leaves the queue intact, so
     * onResume or reportAdClose can flush it after the user returns.
     */
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused)
                flushPendingAds();
        }
    };
    /**
     * Handed to each carousel view when it is created. Set it before the first carousel row is
     * built, since existing carousels keep the value they were given.
     */
    private CompetitiveFragment.ImageCallback refreshListener;
    /**
     * Retry counter shared by every ad slot: it starts at 1, loadAdFallback raises it on each
     * retry until it reaches 3, and reportAdFinished resets it to 1.
     */
    private int adBatchIndex = 1;
    /**
     * Url type of the last native ad clicked, or -1 when none has been clicked since the last
     * onAdUrlHandled, which reads it and resets it.
     */
    private int lastAdUrlType = -1;
    /**
     * AdvertItem per ad code, reused across staging rounds while it is fresh. onEventMainThread
     * finds the slot to fill through this map, so an ad event for a code that was never staged is
     * dropped.
     */
    private Map<String, AdvertItem> adEntities;
    /**
     * Ad data keyed by ad code. When it holds a code, loadBottomAd and onResume call
     * AdManager.showAdIfAllowed with the stored data's id instead of sending a new request. The
     * load callbacks in this class only create the map.
     */
    private Map<String, AdvertData> advertsById;
    /**
     * Ad codes whose close was recorded through AdCloseListener.markRecorded; every successful
     * load removes its code again so the freshly loaded ad is shown.
     */
    private List<String> closedAdIds;
    /**
     * Ad ids collected by loadAdFallback across retries and passed to AdUtils.reportAdLoadFailures
     * by reportAdFinished, which then clears the list.
     */
    private List<String> adTrackingIds;
    /**
     * Ad calls queued by clicks and drained in order by flushPendingAds; queueDelayedAdCall
     * creates the list on first use.
     */
    private List<PendingAdItem> pendingAds;
    /**
     * Created by the first ADX load and reused by every later one; release drops it.
     */
    private NativeAdInsertAction insertAction;
    /**
     * Taken from GlobalApp's object cache by loadTtSdkAd; after a successful TT load the manager
     * itself is stored as the slot's ad object.
     */
    private AdFeedManager ttFeedsManager;
    /**
     * Screen width in pixels, read once here; every holder derives its cover, card and banner
     * sizes from it.
     */
    private int screenWidth;
    private AdViewBinder adClickHandler;
    /**
     * Shared by every book cover load: a finished download is passed with its url to
     * ShelfCoverGenerator.createBookCover, and the generated cover replaces the default on the
     * target ImageView.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Skips results that arrive before the first holder exists, results for an empty url,
            // and missing or recycled bitmaps, so createBookCover only receives a usable bitmap.
            if (recyclerParent == null || TextUtils.isEmpty(s) || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            Bitmap newBitmap = ShelfCoverGenerator.createBookCover(s, bitmap);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(newBitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * context must be an Activity: it is cast here for AdViewBinder and later for the ad SDKs,
     * click reports and screen launches. The event-bus registration is what delivers ads to
     * onEventMainThread, so unregisterEvents or release has to be called when the screen goes
     * away.
     */
    public BoardAdapter(Context context, RefreshListener refreshCallback, int tabIndex, String channelId) {
        this.context = context;
        this.refreshCallback = refreshCallback;
        this.tabIndex = tabIndex;
        this.channelId = channelId;
        screenWidth = DeviceInfo2.getScreenSize().first;
        displayItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        adEntities = new HashMap<>();
        closedAdIds = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        placeholderBoard = new BoardItem();
        pageIndex = 0;
        EventBusManager.getDefault().register(this);
        mainHandler = new Handler(Looper.getMainLooper());
        adClickHandler = new AdViewBinder((Activity) this.context, null);
        adTrackingIds = new ArrayList<>();
    }

    public void setRefreshListener(CompetitiveFragment.ImageCallback refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Leaves the paused state the same way onResume does, resuming carousels and flushing queued
     * ad calls, then asks AdManager to show the ad for advId with -1 as the data id.
     */
    public void reportAdClose(final String advId){
        if (paused){
            paused = false;
            if (carouselViews != null){
                for (BoardCarouselBannerView carouselView : carouselViews){
                    carouselView.resume();
                }
            }
            flushPendingAds();
        }
        AdManager.showAdIfAllowed(advId, -1);
    }

    public void onResume() {
        // The paused flag gates resuming and flushing, so after one onResume or reportAdClose a
        // repeated call does not resume the carousels or flush again.
        if (paused){
            paused = false;
            if (carouselViews != null){
                for (BoardCarouselBannerView carouselView : carouselViews){
                    carouselView.resume();
                }
            }
            flushPendingAds();
        }
        // Runs once per onAdUrlHandled that set the flag; without advertsById nothing is
        // requested.
        if (needsAdCleanup){
            needsAdCleanup = false;
            if (advertsById != null) {
                for (String key : advertsById.keySet()){
                    AdManager.showAdIfAllowed(key, advertsById.get(key).getId());
                }
            }
        }
    }

    public void onPause() {
        // paused is set before the handler is cleared, so a flush already running or posted cannot
        // drain the queue. removeCallbacksAndMessages(null) also drops carousel-time refreshes
        // posted by AdCloseListener; onResume does not post them again.
        paused = true;
        if (carouselViews != null){
            for (BoardCarouselBannerView carouselView : carouselViews){
                carouselView.pause();
            }
        }
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
    }

    private void flushPendingAds() {
        // Takes items from the head, so ad calls go out in the order the clicks queued them; each
        // becomes AdManager.showAdIfAllowed with the slot's code and data id.
        while (pendingAds != null && !pendingAds.isEmpty()) {
            PendingAdItem adItem = pendingAds.remove(0);
            AdManager.showAdIfAllowed(adItem.adId, adItem.position);
        }
    }

    /**
     * 替换现有显示的内容
     */
    public void replaceDisplayItems() {
        // Publishes the staged sections under the displayItems lock. The ad counters are reset for
        // the next staging round. When the last staged item is a book, a footer is appended whose
        // new BoardItem carries that book's board id and type, so paging continues that board; for
        // example, staging that ends with a filler of board 7 gets a footer for board 7. A list
        // ending in anything else gets no footer and cannot page.
        synchronized (displayItems) {
            topAdCount = 0;
            bottomAdCount = 0;
            displayItems.clear();
            if (!pendingItems.isEmpty()) {
                displayItems.addAll(pendingItems);
                if ((displayItems.size() - 1) >= 0) {
                    Object lastItem = displayItems.get(displayItems.size() - 1);
                    if (lastItem instanceof BoardBookInfo) {
                        BoardItem boardItem = new BoardItem();
                        BoardBookInfo bookInfo = (BoardBookInfo) lastItem;
                        boardItem.setId(bookInfo.getBoardId());
                        boardItem.setBoardType(bookInfo.getBoardType());
                        displayItems.add(new LoadMoreItem(STATE_INIT, boardItem));
                    }
                }
            }
            pendingItems.clear();
            needsScrollReset = true;
            notifyDataSetChanged();
            // Reset after the notify; the first updateBookSection then stores the page number the
            // caller passes.
            pageIndex = 0;
        }
    }

    /**
     * Appends one top ad slot after the section just staged. The first call asks BoardUtils.getCode for slot 1
     * and the second for slot 2. An empty code adds nothing and does not use up a slot.
     */
    private void loadTopAd() {
        // Keeps an ad from becoming the first staged item; every section method stages its own
        // content before asking for ads.
        if (pendingItems.isEmpty()) return;

        if (topAdCount < MAX_TOP_AD_COUNT) {
            String advertCode = null;
            if (topAdCount == 0) {
                advertCode = BoardUtils.getCode(tabIndex, 1);
            } else if (topAdCount == 1) {
                advertCode = BoardUtils.getCode(tabIndex, 2);
            }
            if (!TextUtils.isEmpty(advertCode)) {
                AdvertItem advertItem = null;
                if (adEntities.containsKey(advertCode)) {
                    advertItem = adEntities.get(advertCode);
                }
                if (advertItem != null) {
                    // A slot is reused only if it was requested within the last 5000 ms. Requested
                    // at t=0 and restaged at t=3000, the same AdvertItem, with whatever ad it
                    // already holds, goes back into the list and nothing is sent; at t=6000 a new
                    // item is built and AdManager.requestAd fires.
                    if (advertItem.getRequestTime() < System.currentTimeMillis() - 5000) {
                        advertItem = null;
                    }
                }
                if (advertItem == null) {
                    advertItem = new AdvertItem(advertCode);
                    advertItem.setRequestTime(System.currentTimeMillis());
                    AdManager.requestAd(advertCode);
                }
                // The map always points at the instance just staged, so onEventMainThread fills
                // the object that is actually in the list.
                adEntities.put(advertCode, advertItem);
                pendingItems.add(advertItem);
                topAdCount += 1;
            }
        }
    }

    /**
     * Works like loadTopAd for up to three bottom slots (BoardUtils.getCode slots 3, 4 and 5). Each section
     * calls it right after loadTopAd, so one section can receive one slot of each kind.
     */
    private void loadBottomAd() {
        if (pendingItems.isEmpty()) return;

        if (bottomAdCount < MAX_BOTTOM_AD_COUNT) {
            String advertCode = null;
            if (bottomAdCount == 0) {
                advertCode = BoardUtils.getCode(tabIndex, 3);
            } else if (bottomAdCount == 1) {
                advertCode = BoardUtils.getCode(tabIndex, 4);
            } else if (bottomAdCount == 2) {
                advertCode = BoardUtils.getCode(tabIndex, 5);
            }
            if (!TextUtils.isEmpty(advertCode)) {
                AdvertItem advertItem = null;
                if (adEntities.containsKey(advertCode)) {
                    advertItem = adEntities.get(advertCode);
                }
                if (advertItem != null) {
                    if (advertItem.getRequestTime() < System.currentTimeMillis() - 5000) {
                        advertItem = null;
                    }
                }
                if (advertItem == null) {
                    advertItem = new AdvertItem(advertCode);
                    advertItem.setRequestTime(System.currentTimeMillis());
                    // Differs from loadTopAd here: when advertsById has data for this code, the
                    // new slot asks AdManager.showAdIfAllowed with that data's id instead of a
                    // fresh request.
                    if (advertsById != null && advertsById.containsKey(advertCode)){
                        AdManager.showAdIfAllowed(advertCode, advertsById.get(advertCode).getId());
                    } else {
                        AdManager.requestAd(advertCode);
                    }
                }
                adEntities.put(advertCode, advertItem);
                pendingItems.add(advertItem);
                bottomAdCount += 1;
            }
        }
    }

    public void addTagSection(List<BookIndex> list) {
        // Stages the separator, the tag list wrapped in ImageTagData so getItemViewType can tell
        // it apart, and up to one top and one bottom ad. A null or empty list stages nothing, ads
        // included.
        if (list != null && !list.isEmpty()) {
            pendingItems.add(placeholderBoard);
            pendingItems.add(new ImageTagData(list));
            loadTopAd();
            loadBottomAd();
        }
    }

    public void addBookSection(BoardItem boardItem, List<BoardBookInfo> list) {
        // Stages a title if the board shows one, then either a single horizontal ScrollBooksItem
        // row or every book as its own item. Each book keeps the board type it carries, which
        // getItemViewType uses to choose its cell.
        if (boardItem != null && list != null && !list.isEmpty()) {
            if (boardItem.isShowTitle()) {
                pendingItems.add(boardItem);
            }
            if (boardItem.getBoardType() == BoardType.SCROLL_BOOK) {
                pendingItems.add(new ScrollBooksItem(list));
            } else {
                pendingItems.addAll(list);
                if (boardItem.getBoardType() == BoardType.GRID_BOOK || boardItem.getBoardType() == BoardType.GUESS_U_LIKE) {
                    // fill the last grid row with empty books
                    int modItems = 4 - (list.size() % 4);
                    // Example: 10 books give 4 - 2 = 2 fillers, while 8 books give 4, which the
                    // range check turns into none. Fillers have no book id, so the cell holders
                    // draw them blank and unclickable and updateBookSection strips them before
                    // adding a page; each gets index list.size() and the board's type and id.
                    if (modItems > 0 && modItems < 4) {
                        for (int i = 0; i < modItems; i++) {
                            BoardBookInfo boardBookInfo = new BoardBookInfo();
                            boardBookInfo.setIndex(list.size());
                            boardBookInfo.setBoardType(boardItem.getBoardType());
                            boardBookInfo.setBoardId(boardItem.getId());
                            pendingItems.add(boardBookInfo);
                        }
                    }
                }
            }
            loadTopAd();
            loadBottomAd();
        }
    }

    public void addThreePlusThreeSection(BoardItem boardItem, List<BoardBookInfo> list) {
        // A board of any other type stages only its title. Ads follow when the last two staged
        // items are both ThreePlusThreeItem, which happens when consecutive three-plus-three
        // boards show no title. Example: boards A and B without titles get ads after B; if B shows
        // its title, the title sits between them and no ads are added.
        if (boardItem != null && list != null && !list.isEmpty()) {
            if (boardItem.isShowTitle()) {
                pendingItems.add(boardItem);
            }
            if (boardItem.getBoardType() == BoardType.THREE_PLUS_THREE_BOOK) {
                pendingItems.add(new ThreePlusThreeItem(boardItem, list));
            }
            if (pendingItems.size() > 1 && pendingItems.get(pendingItems.size() - 1) instanceof ThreePlusThreeItem
                    && pendingItems.get(pendingItems.size() - 2) instanceof ThreePlusThreeItem) {
                loadTopAd();
                loadBottomAd();
            }
        }
    }

    public void updateBookSection(BoardItem boardItem, List<BoardBookInfo> list, int pageIndex) {
        // Appends one page to the last board shown. The footer is taken off and kept for reuse,
        // grid fillers are stripped, and new books are numbered on from the last real book so the
        // four-column offsets line up. Example: last real index 9, five new books get indices 10
        // to 14, position ends at 15, and 4 - (15 % 4) = 1 filler pads the row. A null or empty
        // list leaves everything, footer state included, as it was.
        if (list != null && !list.isEmpty()) {
            synchronized (displayItems) {
                this.pageIndex = pageIndex;
                LoadMoreItem loadMoreItem = null;
                if (displayItems.size() > 0) {
                    Object lastItem = displayItems.get(displayItems.size() - 1);
                    if (lastItem instanceof LoadMoreItem) {
                        loadMoreItem = (LoadMoreItem) lastItem;
                        displayItems.remove(lastItem);
                    }
                }
                if (boardItem.getBoardType() == BoardType.GRID_BOOK || boardItem.getBoardType() == BoardType.GUESS_U_LIKE) {
                    // drop the empty filler books at the end
                    while (true) {
                        // Removes books with an empty id from the end one at a time and stops at
                        // the first real book or at any item of another class.
                        if (displayItems.size() > 0) {
                            Object lastItem = displayItems.get(displayItems.size() - 1);
                            if (lastItem instanceof BoardBookInfo) {
                                BoardBookInfo bookInfo = (BoardBookInfo) lastItem;
                                if (TextUtils.isEmpty(bookInfo.getBookId())) {
                                    displayItems.remove(lastItem);
                                    continue;
                                }
                            }
                        }
                        break;
                    }
                    // If the tail is not a book after stripping, numbering restarts at 0.
                    int position = 0;
                    if (displayItems.size() > 0) {
                        Object lastItem = displayItems.get(displayItems.size() - 1);
                        if (lastItem instanceof BoardBookInfo) {
                            BoardBookInfo bookInfo = (BoardBookInfo) lastItem;
                            position = bookInfo.getIndex() + 1;
                        }
                    }
                    for (BoardBookInfo bookInfo : list) {
                        bookInfo.setIndex(position);
                        displayItems.add(bookInfo);
                        position++;
                    }
                    int modItems = 4 - (position % 4);
                    if (modItems > 0 && modItems < 4) {
                        for (int i = 0; i < modItems; i++) {
                            BoardBookInfo boardBookInfo = new BoardBookInfo();
                            boardBookInfo.setIndex(position);
                            boardBookInfo.setBoardType(boardItem.getBoardType());
                            boardBookInfo.setBoardId(boardItem.getId());
                            displayItems.add(boardBookInfo);
                            position++;
                        }
                    }
                } else {
                    // Other board types are appended as they are, keeping the indexes the caller
                    // set.
                    displayItems.addAll(list);
                }
                if (loadMoreItem == null) {
                    loadMoreItem = new LoadMoreItem(STATE_INIT, boardItem);
                } else {
                    // Reusing the same footer instance keeps its identity; either way it returns
                    // to STATE_INIT with the board just paged.
                    loadMoreItem.update(STATE_INIT, boardItem);
                }
                displayItems.add(loadMoreItem);
                notifyDataSetChanged();
            }
        }
    }

    public void addBannerSection(List<BoardBannerInfo> list) {
        // Banners are staged one item each after a separator. Small banners take their 2x2
        // placement from each banner's own position value, not from their place in this list.
        if (list != null && !list.isEmpty()) {
            pendingItems.add(placeholderBoard);
            pendingItems.addAll(list);
            loadTopAd();
            loadBottomAd();
        }
    }

    public void addCarouselSection(List<BoardBannerInfo> list) {
        if (list != null && !list.isEmpty()) {
            // wrap both ends for the endless carousel
            list.add(list.get(0));
            list.add(0, list.get(list.size() - 2));
            pendingItems.add(new BannerListItem(list));
        }
    }

    public void addSpecialSection(List<IndexItem> list) {
        // Each IndexItem becomes its own special row, with no separator before the first one.
        if (list != null && !list.isEmpty()) {
            pendingItems.addAll(list);
            loadTopAd();
            loadBottomAd();
        }
    }

    public void addTxtTagSection(BoardItem boardItem, IndexGroup indexGroup) {
        // Needs a group with at least one item. The board's title comes first, or the shared
        // separator when the board is null or hides its title, then the group and up to two ads.
        if (indexGroup != null && indexGroup.getItemCount() > 0) {
            if (boardItem != null && boardItem.isShowTitle()) {
                pendingItems.add(boardItem);
            } else {
                pendingItems.add(placeholderBoard);
            }
            pendingItems.add(indexGroup);
            loadTopAd();
            loadBottomAd();
        }
    }

    public void updateTxtTagSection(IndexGroup indexGroup) {
        // Finds the first shown IndexGroup with the same id, swaps in the new items and refreshes
        // only that row; if no group matches, nothing changes. Staged but unpublished groups are
        // not searched.
        if (indexGroup != null) {
            synchronized (displayItems) {
                IndexGroup targetGroup = null;
                int position = -1;
                for (int i = 0; i < displayItems.size(); i++) {
                    Object item = displayItems.get(i);
                    if (item instanceof IndexGroup) {
                        IndexGroup indexGroup0 = (IndexGroup) item;
                        if (indexGroup0.getId() == indexGroup.getId()) {
                            targetGroup = (IndexGroup) item;
                            position = i;
                            break;
                        }
                    }
                }
                if (targetGroup != null) {
                    targetGroup.setItems(indexGroup.getItems());
                    notifyItemChanged(position);
                }
            }
        }
    }

    public void updateExchangeBooks(int i, List<BoardBookInfo> list) {
        // Replaces the books of exchange board i in place, slot for slot. Phase one fills slots
        // from list; if list is shorter, phase two fills the rest with randomly picked old books
        // that are not in list; phase three fills any slot left with an empty book. Example: four
        // slots and two new books: the first two slots get the new books as indexes 0 and 1, and
        // the other two get random old books, or empty ones when the old books repeat the new
        // ones.
        synchronized (displayItems) {
            List<Integer> positions = new ArrayList<>();
            List<BoardBookInfo> changeableBooks = new ArrayList<>();
            for (int index = 0; index < displayItems.size(); index++) {
                Object object = displayItems.get(index);
                if (object instanceof BoardBookInfo) {
                    BoardBookInfo bookInfo = (BoardBookInfo) object;
                    if (bookInfo.getBoardType() == BoardType.EXCHANGE_BOOK && bookInfo.getBoardId() == i) {
                        positions.add(index);
                        changeableBooks.add(bookInfo);
                    }
                }
            }
            int count = positions.size();
            if (positions.size() > list.size()) {
                count = list.size();
            }
            // Numbers the books placed so far; after the first two phases it equals the count of
            // filled slots, and phase three uses it as the next slot to fill.
            int start = 0;
            for (int index = 0; index < count; index++) {
                int position = positions.get(index);
                BoardBookInfo bookInfo = list.get(index);
                bookInfo.setIndex(start++);
                displayItems.set(position, bookInfo);
                notifyItemChanged(position);
            }
            if (positions.size() > count) {
                LogUtil.i(TAG, "ExchangeBooks complement with old books");
                // Ends when every slot is filled or the old books run out. An old book whose id
                // also appears in list is removed from the candidates without filling a slot.
                while (count < positions.size() && !changeableBooks.isEmpty()) {
                    Random random = new Random();
                    int randomIndex = random.nextInt(changeableBooks.size());
                    if (randomIndex >= changeableBooks.size()) continue;
                    int position = positions.get(count);
                    BoardBookInfo bookInfo = changeableBooks.remove(randomIndex);
                    boolean repeatBook = false;
                    for (BoardBookInfo repeatCheckBook : list) {
                        if (TextUtils.equals(bookInfo.getBookId(), repeatCheckBook.getBookId())) {
                            repeatBook = true;
                        }
                    }
                    if (repeatBook) continue;
                    bookInfo.setIndex(start++);
                    displayItems.set(position, bookInfo);
                    notifyItemChanged(position);
                    count++;
                }
            }
            while (start < positions.size()) {
                LogUtil.i(TAG, "ExchangeBooks complement with empty books");
                int position = positions.get(start);
                BoardBookInfo bookInfo = new BoardBookInfo();
                bookInfo.setBoardType(BoardType.EXCHANGE_BOOK);
                bookInfo.setBoardId(i);
                bookInfo.setIndex(start++);
                displayItems.set(position, bookInfo);
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is captured for imageLoadingListener. Each view type gets its own layout,
        // except that the two banner types share one.
        recyclerParent = viewGroup;
        if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.item_board_title_layout, viewGroup, false);
            return new BoardTitleViewHolder(view);
        } else if (viewType == TYPE_IMAGE_TAG) {
            View view = inflater.inflate(R.layout.item_board_image_tag_layout, viewGroup, false);
            return new ImageTagViewHolder(view);
        } else if (viewType == TYPE_LIST_BOOK) {
            View view = inflater.inflate(R.layout.item_search_result_layout, viewGroup, false);
            return new ListBookViewHolder(view);
        } else if (viewType == TYPE_RECOMMEND_BOOK) {
            View view = inflater.inflate(R.layout.item_search_recommend_layout, viewGroup, false);
            return new SearchRecommendViewHolder(view);
        } else if (viewType == TYPE_SMALL_BANNER || viewType == TYPE_BANNER) {
            View view = inflater.inflate(R.layout.item_board_banner_layout, viewGroup, false);
            return new BannerViewHolder(view);
        } else if (viewType == TYPE_SPECIAL) {
            View view = inflater.inflate(R.layout.item_board_special_layout, viewGroup, false);
            return new SpecialViewHolder(view);
        } else if (viewType == TYPE_TXT_TAGS) {
            View view = inflater.inflate(R.layout.item_board_txt_tags_layout, viewGroup, false);
            return new TxtTagsViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            View view = inflater.inflate(R.layout.item_loading_more_layout, viewGroup, false);
            return new LoadMoreViewHolder(view);
        } else if (viewType == TYPE_AD) {
            View view = inflater.inflate(R.layout.item_board_ad_layout, viewGroup, false);
            return new AdViewHolder(view);
        } else if (viewType == TYPE_SCROLL_BOOKS) {
            View view = inflater.inflate(R.layout.item_board_scroll_books_layout, viewGroup, false);
            return new ScrollBooksViewHolder(view);
        } else if (viewType == TYPE_CAROUSEL) {//轮播
            // Carousel rows are built in code rather than inflated, and every new one is recorded
            // in carouselViews with the current tabIndex and refreshListener.
            if (carouselViews == null) carouselViews = new ArrayList<>();
            BoardCarouselBannerView carouselBannerView = new BoardCarouselBannerView(context);
            carouselBannerView.setPageMargin(0);
            carouselBannerView.setTitleTabIndex(tabIndex);
            carouselBannerView.setmIRefreshTabbar(refreshListener);
            CarouselBannerViewHolder holder = new CarouselBannerViewHolder(carouselBannerView);
            carouselViews.add(carouselBannerView);
            return holder;
        } else if (viewType == TYPE_EXCHANGE_BOOK) {
            View view = inflater.inflate(R.layout.item_board_exchange_book_layout, viewGroup, false);
            return new ExchangeBookViewHolder(view);
        } else if (viewType == TYPE_ONE_PLUS_FOUR_HEAD) {
            View view = inflater.inflate(R.layout.item_search_result_layout, viewGroup, false);
            return new OnePlusFourResultViewHolder(view);
        } else if (viewType == TYPE_ONE_PLUS_FOUR_REST) {
            View view = inflater.inflate(R.layout.item_search_recommend_layout, viewGroup, false);
            return new OnePlusFourRecommendViewHolder(view);
        } else if (viewType == TYPE_THREE_PLUS_THREE) {
            View view = inflater.inflate(R.layout.item_board_three_plus_three_book_layout, viewGroup, false);
            return new ThreePlusThreeViewHolder(view);
        }
        // Any other view type, TYPE_INVALID included, gets no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holder and data must both match before anything is bound; a holder given data of another
        // class keeps its previous content. Book items are tested before the remaining holder
        // kinds, and the matching holder among the five book holders binds them.
        Object viewData = getItemAt(position);
        if (viewHolder instanceof BoardTitleViewHolder) {
            if (viewData instanceof BoardItem) {
                BoardTitleViewHolder boardTitleViewHolder = (BoardTitleViewHolder) viewHolder;
                boardTitleViewHolder.bindTitle((BoardItem) viewData);
            }
        } else if (viewHolder instanceof ImageTagViewHolder) {
            if (viewData instanceof ImageTagData) {
                ImageTagViewHolder imageTagViewHolder = (ImageTagViewHolder) viewHolder;
                imageTagViewHolder.bindTags((ImageTagData) viewData);
            }
        } else if (viewData instanceof BoardBookInfo) {
            if (viewHolder instanceof ListBookViewHolder) {
                ListBookViewHolder listBookViewHolder = (ListBookViewHolder) viewHolder;
                listBookViewHolder.bindBook((BoardBookInfo) viewData);
            } else if (viewHolder instanceof SearchRecommendViewHolder) {
                SearchRecommendViewHolder recommendViewHolder = (SearchRecommendViewHolder) viewHolder;
                recommendViewHolder.bindBook((BoardBookInfo) viewData);
            } else if (viewHolder instanceof ExchangeBookViewHolder) {
                ExchangeBookViewHolder exchangeBookViewHolder = (ExchangeBookViewHolder) viewHolder;
                exchangeBookViewHolder.bindBook((BoardBookInfo) viewData);
            } else if (viewHolder instanceof OnePlusFourResultViewHolder) {
                OnePlusFourResultViewHolder onePlusFourResultViewHolder = (OnePlusFourResultViewHolder) viewHolder;
                onePlusFourResultViewHolder.bindBook((BoardBookInfo) viewData);
            } else if (viewHolder instanceof OnePlusFourRecommendViewHolder) {
                OnePlusFourRecommendViewHolder recommendViewHolder = (OnePlusFourRecommendViewHolder) viewHolder;
                recommendViewHolder.bindBook((BoardBookInfo) viewData);
            }
        } else if (viewHolder instanceof BannerViewHolder) {
            if (viewData instanceof BoardBannerInfo) {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
                bannerViewHolder.bindBanner((BoardBannerInfo) viewData);
            }
        } else if (viewHolder instanceof SpecialViewHolder) {
            if (viewData instanceof IndexItem) {
                SpecialViewHolder specialViewHolder = (SpecialViewHolder) viewHolder;
                specialViewHolder.bindSpecial((IndexItem) viewData);
            }
        } else if (viewHolder instanceof TxtTagsViewHolder) {
            if (viewData instanceof IndexGroup) {
                TxtTagsViewHolder txtTagsViewHolder = (TxtTagsViewHolder) viewHolder;
                txtTagsViewHolder.bindTags((IndexGroup) viewData);
            }
        } else if (viewHolder instanceof LoadMoreViewHolder) {
            if (viewData instanceof LoadMoreItem) {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
                loadMoreViewHolder.bindLoadMore((LoadMoreItem) viewData);
            }
        } else if (viewHolder instanceof AdViewHolder) {
            if (viewData instanceof AdvertItem) {
                AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                adViewHolder.bindAd((AdvertItem) viewData);
            }
        } else if (viewHolder instanceof ScrollBooksViewHolder) {
            if (viewData instanceof ScrollBooksItem) {
                ScrollBooksViewHolder scrollBooksViewHolder = (ScrollBooksViewHolder) viewHolder;
                ScrollBooksItem scrollBooksItem = (ScrollBooksItem) viewData;
                scrollBooksViewHolder.bindBooks(scrollBooksItem.getBooks());
            }
        } else if (viewHolder instanceof CarouselBannerViewHolder) {
            if (viewData instanceof BannerListItem) {
                CarouselBannerViewHolder carouselBannerViewHolder = (CarouselBannerViewHolder) viewHolder;
                carouselBannerViewHolder.bindBanners(((BannerListItem) viewData).getBanners());
            }
        } else if (viewHolder instanceof ThreePlusThreeViewHolder) {
            if (viewData instanceof ThreePlusThreeItem) {
                ThreePlusThreeViewHolder secondaryViewHolder = (ThreePlusThreeViewHolder) viewHolder;
                ThreePlusThreeItem secondaryItem = (ThreePlusThreeItem) viewData;
                secondaryViewHolder.bindSection(secondaryItem.getBoard(), secondaryItem.getBooks());
            }
        }
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    public Object getItemAt(int position) {
        // Returns null outside 0 to size - 1 instead of throwing, which getItemViewType and
        // onBindViewHolder rely on.
        if (position >= 0 && position < displayItems.size()) {
            return displayItems.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class decides the type, and for books and banners the board type refines it.
        // Books: LIST_BOOK, EXCHANGE_BOOK, ONE_PLUS_FOUR_BOOK (head cell for index 0, rest
        // otherwise), and every other board type, grid and guess-you-like included, the
        // four-column recommend cell. Banners: SMALL_BANNER gets the small type, every other
        // banner the big one. A BoardItem, the separator included, is a title row.
        int type = TYPE_INVALID;
        if (position >= 0 && position < getItemCount()) {
            Object viewData = getItemAt(position);
            if (viewData instanceof BoardItem) {
                type = TYPE_TITLE;
            } else if (viewData instanceof ImageTagData) {
                type = TYPE_IMAGE_TAG;
            } else if (viewData instanceof BoardBookInfo) {
                BoardBookInfo bookInfo = (BoardBookInfo) viewData;
                if (bookInfo.getBoardType() == BoardType.LIST_BOOK) {
                    type = TYPE_LIST_BOOK;
                } else if (bookInfo.getBoardType() == BoardType.EXCHANGE_BOOK) {
                    type = TYPE_EXCHANGE_BOOK;
                } else if (bookInfo.getBoardType() == BoardType.ONE_PLUS_FOUR_BOOK) {
                    if (bookInfo.getIndex() == 0) {
                        type = TYPE_ONE_PLUS_FOUR_HEAD;
                    } else {
                        type = TYPE_ONE_PLUS_FOUR_REST;
                    }
                } else {
                    type = TYPE_RECOMMEND_BOOK;
                }
            } else if (viewData instanceof BoardBannerInfo) {
                if (((BoardBannerInfo) viewData).getBoardType() == BoardType.SMALL_BANNER) {
                    type = TYPE_SMALL_BANNER;
                } else {
                    type = TYPE_BANNER;
                }
            } else if (viewData instanceof IndexItem) {
                type = TYPE_SPECIAL;
            } else if (viewData instanceof IndexGroup) {
                type = TYPE_TXT_TAGS;
            } else if (viewData instanceof LoadMoreItem) {
                type = TYPE_LOAD_MORE;
            } else if (viewData instanceof AdvertItem) {
                type = TYPE_AD;
            } else if (viewData instanceof ScrollBooksItem) {
                type = TYPE_SCROLL_BOOKS;
            } else if (viewData instanceof BannerListItem) {
                type = TYPE_CAROUSEL;
            } else if (viewData instanceof ThreePlusThreeItem) {
                type = TYPE_THREE_PLUS_THREE;
            }
        }
        return type;
    }

    public BoardItem getLastBoard() {
        // The board to page is read from the trailing footer; null when the list does not end in
        // one, such as before the first replaceDisplayItems or when the last section was not a
        // book section.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object viewData = getItemAt(itemCount - 1);
            if (viewData instanceof LoadMoreItem) {
                return ((LoadMoreItem) viewData).getBoard();
            }
        }
        return null;
    }

    public boolean canLoadMore() {
        // A failed page may be retried and an unloaded one requested, but not one that is loading
        // or ended; without a footer this is false.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object viewData = getItemAt(itemCount - 1);
            if (viewData instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) viewData;
                return loadMoreItem.loadState == STATE_INIT
                        || loadMoreItem.loadState == STATE_FAILED;
            }
        }
        return false;
    }

    public void setLoadMoreLoading() {
        // The footer setters change only the trailing footer and refresh that row; with no footer
        // they do nothing. Mark loading before starting a page request so canLoadMore blocks a
        // second request.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object viewData = getItemAt(itemCount - 1);
            if (viewData instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) viewData;
                loadMoreItem.loadState = STATE_LOADING;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    public boolean isLoadMoreLoading() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object viewData = getItemAt(itemCount - 1);
            if (viewData instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) viewData;
                return loadMoreItem.loadState == STATE_LOADING;
            }
        }
        return false;
    }

    public void setLoadMoreFailed() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object viewData = getItemAt(itemCount - 1);
            if (viewData instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) viewData;
                loadMoreItem.loadState = STATE_FAILED;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    public void setLoadMoreEnd() {
        // STATE_END stays until replaceDisplayItems builds a new footer or updateBookSection
        // resets the footer to STATE_INIT.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object viewData = getItemAt(itemCount - 1);
            if (viewData instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) viewData;
                loadMoreItem.loadState = STATE_END;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    private void loadAdFallback(AdvertItem advertItem) {
        // Trace: the first failure with adBatchIndex 1 records the ad id, sets
        // AdManager.firstLoad31, requests the slot's next advert and moves to 2; the second
        // failure does the same and moves to 3; the third reports every collected id with index 3
        // and resets to 1. The counter is shared, so failures of different slots add up together.
        if (adBatchIndex < 3) {
            adTrackingIds.add(advertItem.getAdId() + "");
            AdManager.firstLoad31 = true;
            AdManager.requestAdvert(advertItem.getAdvId(), advertItem.getId(), null, 1);
            adBatchIndex++;
        } else {
            reportAdFinished(advertItem);
        }
    }

    private void reportAdFinished(AdvertItem advertItem) {
        // Called on success as well as after the last retry, so the counter and the id list start
        // fresh for the next load either way.
        AdUtils.reportAdLoadFailures(advertItem.getAdvId(),
                advertItem.getAdvertData().getSdkId(), advertItem.getAdId(),
                adBatchIndex, adTrackingIds);
        adBatchIndex = 1;
        adTrackingIds.clear();
    }

    /**
     * Event-bus handler delivered on the main thread. Only events that pass the BoardUtils.hasCode check for
     * this tab and whose code has a slot here are handled.
     */
    public void onEventMainThread(AdvertData advertData) {
        if (advertData == null) return;
        // Also ignores events while nothing has been staged yet, since adEntities is then empty.
        if (!adEntities.isEmpty() && !TextUtils.isEmpty(advertData.getAdvId())
                && BoardUtils.hasCode(tabIndex, advertData.getAdvId())) {
            AdvertItem advertItem = null;
            if (adEntities.containsKey(advertData.getAdvId())) {
                advertItem = adEntities.get(advertData.getAdvId());
            }
            if (advertItem != null) {
                // A visible event copies its ids and data onto the slot. Type 4 then goes to an
                // SDK loader chosen by the prefix of the sdk id, tested in order, and an unmatched
                // prefix loads nothing; any other type uses the event itself as the ad object. An
                // invisible event removes the slot's row.
                if (advertData.isVisiable()) {
                    advertItem.setId(advertData.getId());
                    advertItem.setAdId(advertData.getAdId());
                    advertItem.setAdvertData(advertData);
                    if (advertData.getAdType() == 4) {
                        if ("GDT".equals(advertData.getSdkId())
                                || advertData.getSdkId().startsWith("GDT_SDK")) {
                            adClickHandler.loadNativeAd(advertItem, new AdViewBinder.AdItemListener() {
                                @Override
                                public void onAdLoaded(AdvertItem advertItem0) {
                                    // Clearing the code from closedAdIds makes
                                    // AdCloseListener.isRecorded return false again, so the new ad
                                    // is not shown as closed.
                                    closedAdIds.remove(advertItem0.getAdvId());
                                    // The row is refreshed only if the slot is already published;
                                    // indexOf gives -1 while it is only staged.
                                    int position = displayItems.indexOf(advertItem0);
                                    if (position != -1) {
                                        AdvertItem item = (AdvertItem) displayItems.get(position);
                                        item.setAdObject(advertItem0.getAdObject());
                                        item.setAdvertData(advertItem0.getAdvertData());
                                        item.setAdId(advertItem0.getAdId());
                                        item.setId(advertItem0.getId());
                                        notifyItemChanged(position);
                                    }
                                    reportAdFinished(advertItem0);
                                }

                                @Override
                                public void onAdFailed(AdvertItem advertItem0) {
                                    loadAdFallback(advertItem0);
                                }
                            });
                        } else if (advertData.getSdkId().startsWith("TT_API")) {
                            loadTtApiAd(advertItem);
                        } else if (advertData.getSdkId().startsWith("BAI_DU")) {
                            loadBaiduAd(advertItem);
                        } else if (advertData.getSdkId().startsWith("TT_SDK")) {
                            advertItem.setSdkTag("TT_SDK");
                            loadTtSdkAd(advertItem, "TT_SDK");
                        } else if (advertData.getSdkId().startsWith("TT_FEED")) {
                            advertItem.setSdkTag("TT_FEED");
                            loadTtSdkAd(advertItem, "TT_FEED");
                        } else if (advertData.getSdkId().startsWith("ADX_SDK")) {
                            loadAdxAd(advertItem, advertData);
                        }
                    } else {
                        if (advertData.getAdvId().equals("GG-69")
                                || advertData.getAdvId().equals("GG-70")
                                || advertData.getAdvId().equals("GG-71")) {
                            // For these three codes only, advertsById is created if missing.
                            if (advertsById == null) {
                                advertsById = new HashMap<>();
                            }
                        }
                        // The event data itself becomes the ad object that BoardAdView renders for
                        // this slot.
                        advertItem.setAdObject(advertData);
                        closedAdIds.remove(advertItem.getAdvId());
                        int position = displayItems.indexOf(advertItem);
                        if (position != -1) {
                            AdvertItem item = (AdvertItem) displayItems.get(position);
                            item.setAdObject(advertItem.getAdObject());
                            item.setAdId(advertItem.getAdId());
                            item.setId(advertItem.getId());
                            notifyItemChanged(position);
                        }
                    }
                } else {
                    // The AdvertItem stays in adEntities, so restaging within 5000 ms puts the
                    // same hidden slot back into the list.
                    int position = displayItems.indexOf(advertItem);
                    if (position != -1) {
                        displayItems.remove(position);
                        notifyItemRemoved(position);
                    }
                }
            }
        }
    }

    private void loadTtFeedAd(final AdvertItem advertItem, Activity activity, String adCode, int expressWidth, int expressHeight) {
        // Loads through the cached manager's loadAd at full screen width and 90 dp height. On
        // success the manager itself becomes the ad object and the row is refreshed; on error the
        // shared retry runs and the failure is reported and logged with the SDK message.
        ttFeedsManager.loadAd((Activity) context, adCode,
                DeviceInfo2.getScreenSize().first.intValue(), DeviceInfo2.dip2px(90), new FeedAdLoadListener() {
                    @Override
                    public void onFeedsAdEvent(String msg) {
                        advertItem.setAdObject(ttFeedsManager);
                        closedAdIds.remove(advertItem.getAdvId());
                        int position = displayItems.indexOf(advertItem);
                        if (advertsById == null) {
                            advertsById = new HashMap<>();
                        }
                        if (position != -1) {
                            AdvertItem item = (AdvertItem) displayItems.get(position);
                            item.setAdObject(advertItem.getAdObject());
                            item.setAdvertData(advertItem.getAdvertData());
                            item.setAdId(advertItem.getAdId());
                            item.setId(advertItem.getId());
                            notifyItemChanged(position);
                        }
                        reportAdFinished(advertItem);
                    }

                    @Override
                    public void onFeedsAdError(int code, String msg, boolean tt) {
                        loadAdFallback(advertItem);
                        AdUtils.reportAdFail(advertItem.getAdvId(), advertItem.getAdvertData());
                        AdUtils.logSdkResponse(advertItem.getAdvId(), advertItem.getAdvertData().getSdkId(), 1, "" + msg);
                    }

                    @Override
                    public void onFeedsAdDestroy() {

                    }
                });
    }

    private void loadTtBannerAd(final AdvertItem advertItem, Activity activity, String adCode, int expressWidth, int expressHeight) {
        // Same flow as loadTtFeedAd but through loadNextAd; loadTtSdkAd picks this path for every
        // tag that does not start with TT_FEED.
        ttFeedsManager.loadNextAd((Activity) context, adCode,
                DeviceInfo2.getScreenSize().first.intValue(), DeviceInfo2.dip2px(90), new FeedAdLoadListener() {
                    @Override
                    public void onFeedsAdEvent(String msg) {
                        advertItem.setAdObject(ttFeedsManager);
                        closedAdIds.remove(advertItem.getAdvId());
                        int position = displayItems.indexOf(advertItem);
                        if (advertsById == null) {
                            advertsById = new HashMap<>();
                        }
                        if (position != -1) {
                            AdvertItem item = (AdvertItem) displayItems.get(position);
                            item.setAdObject(advertItem.getAdObject());
                            item.setAdvertData(advertItem.getAdvertData());
                            item.setAdId(advertItem.getAdId());
                            item.setId(advertItem.getId());
                            notifyItemChanged(position);
                        }
                        reportAdFinished(advertItem);
                    }

                    @Override
                    public void onFeedsAdError(int code, String msg, boolean tt) {
                        loadAdFallback(advertItem);
                        AdUtils.reportAdFail(advertItem.getAdvId(), advertItem.getAdvertData());
                        AdUtils.logSdkResponse(advertItem.getAdvId(), advertItem.getAdvertData().getSdkId(), 1, "" + msg);
                    }

                    @Override
                    public void onFeedsAdDestroy() {

                    }
                });
    }

    private void loadAdxAd(final AdvertItem advertItem, AdvertData advertData) {
        // Falls back to the ADX app key and board banner code from resources when AdManager has
        // none configured. The insert action is built once, bound to the first slot's code, and
        // reused for every later slot. loadNext() retries through loadAdFallback, while the
        // overload taking a long does nothing.
        String adCode = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        String appKey = AdManager.getAppKey(advertData.getSdkId());
        if (appKey.isEmpty()) appKey = context.getString(R.string.adx_appid);
        if (adCode.isEmpty()) adCode = context.getString(R.string.adx_board_banner_id);
        if (insertAction == null) {
            insertAction = new NativeAdInsertAction((Activity) context, advertItem.getAdvId(),
                    new RelativeLayout(context), new RelativeLayout(context), new ImageView(context));
        }
        insertAction.loadNativeAd(appKey, adCode, advertData, null, new com.bytedance.bdtracker.AdCarouselTimer() {
            @Override
            public void loadNext() {
                loadAdFallback(advertItem);
            }

            @Override
            public void onLoaded(Object o) {
                closedAdIds.remove(advertItem.getAdvId());
                advertItem.setAdObject(o);
                int position = displayItems.indexOf(advertItem);
                if (advertsById == null) {
                    advertsById = new HashMap<>();
                }
                if (position != -1) {
                    AdvertItem item = (AdvertItem) displayItems.get(position);
                    item.setAdObject(advertItem.getAdObject());
                    item.setAdvertData(advertItem.getAdvertData());
                    item.setAdId(advertItem.getAdId());
                    item.setId(advertItem.getId());
                    notifyItemChanged(position);
                }
                reportAdFinished(advertItem);
            }

            @Override
            public void loadNext(long ad) {
            }
        }, "23,9");
    }

    private void loadTtSdkAd(final AdvertItem advertItem, String tag) {
        // An empty configured code is replaced by the resource code for the tag. Nothing loads
        // unless GlobalApp's object cache holds the feed manager under its class-name key; with
        // it, tags starting with TT_FEED go to loadTtFeedAd and the rest to loadTtBannerAd.
        String adCode = AdManager.getAdField(advertItem.getAdvertData().getSdkId(), advertItem.getAdvId());
        if (adCode.isEmpty() && "TT_SDK" == tag) {
            adCode = context.getString(R.string.ttsdk_board_banner_id);
        }
        if (adCode.isEmpty() && "TT_FEED" == tag) {
            adCode = context.getString(R.string.tt_sdk_feed_id);
        }
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTFeedsAdManager")) {
            AdUtils.logRequestByDynamicCode(advertItem.getAdvId(), advertItem.getSdkTag(), adCode, "默认");
            ttFeedsManager = (AdFeedManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTFeedsAdManager");
            if (tag.startsWith("TT_FEED")) {
                loadTtFeedAd(advertItem, (Activity) this.context, adCode,
                        DeviceInfo2.getScreenSize().first.intValue(),
                        DeviceInfo2.dip2px(90));
            } else {
                loadTtBannerAd(advertItem, (Activity) this.context, adCode,
                        DeviceInfo2.getScreenSize().first.intValue(),
                        DeviceInfo2.dip2px(90));
            }
        }
    }

    private void loadBaiduAd(final AdvertItem advertItem) {
        // Uses the configured placement or the board banner resource. Only the first response of a
        // non-empty list is used. An empty list runs the shared retry and reports the failure;
        // onNativeFail reports and logs the error code without calling loadAdFallback.
        String tag = AdManager.getAdField(advertItem.getAdvertData().getSdkId(), advertItem.getAdvId());
        if (tag.isEmpty()) tag = context.getString(R.string.baidu_board_banner_id);

        AdUtils.logRequestByDynamicCode(advertItem.getAdvId(), advertItem.getSdkTag(), tag, "默认");
        BaiduNative baiduNative = new BaiduNative(context, tag, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // The context check makes a response arriving after release return without
                // touching the adapter.
                if (context == null) {
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    final NativeResponse nativeResponse = list.get(0);
                    advertItem.setAdObject(nativeResponse);
                    closedAdIds.remove(advertItem.getAdvId());
                    int position = displayItems.indexOf(advertItem);
                    if (advertsById == null) {
                        advertsById = new HashMap<>();
                    }
                    if (position != -1) {
                        AdvertItem item = (AdvertItem) displayItems.get(position);
                        item.setAdObject(advertItem.getAdObject());
                        item.setAdvertData(advertItem.getAdvertData());
                        item.setAdId(advertItem.getAdId());
                        item.setId(advertItem.getId());
                        notifyItemChanged(position);
                    }
                    reportAdFinished(advertItem);
                } else {
                    loadAdFallback(advertItem);
                    AdUtils.reportAdFail(advertItem.getAdvId(), advertItem.getAdvertData());
                    AdUtils.logSdkResponse(advertItem.getAdvId(), advertItem.getAdvertData().getSdkId(), 1, "");
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                AdUtils.reportAdFail(advertItem.getAdvId(), advertItem.getAdvertData());
                if (nativeErrorCode != null) {
                    AdUtils.logSdkResponse(advertItem.getAdvId(), advertItem.getAdvertData().getSdkId(), 1, "" + nativeErrorCode.name());
                }
            }
        });
        baiduNative.makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build());
    }

    private void loadTtApiAd(final AdvertItem advertItem) {
        // With no configured code, GG-45, GG-58 and GG-60 use the first board code and GG-57,
        // GG-59 and GG-61 the second; any other code stays empty and nothing is requested. The
        // context check returns early after release, and a null creative retries through
        // loadAdFallback and logs the returned number.
        String adCode = AdManager.getAdField(advertItem.getAdvertData().getSdkId(), advertItem.getAdvId());
        String appId = AdManager.getAppKey(advertItem.getAdvertData().getSdkId());
        if (appId.isEmpty()) {
            appId = context.getString(R.string.tt_app_id);
        }
        if (adCode.isEmpty()) {
            if ("GG-45".equals(advertItem.getAdvId())
                    || "GG-58".equals(advertItem.getAdvId())
                    || "GG-60".equals(advertItem.getAdvId())) {
                adCode = context.getString(R.string.tt_board_first);
            } else if ("GG-57".equals(advertItem.getAdvId())
                    || "GG-59".equals(advertItem.getAdvId())
                    || "GG-61".equals(advertItem.getAdvId())) {
                adCode = context.getString(R.string.tt_board_second);
            }
        }
        if (!TextUtils.isEmpty(adCode)) {
            AdUtils.logRequestByDynamicCode(advertItem.getAdvId(), advertItem.getSdkTag(), adCode, appId);
            TTApiAdHelper.loadBook(adCode, appId, new TtAdLoadListener() {
                @Override
                public void onResult(TtAdCreative ttAdCreative, int i) {
                    if (context == null) {
                        return;
                    }
                    if (ttAdCreative != null) {
                        closedAdIds.remove(advertItem.getAdvId());
                        advertItem.setAdObject(ttAdCreative);
                        int position = displayItems.indexOf(advertItem);
                        if (position != -1) {
                            AdvertItem item = (AdvertItem) displayItems.get(position);
                            item.setAdObject(advertItem.getAdObject());
                            item.setAdvertData(advertItem.getAdvertData());
                            item.setAdId(advertItem.getAdId());
                            item.setId(advertItem.getId());
                            notifyItemChanged(position);
                        }
                        reportAdFinished(advertItem);
                    } else {
                        loadAdFallback(advertItem);
                        AdUtils.reportAdFail(advertItem.getAdvId(), advertItem.getAdvertData());
                        AdUtils.logSdkResponse(advertItem.getAdvId(), advertItem.getAdvertData().getSdkId(), 1, "" + i);
                    }
                }
            });
        }
    }

    public void onAdUrlHandled() {
        // Any value but 0 sets the flag, -1 included, so a call with no native click since the
        // last one also makes the next onResume call showAdIfAllowed for the ads in advertsById.
        if (lastAdUrlType != 0) {
            needsAdCleanup = true;
        }
        lastAdUrlType = -1;
    }

    public void unregisterEvents() {
        // Stops ad events without clearing any data, unlike release.
        EventBusManager.getDefault().unregister(this);
    }

    public void release() {
        // Ends the adapter's use: lists and ad slots are emptied, context and inflater become null
        // so no new holders can be built, and carousel views are destroyed and forgotten. The
        // Baidu and TT API callbacks check context for null and return.
        guessULikeReported = false;
        EventBusManager.getDefault().unregister(this);
        displayItems.clear();
        pendingItems.clear();
        adEntities.clear();
        context = null;
        refreshCallback = null;
        inflater = null;
        insertAction = null;
        if (carouselViews != null) {
            for (BoardCarouselBannerView carouselView : carouselViews) {
                carouselView.destroy();
            }
            carouselViews.clear();
            carouselViews = null;
        }
    }

    public void setSwipeRefreshLocked(boolean swipeRefreshLocked) {
        this.swipeRefreshLocked = swipeRefreshLocked;
    }

    public static interface RefreshListener {
        public void onRefreshRequested(BoardItem boardItem);
    }

    /**
     * Callbacks passed to BoardAdView.bindAd for one ad row; AdViewHolder implements them and also
     * passes an inline instance.
     */
    public static interface AdActionListener {
        public void onAdClick();
        public void onAdExposed();
        public void onAdClose();
    }

    /**
     * Gives the image tag list its own class so getItemViewType can map it to TYPE_IMAGE_TAG.
     */
    private class ImageTagData {
        private List<BookIndex> tags;

        public ImageTagData(List<BookIndex> list) {
            tags = list;
        }

        public List<BookIndex> getTags() {
            return tags;
        }
    }

    private class BoardTitleViewHolder extends RecyclerView.ViewHolder {
        private View iconView;
        private TextView titleView;
        private TextView actionView;
        private int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.board_left);

        public BoardTitleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_board_title_icon_view);
            titleView = (TextView) itemView.findViewById(R.id.item_board_title_view);
            actionView = (TextView) itemView.findViewById(R.id.item_board_title_action_view);
            actionView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.gray_999));
        }

        public void bindTitle(final BoardItem boardItem) {
            // Identity check: only the shared separator renders as a gap, so a real BoardItem with
            // an empty title still shows a title row.
            if (boardItem == placeholderBoard) {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
                itemView.setPadding(0, 1, 0, 0);
                itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_fb));
                itemView.setPadding(leftPadding, 0, leftPadding, 0);
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(boardItem.getTitle());
                if (!TextUtils.isEmpty(boardItem.getActionName())) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(boardItem.getActionName());
                    // TXT_TAG and EXCHANGE_BOOK titles get the refresh icon; every other board
                    // gets the more arrow.
                    if (boardItem.getBoardType() == BoardType.TXT_TAG || boardItem.getBoardType() == BoardType.EXCHANGE_BOOK) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_board_refresh);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        actionView.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_board_more);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        actionView.setCompoundDrawables(null, null, drawable, null);
                    }
                    if (boardItem.getBoardType() == BoardType.GUESS_U_LIKE && !guessULikeReported) {
                        LogService.getInstance().logEvent("", "2529", "1-1", "");
                        guessULikeReported = true;
                    }
                    // A new listener is set on every bind because a recycled row must act for the
                    // board it now shows. Guess-you-like opens its own screen with the board's
                    // index and title, the refresh url goes to refreshCallback, and any other url
                    // goes to BoardUtils.handleRoute.
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (boardItem.getBoardType() == BoardType.GUESS_U_LIKE) {
                                Intent intent = GuessULikeActivity.newIntent(context, 17 , boardItem.getIndex(), boardItem.getTitle());
                                if (intent != null) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                                LogService.getInstance().logEvent("", "2529", "1-2", "");
                            } else if ("client://refresh_text_tag".equalsIgnoreCase(boardItem.getActionUrl())) {
                                refreshCallback.onRefreshRequested(boardItem);
                            } else {
                                BoardUtils.handleRoute(context, boardItem.getActionUrl());
                            }
                        }
                    });
                } else {
                    actionView.setVisibility(View.GONE);
                }
            }
        }
    }

    private class ImageTagViewHolder extends RecyclerView.ViewHolder {
        private ImageTagView tagView;

        public ImageTagViewHolder(View itemView) {
            super(itemView);
            // The inflated root must itself be an ImageTagView, since it is cast directly.
            tagView = (ImageTagView) itemView;
        }

        public void bindTags(ImageTagData imageTagData) {
            tagView.setTags(imageTagData.getTags());
        }
    }

    private class ListBookViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView wordsView;
        TextView typeView;
        TextView summaryView;
        TextView readCountView;
        LinearLayout listTopLayout;
        LinearLayout listMidLayout;
        LinearLayout listBottomLayout;
        RelativeLayout listRelativeLayout;

        public ListBookViewHolder(View view) {
            super(view);
            view.setBackgroundResource(R.drawable.selector_board_bg);
            coverView = (ImageView) view.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) view.findViewById(R.id.search_result_title_view);
            authorView = (TextView) view.findViewById(R.id.search_result_author_view);
            wordsView = (TextView) view.findViewById(R.id.search_result_words_view);
            typeView = (TextView) view.findViewById(R.id.search_result_type_view);
            summaryView = (TextView) view.findViewById(R.id.search_result_summary_view);
            readCountView = (TextView) view.findViewById(R.id.search_result_read_count_view);
        }

        void bindBook(final BoardBookInfo book) {
            // A cached bitmap is shown at once and any download still bound to this view is
            // cancelled so it cannot overwrite it later. Otherwise the url becomes the view's tag,
            // the default cover shows, and imageLoadingListener swaps in the generated cover when
            // the download ends. Every book cell below follows the same pattern.
            Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
            if (bitmap != null && !bitmap.isRecycled()) {
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageBitmap(bitmap);
            } else {
                coverView.setTag(book.getCoverUrl());
                coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                if (!TextUtils.isEmpty(book.getCoverUrl())) {
                    ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                }
            }
            titleView.setText(book.getBookName());
            authorView.setText(book.getAuthorName());
            wordsView.setText(book.getWords());
            wordsView.setBackgroundDrawable(BoardUtils.createDefaultBorder());
            typeView.setText(book.getTypeName());
            typeView.setTextColor(book.getTypeColor());
            typeView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(book.getTypeColor()));
            summaryView.setText(book.getSummary());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogService.getInstance().logEvent(book.getBookId(), "2201", "", "");
                    IntentLauncher.openBoardBookDetail(context, book, "");
                }
            });
            // The score string is parsed as a float for ScoreTextHelper; an empty score leaves
            // whatever text a recycled row already had.
            if (!TextUtils.isEmpty(book.getScore())) {
                ScoreTextHelper.setScoreText(Float.valueOf(book.getScore()).floatValue(), readCountView);
            }
        }
    }

    private class SearchRecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView authorView;
        private int leftPadding;
        private int slotOffset1;
        private int slotOffset2;
        private int slotOffset3;
        private int topPadding = context.getResources().getDimensionPixelSize(R.dimen.board_book_top);

        public SearchRecommendViewHolder(View view) {
            super(view);
            view.setBackgroundResource(R.color.gray_fb);
            leftPadding = context.getResources().getDimensionPixelSize(R.dimen.board_left);
            // Sizes four columns of covers across the screen. Example with width 1080 and a left
            // padding of 40: columnWidth 33, contentWidth (1080 - 99 - 80) / 4 = 225 and cover
            // height 315. Against a quarter column of 270, slotOffset1 = 270 - 225 - 16 = 29,
            // slotOffset2 = 16 and slotOffset3 = 270 - 225 - 40 = 5, which leaves gaps of about
            // one column width between covers and 40 at the right edge.
            int columnWidth = (int) (screenWidth * 0.031);
            int contentWidth = (screenWidth - columnWidth * 3 - leftPadding * 2) / 4;
            slotOffset1 = screenWidth / 4 - contentWidth - columnWidth / 2;
            slotOffset2 = columnWidth / 2;
            slotOffset3 = screenWidth / 4 - contentWidth - leftPadding;

            coverView = (ImageView) view.findViewById(R.id.item_search_recommend_iv);
            titleView = (TextView) view.findViewById(R.id.item_search_recommend_tv);
            authorView = (TextView) view.findViewById(R.id.item_search_author_tv);
            LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            coverParams.width = contentWidth;
            coverParams.height = (int) (coverParams.width * 1.4);
            coverView.setLayoutParams(coverParams);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.width = contentWidth;
            titleView.setLayoutParams(titleParams);
            LinearLayout.LayoutParams authorParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
            authorParams.width = contentWidth;
            authorView.setLayoutParams(authorParams);
        }

        void bindBook(final BoardBookInfo book) {
            // index % 4 picks the column and index < 4 the first row, which alone gets top
            // padding. Example: index 6 is column 2 of the second row, so it uses slotOffset2 and
            // no top padding.
            boolean firstRow = book.getIndex() < 4;
            int left = 0;
            if (book.getIndex() % 4 == 0) {
                left = leftPadding;
            } else if (book.getIndex() % 4 == 3) {
                left = slotOffset3;
            } else if (book.getIndex() % 4 == 1) {
                left = slotOffset1;
            } else if (book.getIndex() % 4 == 2) {
                left = slotOffset2;
            }
            itemView.setPadding(left, firstRow ? topPadding : 0, 0, topPadding);
            // Fillers have an empty book id; their cell is cleared and made unclickable so a
            // recycled cell shows nothing.
            if (!TextUtils.isEmpty(book.getBookId())) {
                Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                if (bitmap != null && !bitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setTag(book.getCoverUrl());
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if (!TextUtils.isEmpty(book.getCoverUrl())) {
                        ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                    }
                }
                titleView.setText(book.getBookName());
                authorView.setVisibility(View.VISIBLE);
                String rated;
                // A popularity value containing a decimal point is labelled in units of ten
                // thousand (万); any other value gets the plain label.
                if (book.getPopularity().contains(".")) {
                    rated = book.getPopularity() + "万人气值";
                } else {
                    rated = book.getPopularity() + "人气值";
                }
                authorView.setText(rated);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guess-you-like books log a different click event than other boards; both
                        // open the book detail.
                        if (book.getBoardType() == BoardType.GUESS_U_LIKE) {
                            LogService.getInstance().logEvent(book.getBookId(), "2531", "1-1", "");
                        } else {
                            LogService.getInstance().logEvent(book.getBookId(), "2201", "", "");
                        }
                        IntentLauncher.openBoardBookDetail(context, book, "");
                    }
                });
            } else {
                coverView.setImageBitmap(null);
                titleView.setText("");
                authorView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }

    private class OnePlusFourResultViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView wordsView;
        TextView typeView;
        TextView summaryView;
        TextView readCountView;
        LinearLayout topLayout;
        LinearLayout wordsLayout;
        RelativeLayout bottomLayout;

        public OnePlusFourResultViewHolder(View view) {
            super(view);
            // Head cell of a one-plus-four board, bound like the list cell but on the grey board
            // background.
            view.setBackgroundResource(R.color.gray_fb);
            coverView = (ImageView) view.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) view.findViewById(R.id.search_result_title_view);
            authorView = (TextView) view.findViewById(R.id.search_result_author_view);
            wordsView = (TextView) view.findViewById(R.id.search_result_words_view);
            typeView = (TextView) view.findViewById(R.id.search_result_type_view);
            summaryView = (TextView) view.findViewById(R.id.search_result_summary_view);
            readCountView = (TextView) view.findViewById(R.id.search_result_read_count_view);
            topLayout = (LinearLayout) view.findViewById(R.id.ll_top_layout);
            wordsLayout = (LinearLayout) view.findViewById(R.id.search_result_words_layout);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_buttom_layout);
        }

        void bindBook(final BoardBookInfo book) {
            Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
            if (bitmap != null && !bitmap.isRecycled()) {
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageBitmap(bitmap);
            } else {
                coverView.setTag(book.getCoverUrl());
                coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                if (!TextUtils.isEmpty(book.getCoverUrl())) {
                    ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                }
            }
            titleView.setText(book.getBookName());
            authorView.setText(book.getAuthorName());
            wordsView.setText(book.getWords());
            wordsView.setBackgroundDrawable(BoardUtils.createDefaultBorder());
            typeView.setText(book.getTypeName());
            typeView.setTextColor(book.getTypeColor());
            typeView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(book.getTypeColor()));
            summaryView.setText(book.getSummary());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogService.getInstance().logEvent(book.getBookId(), "2201", "", "");
                    IntentLauncher.openBoardBookDetail(context, book, "");
                }
            });
            if (!TextUtils.isEmpty(book.getScore())) {
                ScoreTextHelper.setScoreText(Float.valueOf(book.getScore()), readCountView);
            }
        }
    }

    /**
     * 分类item
     */
    private class TxtTagsViewHolder extends RecyclerView.ViewHolder {
        private FlowTagView tagView;

        public TxtTagsViewHolder(View itemView) {
            super(itemView);
            tagView = (FlowTagView) itemView.findViewById(R.id.item_board_txt_tags_view);
        }

        public void bindTags(IndexGroup indexGroup) {
            tagView.setTags(indexGroup.getItems());
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private BoardImageView bannerImage;
        private int sidePadding;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (BoardImageView) itemView.findViewById(R.id.item_board_banner_iv);
            container = (FrameLayout) itemView.findViewById(R.id.frame_container);
            sidePadding = context.getResources().getDimensionPixelSize(R.dimen.board_left);
        }

        public void bindBanner(final BoardBannerInfo banner) {
            // Layout params are recreated only when the view has none, so margins set by an
            // earlier bind carry over unless overwritten below.
            FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
            if (bannerParams == null) {
                bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Big banners span the screen minus both side paddings at 0.36 of that width; with
            // width 1080 and padding 40 that is 1000 by 360. Small banners are 0.42 of the screen
            // at 0.4 of that, 453 by 181 for a width of 1080.
            int bannerWidth = screenWidth - sidePadding * 2;
            int bannerHeight = (int) (bannerWidth * 0.36);
            String exposureAction = "2029";
            String clickAction = "2028";
            String category = banner.getName();
            if (banner.getBoardType() == BoardType.SMALL_BANNER) {
                itemView.setBackgroundColor(Color.TRANSPARENT);
                bannerWidth = (int) (screenWidth * 0.42);
                bannerHeight = (int) (bannerWidth * 0.4);
                itemView.setPadding(0, 0, 0, 0);
                // Small banners form a 2x2 block by their position value: even positions sit at
                // the left edge, odd ones at the right, positions 2 and up get a 6 dp top gap, and
                // the first row gets 13 dp padding above while the second gets 16 dp below.
                // Positions beyond 3 keep the margins but log an empty label.
                if (banner.getPosition() % 2 == 0) {
                    bannerParams.leftMargin = this.sidePadding;
                    bannerParams.rightMargin = DeviceInfo2.dip2px(6);
                } else {
                    bannerParams.leftMargin = DeviceInfo2.dip2px(6);
                    bannerParams.rightMargin = this.sidePadding;
                }
                if (banner.getPosition() >= 2) {
                    bannerParams.topMargin = DeviceInfo2.dip2px(6);
                } else {
                    bannerParams.topMargin = 0;
                }
                switch (banner.getPosition()) {
                    case 0:
                        container.setPadding(0, DeviceInfo2.dip2px(13), 0, 0);
                        category = "banner1";
                        break;
                    case 1:
                        container.setPadding(0, DeviceInfo2.dip2px(13), 0, 0);
                        category = "banner2";
                        break;
                    case 2:
                        container.setPadding(0, 0, 0, DeviceInfo2.dip2px(16));
                        category = "banner3";
                        break;
                    case 3:
                        container.setPadding(0, 0, 0, DeviceInfo2.dip2px(16));
                        category = "banner4";
                        break;
                    default:
                        category = "";
                        break;
                }
                exposureAction = "2031";
                clickAction = "2030";
            } else {
                itemView.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
                itemView.setBackgroundColor(Color.WHITE);
            }
            // The exposure event is logged on every bind, so scrolling a banner back into view
            // logs it again.
            LogService.getInstance().logEvent("" + banner.getId(), exposureAction, "", category);
            final String eventId = clickAction;
            final String eventLabel = category;
            bannerParams.width = bannerWidth;
            bannerParams.height = bannerHeight;
            bannerImage.setLayoutParams(bannerParams);
            bannerImage.setTag(banner.getImageUrl());
            bannerImage.setImageDefault(banner.getBoardType() == BoardType.BIG_BANNER);
            ImageLoader.getInstance().displayImage(banner.getImageUrl(), bannerImage, banner.getBoardType() == BoardType.SMALL_BANNER ? GlobalApp.getInstance().getRoundedOptions() : null);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The route is handled for every click, while the click event is logged only
                    // when the banner has an action.
                    BoardUtils.handleRoute(context, banner.getAction());
                    if (!TextUtils.isEmpty(banner.getAction())) {
                        LogService.getInstance().logEvent("" + banner.getId(), eventId, "", eventLabel);
                    }
                }
            });
        }
    }

    private class SpecialViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private TextView nameView;
        private TextView desView;
        private BoardImageView imageView;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_board_special_content_view);
            nameView = (TextView) itemView.findViewById(R.id.item_board_special_name_view);
            desView = (TextView) itemView.findViewById(R.id.item_board_special_des_view);
            imageView = (BoardImageView) itemView.findViewById(R.id.item_board_special_img_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Fixes the image height at 0.36 of the screen width, 388 px for a width of 1080.
            layoutParams.height = (int)(screenWidth * 0.36);
            imageView.setLayoutParams(layoutParams);
        }

        public void bindSpecial(final IndexItem special) {
            nameView.setText(special.getName());
            if (TextUtils.isEmpty(special.getDescription())) {
                desView.setVisibility(View.GONE);
                desView.setText(EMPTY);
            } else {
                desView.setText(special.getDescription());
                desView.setVisibility(View.VISIBLE);
            }
            imageView.setTag(special.getImageUrl());
            if (!TextUtils.isEmpty(special.getImageUrl())) {
                imageView.setImageDefault(true);
                ImageLoader.getInstance().displayImage(special.getImageUrl(), imageView);
            } else {
                imageView.setImageDefault(true);
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoardUtils.handleRoute(context, special.getActionUrl());
                    if (!TextUtils.isEmpty(special.getActionUrl())) {
                        LogService.getInstance().logEvent("" + special.getId(), "2032",  "", special.getName());
                    }
                }
            });
            // The exposure event is logged on every bind, like the banners.
            LogService.getInstance().logEvent("" + special.getId(), "2033", "", special.getName());
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView loadMoreText;
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.item_load_more_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.item_load_more_pg);
        }

        public void bindLoadMore(LoadMoreItem loadMoreItem) {
            // The footer stays GONE in STATE_INIT, so it appears only once paging starts or ends;
            // any state other than INIT, FAILED or END is drawn as loading.
            if (loadMoreItem.loadState == STATE_INIT) {
                itemView.setVisibility(View.GONE);
            } else if (loadMoreItem.loadState == STATE_FAILED) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                loadMoreText.setText(R.string.txt_load_fail);
                progressBar.setVisibility(View.GONE);
            } else if (loadMoreItem.loadState == STATE_END) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                loadMoreText.setText(R.string.txt_no_more);
                progressBar.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                loadMoreText.setText(R.string.txt_loading);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Footer model: the load-more setters change loadState directly, and updateBookSection reuses
     * one instance through update.
     */
    private class LoadMoreItem {
        private int loadState;
        private BoardItem board;

        public LoadMoreItem(int loadState, BoardItem boardItem) {

            this.loadState = loadState;
            this.board = boardItem;
        }

        public BoardItem getBoard() {
            return board;
        }

        public void update(int loadState, BoardItem boardItem) {
            this.loadState = loadState;
            this.board = boardItem;
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder implements BoardAdapter.AdActionListener {
        private AdvertData advert;
        private BoardAdView adView;
        private AdCloseGroup closeGroup;

        public AdViewHolder(final View view) {
            super(view);
            adView = (BoardAdView) view.findViewById(R.id.item_board_ad_view);
            closeGroup = (AdCloseGroup) view.findViewById(R.id.ad_close_group);
        }

        public void bindAd(final AdvertItem advertItem) {
            // The close group learns the slot's code before BoardAdView binds, so AdCloseListener
            // can report its close state.
            if (advertItem != null) {
                closeGroup.setAdvId(advertItem.getAdvId());
            }
            adView.bindAd(advertItem, new AdCloseListener(closeGroup), new AdActionListener() {
                @Override
                public void onAdClick() {
                    // advert is set only once the slot holds an ad object, so clicks on an empty
                    // slot report nothing. A click reports to AdUtils, feeds the earn task with
                    // the sdk id plus a random digit from 0 to 4, and queues a delayed ad call for
                    // the slot.
                    if (advert != null) {
                        AdUtils.reportAdClick((Activity) context, advertItem.getAdvId(), advert);
                        trackEarnMoneyAction(advert.getSdkId() + new Random().nextInt(5));
                        queueDelayedAdCall(advertItem.getAdvId(), advert.getId());
                    }
                }

                @Override
                public void onAdClose() {
                    IntentLauncher.openVipCenter(context, advertItem == null ? "" : advertItem.getAdvId());
                    closeGroup.setCloseIsShow(false);
                    adView.removeAllViews();
                }

                @Override
                public void onAdExposed() {
                }
            });
            // Click binding happens only for a loaded slot; an empty slot has its row click
            // removed so a recycled row cannot act for the old ad.
            if (advertItem != null) {
                if (advertItem.getAdObject() != null) {
                    advert = advertItem.getAdvertData();
                    adClickHandler.bindAdClick(itemView, advertItem, new AdViewBinder.AdReportListener() {
                        @Override
                        public void onAdReport(String clickType, String sdkId) {
                            // Native clicks treat the ad object as AdvertData and store its url
                            // type for onAdUrlHandled. When the object is some other SDK type, the
                            // cast throws and the catch skips the report instead of crashing.
                            if (clickType.equals("NATIVE")) {
                                try {
                                    lastAdUrlType = ((AdvertData) advertItem.getAdObject()).getAdUrlType();
                                    AdClickHandler.onAdClicked((Activity) context, (AdvertData) advertItem.getAdObject(), null);
                                    queueDelayedAdCall(advertItem.getAdvId(), advert.getId());
                                } catch (Exception e) {
                                    System.out.print("程序异常~");
                                }
                            } else {
                                trackEarnMoneyAction(sdkId);
                                queueDelayedAdCall(advertItem.getAdvId(), advert.getId());
                            }
                        }
                    });
                } else {
                    itemView.setOnClickListener(null);
                }
            }
        }

        private void queueDelayedAdCall(String adCode, int adId) {
            // Equality on PendingAdItem compares only the ad code, so a second click on the same
            // slot before the flush neither queues nor posts again.
            if (pendingAds == null) {
                pendingAds = new ArrayList<>();
            }
            PendingAdItem adItem = new PendingAdItem(adCode, adId);
            if (!pendingAds.contains(adItem)) {
                pendingAds.add(adItem);
                if (mainHandler != null) {
                    mainHandler.postDelayed(flushRunnable, 2000);
                }
            }
        }

        private void trackEarnMoneyAction(String sdkId) {
            // Only a host context implementing EarnMoneyUtil.EarnTaskHost, and only when its entry
            // type is 256, gets the integral request.
            if (context instanceof EarnMoneyUtil.EarnTaskHost) {
                int entry = ((EarnMoneyUtil.EarnTaskHost) context).getEntryType();
                int id = ((EarnMoneyUtil.EarnTaskHost) context).getTaskId();
                if (entry == 256) {
                    EarnIntegralHelper.requestEarnIntegral(id, 0, 9, sdkId);
                }
            }
        }

        @Override
        public void onAdClose() {
            IntentLauncher.openVipCenter(context, advert == null ? "" : advert.getAdvId());
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdExposed() {
        }
    }

    private class ScrollBooksViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        private int leftMargin;
        private int rightMargin;
        private int itemGap;
        private int cardWidth;
        private int cardHeight;

        public ScrollBooksViewHolder(View view) {
            super(view);
            // Example with width 1080 and a screen padding of 40: columnWidth 33, cardWidth (1080
            // - 99 - 80) / 4 = 225, cardHeight 315, and itemGap (int) 10.26 = 10.
            int screenPadding = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_first_left);
            int columnWidth = (int) (screenWidth * 0.031);
            cardWidth = (screenWidth - columnWidth * 3 - screenPadding * 2) / 4;
            cardHeight = (int) (cardWidth * 1.4);
            leftMargin = context.getResources().getDimensionPixelSize(R.dimen.board_left);
            rightMargin = context.getResources().getDimensionPixelSize(R.dimen.board_right);
            itemGap = (int) (screenWidth * 0.019 / 2.0);
            container = (LinearLayout) view.findViewById(R.id.scroll_books_view);
            ((CustomHorizontalScrollView) view).setSwipeRefreshEnabledLock(swipeRefreshLocked);
        }

        void bindBooks(List<BoardBookInfo> list) {
            ((CustomHorizontalScrollView) itemView).setSwipeRefreshEnabledLock(swipeRefreshLocked);
            // The cards are rebuilt on every bind, so a recycled row never keeps books from
            // another board.
            container.removeAllViews();
            if (list != null && !list.isEmpty()) {
                int n = list.size();
                for (int i = 0; i < n; ++i) {
                    BoardBookInfo book = list.get(i);
                    View itemView = inflater.inflate(R.layout.item_search_recommend_layout, null, false);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The first card takes the board's left margin and the last the right margin;
                    // every other edge gets itemGap, so neighbouring cards sit 20 px apart for a
                    // width of 1080.
                    itemParams.leftMargin = (i == 0) ? leftMargin : itemGap;
                    itemParams.rightMargin = (i == n - 1) ? rightMargin : itemGap;
                    container.addView(itemView, itemParams);
                    itemView.setBackgroundResource(R.drawable.selector_board_bg);
                    bindBookCard(itemView, book);
                }
            }
            // Only the first scroll row bound after replaceDisplayItems is reset, because the flag
            // is cleared here.
            if (needsScrollReset) {
                needsScrollReset = false;
                ((CustomHorizontalScrollView) itemView).scrollTo(0, 0);
            }
        }

        private void bindBookCard(final View itemView, final BoardBookInfo book) {
            ImageView coverView = (ImageView) itemView.findViewById(R.id.item_search_recommend_iv);
            TextView titleView = (TextView) itemView.findViewById(R.id.item_search_recommend_tv);
            TextView authorView = (TextView) itemView.findViewById(R.id.item_search_author_tv);

            LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            coverParams.width = cardWidth;
            coverParams.height = cardHeight;
            coverParams.gravity = Gravity.CENTER_HORIZONTAL;
            coverView.setLayoutParams(coverParams);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.width = cardWidth;
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(titleParams);
            LinearLayout.LayoutParams authorParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
            authorParams.width = cardWidth;
            authorParams.gravity = Gravity.CENTER_HORIZONTAL;
            authorView.setLayoutParams(authorParams);

            if (!TextUtils.isEmpty(book.getBookId())) {
                Bitmap cachedBitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(cachedBitmap);
                } else {
                    coverView.setTag(book.getCoverUrl());
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if (!TextUtils.isEmpty(book.getCoverUrl())) {
                        ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                    }
                }
                titleView.setText(book.getBookName());
                authorView.setVisibility(View.VISIBLE);
                String rated;
                if (book.getPopularity().contains(".")) {
                    rated = book.getPopularity() + "万人气值";
                } else {
                    rated = book.getPopularity() + "人气值";
                }
                authorView.setText(rated);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogService.getInstance().logEvent(book.getBookId(), "2201", "", "");
                        IntentLauncher.openBoardBookDetail(context, book, "");
                    }
                });
            } else {
                coverView.setImageBitmap(null);
                titleView.setText("");
                authorView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }

    private class CarouselBannerViewHolder extends RecyclerView.ViewHolder {
        BoardCarouselBannerView carouselView;

        public CarouselBannerViewHolder(View itemView) {
            super(itemView);
            carouselView = (BoardCarouselBannerView) itemView;
        }

        void bindBanners(List<BoardBannerInfo> list) {
            // tabIndex goes with the data on every bind; the carousel itself was configured once
            // in onCreateViewHolder.
            carouselView.setData(list, tabIndex);
        }
    }

    private class OnePlusFourRecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView authorView;
        private int outerLeft;
        private int slotOffset1;
        private int slotOffset2;
        private int slotOffset3;
        private int topPadding = context.getResources().getDimensionPixelSize(R.dimen.board_book_top);

        public OnePlusFourRecommendViewHolder(View view) {
            super(view);
            view.setBackgroundResource(R.color.gray_fb);
            outerLeft = context.getResources().getDimensionPixelSize(R.dimen.board_left);
            int gap = (int) (screenWidth * 0.031);
            int slot = (screenWidth - gap * 3 - outerLeft * 2) / 4;
            // Same column offsets as the four-column recommend cell; the head book is laid out by
            // OnePlusFourResultViewHolder.
            slotOffset1 = screenWidth / 4 - slot - gap / 2;
            slotOffset2 = gap / 2;
            slotOffset3 = screenWidth / 4 - slot - outerLeft;

            coverView = (ImageView) view.findViewById(R.id.item_search_recommend_iv);
            titleView = (TextView) view.findViewById(R.id.item_search_recommend_tv);
            authorView = (TextView) view.findViewById(R.id.item_search_author_tv);
            LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            coverParams.width = slot;
            coverParams.height = (int) (coverParams.width * 1.4);
            coverView.setLayoutParams(coverParams);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.width = slot;
            titleView.setLayoutParams(titleParams);
            LinearLayout.LayoutParams authorParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
            authorParams.width = slot;
            authorView.setLayoutParams(authorParams);
        }

        void bindBook(final BoardBookInfo book) {
            // index 0 is the head book, the rest fill rows of four
            int oneBasedPos = book.getIndex() - 1;
            int leftPadding = 0;
            // Example: index 1 gives 0 and the outer left padding, index 4 gives 3 and
            // slotOffset3, and index 5 starts the next row at 0. Unlike the recommend cell, no row
            // gets extra top padding.
            if (oneBasedPos % 4 == 0) {
                leftPadding = outerLeft;
            } else if (oneBasedPos % 4 == 3) {
                leftPadding = slotOffset3;
            } else if (oneBasedPos % 4 == 1) {
                leftPadding = slotOffset1;
            } else if (oneBasedPos % 4 == 2) {
                leftPadding = slotOffset2;
            }
            itemView.setPadding(leftPadding, 0, 0, topPadding);
            if (!TextUtils.isEmpty(book.getBookId())) {
                Bitmap cachedBitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(cachedBitmap);
                } else {
                    coverView.setTag(book.getCoverUrl());
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if (!TextUtils.isEmpty(book.getCoverUrl())) {
                        ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                    }
                }
                titleView.setText(book.getBookName());
                authorView.setVisibility(View.VISIBLE);
                String rated;
                if (book.getPopularity().contains(".")) {
                    rated = book.getPopularity() + "万人气值";
                } else {
                    rated = book.getPopularity() + "人气值";
                }
                authorView.setText(rated);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogService.getInstance().logEvent(book.getBookId(), "2201", "", "");
                        IntentLauncher.openBoardBookDetail(context, book, "");
                    }
                });
            } else {
                coverView.setImageBitmap(null);
                titleView.setText("");
                authorView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }

    private class ExchangeBookViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView authorView;
        private TextView wordsView;
        private TextView typeView;
        private TextView categoryView;
        private TextView readCountView;
        private ImageView coverView;
        private int topPadding;
        private int leftPadding;
        private int rightPadding;
        private int centerPadding;

        public ExchangeBookViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_title_tv);
            authorView = (TextView) view.findViewById(R.id.item_author_tv);
            wordsView = (TextView) view.findViewById(R.id.search_result_words_view);
            typeView = (TextView) view.findViewById(R.id.search_result_type_view);
            categoryView = (TextView) view.findViewById(R.id.category_view);
            readCountView = (TextView) view.findViewById(R.id.search_result_read_count_view);
            coverView = (ImageView) view.findViewById(R.id.item_cover_iv);
            view.setBackgroundResource(R.color.gray_fb);
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.board_book_top);
            leftPadding = context.getResources().getDimensionPixelSize(R.dimen.board_left);
            rightPadding = leftPadding;
            // Half of 0.083 of the width between the two columns: (int) 89.64 = 89, halved to 44
            // for a width of 1080.
            centerPadding = (int) (screenWidth * 0.083) / 2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // Cover width 0.1667 of the screen, 180 by 252 for a width of 1080.
            params.width = (int) (screenWidth * 0.1667);
            params.height = (int) (params.width * 1.4);
            coverView.setLayoutParams(params);
        }

        void bindBook(final BoardBookInfo book) {
            // Two columns: an even index takes the left padding on its outer edge and an odd one
            // the right padding, with 44 px on the inner side for a width of 1080; indexes 0 and 1
            // form the first row with top padding.
            boolean firstRow = book.getIndex() < 2;
            int left = centerPadding;
            int right = centerPadding;
            if (book.getIndex() % 2 == 0) {
                left = leftPadding;
            } else if (book.getIndex() % 2 == 1) {
                right = rightPadding;
            }
            itemView.setPadding(left, firstRow ? topPadding : 0, right, topPadding);
            if (!TextUtils.isEmpty(book.getBookId())) {
                Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                if (bitmap != null && !bitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setTag(book.getCoverUrl());
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if (!TextUtils.isEmpty(book.getCoverUrl())) {
                        ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                    }
                }
                titleView.setText(book.getBookName());
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(book.getAuthorName());
                wordsView.setVisibility(View.VISIBLE);
                wordsView.setText(book.getWords());
                wordsView.setBackgroundDrawable(BoardUtils.createDefaultBorder());
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(book.getTypeName());
                typeView.setTextColor(book.getTypeColor());
                typeView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(book.getTypeColor()));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogService.getInstance().logEvent(book.getBookId(), "2201", "", "");
                        IntentLauncher.openBoardBookDetail(context, book, "");
                    }
                });
                categoryView.setText(book.getCategoryName());
                if (!TextUtils.isEmpty(book.getScore())) {
                    ScoreTextHelper.setScoreText(Float.valueOf(book.getScore()), readCountView);
                }
                readCountView.setVisibility(View.GONE);
            } else {
                coverView.setImageBitmap(null);
                titleView.setText("");
                authorView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                wordsView.setVisibility(View.GONE);
                typeView.setVisibility(View.GONE);
            }
        }
    }

    private class ThreePlusThreeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView secondTitleView;
        private ImageView coverView1;
        private ImageView coverView2;
        private ImageView coverView3;
        private int leftPadding;
        private int rightPadding;
        private int topPadding;
        private int bottomPadding;

        public ThreePlusThreeViewHolder(View view) {
            super(view);
            view.setBackgroundResource(R.color.gray_fb);
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.board_book_top);
            leftPadding = context.getResources().getDimensionPixelSize(R.dimen.board_left);
            rightPadding = context.getResources().getDimensionPixelSize(R.dimen.board_three_plus_three_right);
            bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.board_three_plus_three_bottom);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.board_three_plus_three_padding);
            // Three covers share half the screen. Example with width 1080, padding 10, left 40 and
            // right 20: (540 - 20 - 40 - 20) / 3 = 153 wide and 214 high.
            int cardWidth = (screenWidth / 2 - padding * 2 - leftPadding - rightPadding) / 3;
            int cardHeight = (int) (cardWidth * 1.4);
            titleView = (TextView) view.findViewById(R.id.board_title_view);
            secondTitleView = (TextView) view.findViewById(R.id.item_board_second_title_view);
            coverView1 = (ImageView) view.findViewById(R.id.book_cover_view_1);
            coverView2 = (ImageView) view.findViewById(R.id.book_cover_view_2);
            coverView3 = (ImageView) view.findViewById(R.id.book_cover_view_3);
            LinearLayout.LayoutParams cover1 = (LinearLayout.LayoutParams) coverView1.getLayoutParams();
            cover1.width = cardWidth;
            cover1.height = cardHeight;
            coverView1.setLayoutParams(cover1);
            LinearLayout.LayoutParams cover2 = (LinearLayout.LayoutParams) coverView2.getLayoutParams();
            cover2.width = cardWidth;
            cover2.height = cardHeight;
            coverView2.setLayoutParams(cover2);
            LinearLayout.LayoutParams cover3 = (LinearLayout.LayoutParams) coverView3.getLayoutParams();
            cover3.width = cardWidth;
            cover3.height = cardHeight;
            coverView3.setLayoutParams(cover3);
        }

        void bindSection(final BoardItem boardItem, List<BoardBookInfo> list) {
            itemView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            if (!TextUtils.isEmpty(boardItem.getTitle())) {
                titleView.setText(boardItem.getTitle());
            } else {
                titleView.setText(EMPTY);
            }
            if (!TextUtils.isEmpty(boardItem.getSubTitle())) {
                secondTitleView.setText(boardItem.getSubTitle());
            } else {
                secondTitleView.setText(EMPTY);
            }
            // All three covers are hidden first, so a recycled row never shows covers from a
            // longer list; books beyond the third are ignored.
            coverView1.setVisibility(View.INVISIBLE);
            coverView2.setVisibility(View.INVISIBLE);
            coverView3.setVisibility(View.INVISIBLE);
            for (int i = 0; i < list.size(); i++) {

                final BoardBookInfo book = list.get(i);
                ImageView coverView = null;
                if (i == 0) {
                    coverView = coverView1;
                } else if (i == 1) {
                    coverView = coverView2;
                } else if (i == 2) {
                    coverView = coverView3;
                }
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                    if (book != null && !TextUtils.isEmpty(book.getBookId())) {
                        Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ImageLoader.getInstance().cancelDisplayTask(coverView);
                            coverView.setImageBitmap(bitmap);
                        } else {
                            coverView.setTag(book.getCoverUrl());
                            coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                            if (!TextUtils.isEmpty(book.getCoverUrl())) {
                                ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                            }
                        }
                        // The whole row routes to the board's action url, not to the book that was
                        // tapped.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BoardUtils.handleRoute(context, boardItem.getActionUrl());
                            }
                        });
                    } else {
                        coverView.setImageBitmap(null);
                        itemView.setOnClickListener(null);
                    }
                }
            }
        }
    }

    /**
     * Keeps a three-plus-three board with its books so one row can draw both title and covers.
     */
    private class ThreePlusThreeItem {
        private BoardItem board;
        private List<BoardBookInfo> books;

        ThreePlusThreeItem(BoardItem boardItem, List<BoardBookInfo> list) {
            board = boardItem;
            books = list;
        }

        public BoardItem getBoard() {
            return board;
        }

        public List<BoardBookInfo> getBooks() {
            return books;
        }
    }

    /**
     * A click's delayed ad call: the slot's ad code and its data id.
     */
    private class PendingAdItem {

        String adId;
        int position;

        PendingAdItem(String str, int i) {
            position = i;
            adId = str;
        }

        @Override
        public boolean equals(Object obj) {
            // Only the ad code counts, which is what makes List.contains in queueDelayedAdCall
            // drop repeats.
            if (obj instanceof PendingAdItem) {
                return TextUtils.equals(adId, ((PendingAdItem) obj).adId);
            }
            return super.equals(obj);
        }
    }

    /**
     * Wraps the carousel list so getItemViewType maps it to TYPE_CAROUSEL.
     */
    private class BannerListItem {
        List<BoardBannerInfo> banners;

        BannerListItem(List<BoardBannerInfo> banners2) {
            banners = banners2;
        }

        public List<BoardBannerInfo> getBanners() {
            return banners;
        }
    }

    /**
     * Wraps the books of a scroll board so they form one horizontal row instead of one item each.
     */
    private class ScrollBooksItem {
        private List<BoardBookInfo> books;

        ScrollBooksItem(List<BoardBookInfo> list) {
            books = list;
        }

        public List<BoardBookInfo> getBooks() {
            return books;
        }
    }

    /**
     * Links BoardAdView to closedAdIds and the close group for one ad row.
     */
    public class AdCloseListener implements BoardAdView.BoardAdListener {
        private AdCloseGroup closeGroup;
        public AdCloseListener(AdCloseGroup closeGroup) {
            this.closeGroup = closeGroup;
        }

        @Override
        public boolean isRecorded(String adCode) {
            // An empty code counts as recorded. For a real code the close control is shown and the
            // answer is whether its close was recorded in closedAdIds.
            if (!TextUtils.isEmpty(adCode)) {
                if (closeGroup != null) {
                    closeGroup.setCloseIsShow(true);
                }
                return closedAdIds.contains(adCode);
            }
            return true;
        }

        @Override
        public void onShown() {
            if (closeGroup != null) {
                closeGroup.setCloseIsShow(false);
            }
        }

        @Override
        public void markRecorded(String adCode) {
            // Recording a close adds the code to closedAdIds until the next successful load of
            // that slot removes it.
            if (!TextUtils.isEmpty(adCode)) {
                closedAdIds.add(adCode);
                if (closeGroup != null) {
                    closeGroup.setCloseIsShow(true);
                }
            }
        }

        @Override
        public void onAdvertLoaded(final AdvertData adData) {
            // Schedules a refresh after the ad's carousel time, 30000 ms for a value of 30;
            // onPause removes pending refreshes and nothing posts them again.
            if (adData != null && adData.getCarouselTime() > 0) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showAdIfAllowed(adData.getAdvId(), adData.getId());
                    }
                }, adData.getCarouselTime() * 1000);
            }
        }
    }
}
