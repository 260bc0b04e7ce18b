/*
 * Shows a grid of boards inside a swipe-to-refresh layout, with banner and floating ads, and loads
 * the boards through a BoardPresenter built with id 0. initViews builds the adapter, the grid
 * layout manager and the item decoration, then creates the presenter with loadCallback and
 * requests the boards. The presenter reads the adapter back through loadCallback.getAdapter() and
 * reports progress through setLoading, which hides the loading overlay and the refresh spinner and
 * switches between the list and the empty view. Pull-to-refresh is enabled only while the app bar
 * is fully expanded and the list is scrolled to its top, and reaching the last item while idle
 * asks the presenter for more. Pause, resume and hidden changes pause or resume the ad views and
 * the adapter together, and the first resume may show a template dialog when the creation argument
 * asked for one.
 */
package com.ixneren.reader.index.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.bdtracker.Playable;
import com.bytedance.bdtracker.BoardUtils;
import com.bytedance.bdtracker.BoardPresenter;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.ads.view.AdvtisementFloatView;
import com.ixneren.ads.view.AdvtisementPlaqueView;
import com.ixneren.reader.index.adapter.BoardAdapter;
import com.ixneren.reader.index.entity.AdvertItem;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.dialog.TemplateDialog;
import com.ixneren.reader.ui.view.dialog.TemplateDialogManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

// 竞技
public class CompetitiveFragment extends BaseMainPageFragment implements View.OnClickListener {
    /**
     * Also used as the page tag: getPageTag returns it, and it is handed to the banner ad view and
     * the adapter.
     */
    private static final String LOG_TAG = "CompetitiveFragment";

    // 栏目数据
    private BoardPresenter presenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private EmptyView noDataView;
    private BoardAdapter adapter;
    private BoardUtils.BoardItemDecoration decorationHelper;
    private AdvtisementPlaqueView plaqueAdView;
    private AdvtisementBannerView bannerAdView;
    private AdvtisementFloatView floatAdView;

    /**
     * Read from the "showTitle" argument in onCreate, defaulting to true, and applied to the title
     * bar's visibility in initViews.
     */
    private boolean showTitle = true;
    /**
     * Set only by onTabOffsetChanged: true when the app bar offset is >= 0 and the adapter is not
     * loading more. The scroll listener reads it to decide whether pull-to-refresh may be enabled.
     */
    private boolean appBarExpanded;
    /**
     * Set by the scroll listener: true when position 0 is the first visible item and its top is at
     * or below the list's top edge.
     */
    private boolean atTop;

    /**
     * Created on the main looper the first time a view is built, and kept across view recreation;
     * onDestroy clears anything still queued on it.
     */
    private Handler handler;

    /**
     * Holds whatever TemplateDialogManager returned from the last showDialog call that got past
     * the left-panel check; null before that.
     */
    private TemplateDialog templateDialog;

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * -1 means the window colours are left alone. Any other value is applied to both the status
     * bar and the navigation bar on every resume on API 21 and above. The field is public, so it
     * can be set from outside before a resume.
     */
    public int statusBarColor = -1;

    /**
     * Cleared at the end of the first onResume, so the automatic dialog is considered only once
     * per fragment instance.
     */
    boolean firstResume = true;

    private boolean dialogShown = false;
    private boolean needShowDialog = false;

    /**
     * The flag is stored under "isNeedShow" and read back in onCreate; it decides whether the
     * first resume tries to show the dialog.
     */
    public static CompetitiveFragment newInstance(boolean isNeedShow) {
        CompetitiveFragment fragment = new CompetitiveFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isNeedShow", isNeedShow);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Falls back to the field's current value, which is false, when the key is absent.
        needShowDialog = getArguments().getBoolean("isNeedShow", needShowDialog);
        if (arg != null) {
            showTitle = arg.getBoolean("showTitle", true);
            arg.getString("channel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The null check keeps one handler per fragment, even when the view is destroyed and built
        // again.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        plaqueAdView = findView(R.id.ad_plaque_view);
        bannerAdView = findView(R.id.ll_adview);

        // The banner gets the page tag as its page id. Its listener reports the ad as running only
        // while this fragment is not hidden.
        bannerAdView.setPageId(getPageTag());
        // isRunning() returns true only while this fragment is not hidden.
        bannerAdView.setAdViewListener(new Playable() {
            @Override
            public boolean isRunning() {
                return !isHidden();
            }

            @Override
            public void play() {

            }

            @Override
            public void pause() {
            }
        });

        floatAdView = findView(R.id.ad_float_view);

        // Same visibility rule as the banner: the floating ad counts as running only while the
        // fragment is not hidden.
        floatAdView.setAdViewListener(new Playable() {
            @Override
            public boolean isRunning() {
                return !isHidden();
            }

            @Override
            public void play() {
            }

            @Override
            public void pause() {
            }
        });
        return contentView;
    }

    @Override
    protected boolean showUserHeader() {
        // Shows the user header unless the app's package name contains the checked package id.
        return !GlobalApp.getInstance().getPackageName().contains("com.mfyueduqi.book");
    }

    @Override
    protected void initViews() {
        // The title bar is hidden when the "showTitle" argument was false.
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        refreshLayout = findView(R.id.tab_competitive_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by this pull is stopped in loadCallback.setLoading.
                presenter.startThreadIfNeeded();
            }
        });

        // A refresh request from a board item is routed by board type: an exchange-book board asks
        // for replacement books by id and title, and every other type asks for tags by id.
        adapter = new BoardAdapter(getActivity(), new BoardAdapter.RefreshListener() {
            @Override
            public void onRefreshRequested(BoardItem boardItem) {
                if (boardItem.getBoardType() == BoardType.EXCHANGE_BOOK) {
                    presenter.requestExchangeBooks(boardItem.getId(), boardItem.getTitle());
                } else {
                    presenter.requestTags(boardItem.getId());
                }
            }
        }, 0, getPageTag());

        recyclerView = findView(R.id.tab_competitive_list_view);
        // BoardUtils builds both the layout manager and the decoration from the adapter, so the
        // adapter has to exist before either is created.
        layoutManager = BoardUtils.createGridLayoutManager(getActivity(), adapter);
        recyclerView.setLayoutManager(layoutManager);
        decorationHelper = BoardUtils.createItemDecoration(adapter);
        recyclerView.addItemDecoration(decorationHelper);

        recyclerView.setAdapter(adapter);
        // The scroll listener keeps atTop current and starts load-more when the list comes to rest
        // at its last item.
        recyclerView.addOnScrollListener(scrollListener);

        noDataView = (EmptyView) findView(R.id.board_no_data_view);
        noDataView.setVisibility(View.GONE);
        // Tapping the empty view retries the full board request. The presenter check guards taps
        // that arrive after onDestroyView has cleared it.
        noDataView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                if (presenter != null) {
                    presenter.requestBoards();
                }
            }
        });

        // dismissLoading in loadCallback's setLoading(boolean) hides this again.
        getFrameActivity().showLoading();


        // Created after the adapter, because loadCallback.getAdapter() hands the adapter field back to the
        // presenter.
        presenter = new BoardPresenter(0, loadCallback);

        // The first request; its result comes back through loadCallback.setLoading.
        presenter.requestBoards();
    }

    /**
     * Returns without doing anything while the host's left panel is visible, and then dialogShown
     * keeps its old value. Otherwise it stores isShow and shows the dialog under the "Competitive"
     * key. The cast requires the host activity to be a FrameActivity.
     */
    public void showDialog(boolean isShow) {
        if (((FrameActivity)getActivity()).isLeftVisiable()) {
            return;
        }
        dialogShown = isShow;
        templateDialog = TemplateDialogManager.showDialog(getActivity(),"Competitive");
    }

    /**
     * Null until showDialog has actually shown a dialog.
     */
    public TemplateDialog getTemplateDialog() {
        return templateDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each member is null-checked because onDestroyView clears the adapter, and pause can also
        // run before the views are found.
        if (adapter != null) {
            adapter.onPause();
        }
        if (floatAdView != null) {
            floatAdView.pause();
        }
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: statusBarColor = 0xFF000000 on API 21 or above makes both bars black on every
        // resume; at -1 nothing changes.
        if (statusBarColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(statusBarColor);
        }
        // A hidden fragment leaves its ads paused here; onHiddenChanged resumes them once the
        // fragment is shown.
        if (!isHidden()) {
            if (adapter != null) {
                // Passes the advert id of the first advert item on screen, or "" when none is
                // visible.
                adapter.reportAdClose(getCurrentBoardName());
            }
            if (floatAdView != null) {
                floatAdView.resume();
            }
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
        }
        // Runs only on the first resume and only when the argument asked for it. showDialog
        // receives false, and dialogShown is then set to true even if showDialog returned early,
        // so there is no second attempt.
        if (needShowDialog && firstResume) {
            if (!dialogShown) {
                showDialog(dialogShown);
                dialogShown = true;
            }
        }

        firstResume = false;
    }

    /**
     * Scans the visible positions in order and returns the advert id of the first AdvertItem.
     * Example: positions 3..6 are visible and the adverts sit at 5 and 6, so the id of item 5 is
     * returned. With no advert on screen it returns "".
     */
    private String getCurrentBoardName() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            Object item = adapter.getItemAt(i);
            if (item != null && item instanceof AdvertItem) {
                return ((AdvertItem) item).getAdvId();
            }
        }
        return "";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the banner, floating ad and adapter. Showing resumes them and requests the
        // boards again, so the list reloads every time the tab comes back.
        if (hidden) {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            if (floatAdView != null) {
                floatAdView.pause();
            }
            if (adapter != null) {
                adapter.onPause();
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
            if (floatAdView != null) {
                floatAdView.resume();
            }
            if (adapter != null) {
                adapter.onResume();
            }
            presenter.requestBoards();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.onAdUrlHandled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's thread is stopped before the reference is dropped; the empty-view click
        // checks for null because of this.
        presenter.quitThread();
        presenter = null;

        // The scroll listener is removed before the adapter is released and nulled, since it
        // dereferences the adapter on every scroll.
        recyclerView.removeOnScrollListener(scrollListener);

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        // Clears the decoration's adapter reference before the decoration field itself is dropped.
        if (decorationHelper != null) {
            decorationHelper.clearAdapter();
            decorationHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns false when the list is empty. It returns true when item 0 is off-screen or the last
     * visible item is not the final one. When every item is visible, it falls back to pixel
     * checks: the first item's top above the list's top, or the last item's screen bottom past the
     * list's screen bottom.
     */
    @Override
    public boolean allowsScroll() {
        if (adapter.getItemCount() == 0) {
            return false;
        } else {
            // Despite their names, these are the first and last partly visible positions, not the
            // completely visible ones.
            int firstCompletelyVisible = layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyVisible = layoutManager.findLastVisibleItemPosition();
            boolean scrollable = firstCompletelyVisible > 0 || lastCompletelyVisible != adapter.getItemCount() - 1;
            if (!scrollable) {
                int[] location = new int[2];
                // When every item is at least partly visible, positions alone can't show clipping,
                // so screen pixels are compared. Example: the list top is at y 200 and item 0's
                // top is at y 180, so 180 < 200 and the list can scroll.
                View itemView = layoutManager.findViewByPosition(firstCompletelyVisible);
                itemView.getLocationOnScreen(location);
                int itemTop = location[1];
                recyclerView.getLocationOnScreen(location);
                scrollable = itemTop < location[1];
                if (!scrollable) {
                    itemView = layoutManager.findViewByPosition(lastCompletelyVisible);
                    itemView.getLocationOnScreen(location);
                    int itemViewHeight = itemView.getHeight();
                    int itemBottom = location[1] + itemViewHeight;
                    recyclerView.getLocationOnScreen(location);
                    // Example: the list starts at y 200 and is 1000 high, so its bottom is 1200.
                    // The last item starts at y 1100 and is 150 high, so its bottom is 1250, which
                    // is greater than 1200, and the list can scroll.
                    scrollable = itemBottom > location[1] + recyclerView.getHeight();
                }
            }
            return scrollable;
        }
    }

    @Override
    protected void onTabOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // An offset >= 0 means the app bar is fully expanded. Pull-to-refresh is enabled only when
        // that holds, no load-more is running and the list is at its top. While a load-more runs,
        // appBarExpanded stays false, so the scroll listener keeps pull disabled as well.
        appBarExpanded = false;
        if (offset >= 0) {
            if (!adapter.isLoadMoreLoading()) {
                appBarExpanded = true;
                if (atTop) {
                    setPullEnabled(true);
                } else {
                    setPullEnabled(false);
                }
            } else {
                setPullEnabled(false);
            }
        } else {
            setPullEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_competitive;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void reload() {
    }

    @Override
    protected String getPageTag() {
        return LOG_TAG;
    }

    /**
     * Keeps the refresh layout and the adapter's swipe-refresh lock in opposite states. When
     * enabling, the adapter is unlocked before the layout is enabled; when disabling, the layout
     * is disabled before the adapter is locked.
     */
    private void setPullEnabled(boolean enabled) {
        if (enabled) {
            adapter.setSwipeRefreshLocked(false);
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
            adapter.setSwipeRefreshLocked(true);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll so that the idle-state check uses the latest positions.
        private int lastCompletelyVisible;
        private int firstVisible;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Load-more fires only when the list is idle, no pull-refresh is running, the last
            // completely visible item is the final one, the adapter can load more and a last board
            // exists. Example: with 20 items, a last completely visible position of 19 meets the
            // position test. Pull is disabled and the adapter is marked as loading before the
            // presenter is called.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!refreshLayout.isRefreshing()) {
                    if (lastCompletelyVisible == adapter.getItemCount() - 1) {
                        if (adapter.canLoadMore()) {
                            BoardItem lastBoard = adapter.getLastBoard();
                            if (lastBoard != null) {
                                setPullEnabled(false);
                                adapter.setLoadMoreLoading();
                                presenter.onBoardClick(lastBoard);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            firstVisible = layoutManager.findFirstVisibleItemPosition();

            int offset;
            // With no children the offset is 0, so atTop then depends only on firstVisible.
            if (recyclerView == null || recyclerView.getChildCount() == 0) {
                offset = 0;
            } else {
                View child = recyclerView.getChildAt(0);
                offset = child.getTop();
            }
            // Example: firstVisible is 0 but the first child's top is -12, so atTop is false and
            // pull-to-refresh stays off.
            atTop = offset >= 0 && firstVisible == 0;
            if (appBarExpanded) {
                if (atTop) {
                    setPullEnabled(true);
                } else {
                    setPullEnabled(false);
                }
            } else {
                setPullEnabled(false);
            }
        }
    };

    /**
     * A field initializer, so the callback already exists when initViews constructs the presenter
     * with it.
     */
    private BoardPresenter.BoardCallback loadCallback = new BoardPresenter.BoardCallback() {
        @Override
        public BoardAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void setLoading(boolean loading) {
            // Skips all view work once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (getFrameActivity() != null) {
                getFrameActivity().dismissLoading();
            }
            // The adapter is null after onDestroyView; a late callback then only dismisses the
            // loading overlay.
            if (adapter != null) {
                refreshLayout.setRefreshing(false);

                // An empty list shows the empty view pushed below the title bar: a no-data state
                // with retry text when online, or the no-network state when offline.
                if (adapter.getItemCount() == 0) {
                    if (DeviceInfo2.isOnline()) {
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) noDataView.getLayoutParams();
                        lp.topMargin = titleBar.getHeight();
                        noDataView.showStateWithText(EmptyView.EmptyViewType.NO_DATA, -1, getString(R.string.txt_board_no_data), "点击重试");
                    } else {
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) noDataView.getLayoutParams();
                        lp.topMargin = titleBar.getHeight();
                        noDataView.showState(EmptyView.EmptyViewType.NO_NET);
                    }
                } else {
                    noDataView.setVisibility(View.GONE);
                    // Once a load has finished with items, the list jumps back to position 0;
                    // while loading is still true the list keeps its place.
                    if (!loading) {
                        layoutManager.scrollToPosition(0);
                    }
                }
            }
        }
    };

    /**
     * Contract for image work: onProgress takes a progress value and any number of split bitmaps,
     * and onBitmapReady takes the finished bitmap.
     */
    public interface ImageCallback {

        void onProgress(float progress, Bitmap... split);

        void onBitmapReady(Bitmap newBitmap);
    }


}
