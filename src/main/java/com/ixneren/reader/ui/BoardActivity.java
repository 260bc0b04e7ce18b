/*
 * Board listing screen for one channel, chosen by an intent flag. A grid RecyclerView is fed by
 * BoardAdapter, and BoardPresenter loads data and reports back through loaderCallback. Pull to
 * refresh, scrolling to the end, empty-view retries and per-board refresh requests all route into
 * the presenter. The scroll offset and colors sampled from banner bitmaps drive the tints of the
 * title bar, mask and top background, and the search bar mirrors keywords published by
 * SearchManager. Teardown is split between finish, onPause while finishing, and onDestroy, and
 * each null-guards state the others may already have cleared.
 */
package com.ixneren.reader.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.bdtracker.BoardUtils;
import com.bytedance.bdtracker.BoardPresenter;
import com.ixneren.reader.index.adapter.BoardAdapter;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.search.SearchManager;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.SearchInputBar;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.common.util.StatusBarUtil;
import com.mianfeia.book.R;

public class BoardActivity extends AnalyticsSupportedActivity implements SearchManager.KeywordListener {
    /**
     * Intent key for the channel flag. createIntent writes it, and onCreate reads it with a
     * default of 0.
     */
    private static final String EXTRA_FLAG = "flag";

    private GridLayoutManager layoutManager;
    private BoardAdapter adapter;
    private EmptyView emptyView;
    protected TitleBarView titleBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View maskView;
    private View topBackView;
    private View lineTopView;
    private SearchInputBar searchBar;
    private BoardPresenter dataLoader;
    private int channelFlag, savedFlag;
    /**
     * Running sum of vertical scroll deltas since creation. It is compared with scrollThreshold
     * (280 px) to blend the mask color.
     */
    private int scrollOffset = 0;
    private float scrollThreshold = 280F;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private BoardUtils.BoardItemDecoration itemDecoration;
    /**
     * Set once the adapter reports a ready banner bitmap. From then on, scrolling may re-tint the
     * mask and swap the back icon.
     */
    private boolean isMaskTinted = false;
    private boolean isTitleTransparent = false;

    private String statCode = "";
    private String pageFromName = "";

    public static Intent createIntent(Context context, int flag) {
        Intent intent = new Intent(context, BoardActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_board_layout);
        titleBar = findViewById(R.id.title_bar_view);
        lineTopView = findViewById(R.id.view_line_list_top);
        searchBar = new SearchInputBar(this, false);
        searchBar.setTextOrHint(SearchManager.getInstance().getCurrentKeyword(), true);
        titleBar.setCenterView(searchBar, false, false);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onRightClick(int index) {

            }

            @Override
            public void onLeftClick() {
                BoardActivity.this.onBackPressed();
            }

        });
        // Flags 0 to 5 pick the page name handed to the search bar; any other value leaves
        // pageFromName empty.
        channelFlag = getIntent().getIntExtra(EXTRA_FLAG, 0);
        if (channelFlag == 0) {
            pageFromName = "boutique_page";
        } else if (channelFlag == 1) {
            pageFromName = "boy_channel";
        } else if (channelFlag == 2) {
            pageFromName = "girl_channel";
        } else if (channelFlag == 3) {
            pageFromName = "publishing_channel";
        } else if (channelFlag == 4) {
            pageFromName = "new_book_channel";
        } else if (channelFlag == 5) {
            pageFromName = "complete_channel";
        }
        searchBar.setmFrom(pageFromName);
        refreshLayout = findViewById(R.id.board_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataLoader.startThreadIfNeeded();
            }
        });
        // Per-board refresh: exchange-book boards ask the presenter for new books by id and title,
        // and all other boards ask for tags by id.
        adapter = new BoardAdapter(this, new BoardAdapter.RefreshListener() {
            @Override
            public void onRefreshRequested(BoardItem item) {
                if (item.getBoardType() == BoardType.EXCHANGE_BOOK) {
                    dataLoader.requestExchangeBooks(item.getId(), item.getTitle());
                } else {
                    dataLoader.requestTags(item.getId());
                }
            }
        }, channelFlag, getPageId());
        adapter.setRefreshListener(new CompetitiveFragment.ImageCallback() {
            @Override
            public void onProgress(float degree, Bitmap... bitmaps) {
                try {
                    int start = sampleBitmapColor(bitmaps[0]);
                    topBackView.setBackgroundColor(start);
                    int end = sampleBitmapColor(bitmaps[1]);

                    int def = (int) argbEvaluator.evaluate(degree, start, end);
                    topBackView.setBackgroundColor(def);
                } catch (Exception e) {

                }
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                titleBar.getBackground().setAlpha(0);
                isMaskTinted = true;
                titleBar.setLeftDrawable(R.drawable.return_bg_white);
                maskView.setBackgroundColor(getResources().getColor(R.color.transparent));
                isTitleTransparent = true;
                lineTopView.setVisibility(View.GONE);
            }
        });
        recyclerView = findViewById(R.id.board_list_view);
        maskView = findViewById(R.id.view_mask);
        topBackView = findViewById(R.id.view_top_back);
        // BoardUtils builds the layout manager and the item decoration from the adapter, so the
        // adapter must exist first.
        layoutManager = BoardUtils.createGridLayoutManager(this, adapter);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = BoardUtils.createItemDecoration(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        emptyView = findViewById(R.id.board_no_data_view);
        emptyView.setVisibility(View.GONE);
        // Only network failures retry, by reloading all boards; taps on other empty-view types are
        // ignored.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NO_NET:
                    case NET_ERR:
                        dataLoader.requestBoards();
                        break;
                }
            }
        });

        SearchManager.getInstance().addKeywordListener(this);
        showLoading();
        // Created after the adapter so that loaderCallback.getAdapter() already returns it when loading
        // starts.
        dataLoader = new BoardPresenter(channelFlag, loaderCallback);
        dataLoader.requestBoards();

        // Channels 1 to 5 each log one page event and keep its code as statCode, which getPtf
        // later hands to the player entrance. Channel 0 keeps an empty code.
        switch (channelFlag) {
            case 1:
                statCode = "2023";
                LogService.getInstance().logEvent("2023", "");
                break;
            case 2:
                statCode = "2024";
                LogService.getInstance().logEvent("2024", "");
                break;
            case 3:
                statCode = "2034";
                LogService.getInstance().logEvent("2034", "");
                break;
            case 4:
                statCode = "2035";
                LogService.getInstance().logEvent("2035", "");
                break;
            case 5:
                statCode = "2036";
                LogService.getInstance().logEvent("2036", "");
                break;
        }

        // Runs after statCode is set, because initSuspension reads getPtf when it creates the
        // player entrance.
        initSuspension();

        maskView.setBackgroundColor(getResources().getColor(R.color.flash_background));

        StatusBarUtil.setTranslucentForView(this, 0, null);
    }

    @Override
    protected String getPtf() {
        return statCode;
    }

    @Override
    public String getPageId() {
        // Unique per instance. Example: channel 2 with hash 12345 gives "BoardActivity.2.12345".
        return "BoardActivity." + channelFlag + "." + hashCode();
    }

    /**
     * Reads the pixel at (20, 20) and drops its alpha, returning an opaque color. The bitmap must
     * be at least 21 by 21 pixels.
     */
    private int sampleBitmapColor(Bitmap bitmap) {
        int color = bitmap.getPixel(20, 20);
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = color & 0xff;
        return Color.rgb(r, g, b);
    }

    /**
     * titleBar being non-null signals that onCreate has already built both it and searchBar.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        if (titleBar != null) {
            searchBar.setTextOrHint(keyword, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    /**
     * Unregisters adapter events and the keyword listener before finishing. onPause repeats the
     * same cleanup when the activity finishes by another path, and clearing adapter stops the
     * unregister from running twice.
     */
    @Override
    public void finish() {
        if (adapter != null) {
            adapter.unregisterEvents();
            adapter = null;
        }
        SearchManager.getInstance().removeKeywordListener(this);
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A finish that bypasses this class's finish override, such as toFinish calling
        // super.finish, still gets its cleanup here. When not finishing, the adapter is only
        // paused.
        if (isFinishing()) {
            if (adapter != null) {
                adapter.unregisterEvents();
                adapter = null;
            }
            SearchManager.getInstance().removeKeywordListener(this);
        } else {
            if (adapter != null) {
                adapter.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // adapter may already be null here after finish, so release goes through the list's adapter.
        super.onDestroy();
        // Stops the presenter and drops the reference.
        if (dataLoader != null) {
            dataLoader.quitThread();
            dataLoader = null;
        }
        recyclerView.removeOnScrollListener(scrollListener);
        if (recyclerView.getAdapter() instanceof BoardAdapter) {
            ((BoardAdapter) recyclerView.getAdapter()).release();
        }
        adapter = null;
        if (itemDecoration != null) {
            itemDecoration.clearAdapter();
            itemDecoration = null;
        }
    }

    /**
     * Tracks the visible positions and the accumulated scroll, which trigger load-more and recolor
     * the header.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisible;
        private int firstVisible;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Load-more fires only when scrolling stops with the last item fully visible, no
            // refresh running and the adapter allowing more. It then marks the footer as loading
            // and passes the last board to dataLoader.onBoardClick.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (refreshLayout != null && adapter != null) {
                    if (!refreshLayout.isRefreshing() && lastVisible == adapter.getItemCount() - 1) {
                        if (adapter.canLoadMore()) {
                            BoardItem board = adapter.getLastBoard();
                            if (board != null) {
                                adapter.setLoadMoreLoading();
                                dataLoader.onBoardClick(board);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            int top = 0;
            if (recyclerView != null && recyclerView.getChildCount() != 0) {
                top = recyclerView.getChildAt(0).getTop();
            }
            // At or above the top, the white back icon returns. Past 280 px, the mask is
            // flash_background. In between, if the mask has been tinted, it blends from 0
            // (transparent) to -1 (opaque white) by scrollOffset/280. Example: scrollOffset 140
            // gives fraction 0.5, halfway between the two.
            scrollOffset += dy;
            if (scrollOffset <= 0) {
                if (isTitleTransparent) {
                    titleBar.setLeftDrawable(R.drawable.return_bg_white);
                }
            } else {
                if (scrollOffset > scrollThreshold) {
                    maskView.setBackgroundColor(getResources().getColor(R.color.flash_background));
                } else {
                    int def = (Integer) argbEvaluator.evaluate((float) scrollOffset / scrollThreshold, 0, -1);
                    if (isTitleTransparent) {
                        titleBar.setLeftDrawable(R.drawable.icon_back);
                    }
                    if (isMaskTinted) {
                        maskView.setBackgroundColor(def);
                    }
                }
            }
        }
    };

    private BoardPresenter.BoardCallback loaderCallback = new BoardPresenter.BoardCallback() {
        @Override
        public void setLoading(boolean isRefresh) {
            if (isFinishing()) {
                return;
            }
            dismissLoading();
            if (adapter != null) {
                refreshLayout.setRefreshing(false);
                // No items means an opaque title bar and white mask, then the empty view: NO_DATA
                // when online, NET_ERR otherwise, whose tap retries via dataLoader.requestBoards().
                if (adapter.getItemCount() == 0) {
                    titleBar.getBackground().setAlpha(255);
                    maskView.setBackgroundColor(getResources().getColor(R.color.white));
                    if (DeviceInfo2.isOnline()) {
                        emptyView.showTypeWithMessage(EmptyView.EmptyViewType.NO_DATA, -1, getString(R.string.txt_board_no_data), "");
                    } else {
                        emptyView.showType(EmptyView.EmptyViewType.NET_ERR);
                    }
                } else {
                    if (!isRefresh) {
                        layoutManager.scrollToPosition(0);
                    }
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public BoardAdapter getAdapter() {
            return adapter;
        }
    };
}
